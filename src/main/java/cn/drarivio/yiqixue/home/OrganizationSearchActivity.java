/*
 * Searches organizations by keyword, category, distance or business area and sort order, and lists
 * them in a pull-to-refresh expandable list. Each condition change, and the keyboard search
 * action, calls autoRefresh, whose refresh listener resets the page, clears the list and expansion
 * state, fixes a timestamp and calls callOrgnizationSearch; load-more only advances the page and
 * calls it again. Results are appended to mOrganizationInfoList, which the adapter reads directly.
 * Each group row shows an organization with its first two courses inline, and the remaining
 * courses become children shown after the all-courses link is tapped. When a category name comes
 * in the intent, a header of up to four recommended organizations is requested as well.
 */
package cn.drarivio.yiqixue.home;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.eitity.OrganizationBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.widget.SearchCondition;
import cn.drarivio.yiqixue.widget.XExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构搜索页面
 */

public class OrganizationSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * intent开启该Activity时搜索词code
     */
    public static final String SEARCH_WORDS_CODE = "search_words";

    /**
     * 跳转需要的类别codeid
     */
    public static final String SEARCH_TEACH_ID_CODE = "search_teach_id";

    /**
     * 跳转时需要的类别名称
     */
    public static final String SEARCH_TEACH_VALUE_CODE = "search_teach_value";

    /**
     * 搜索词，以及数据的请求参数
     */
    private String mSearchWords, mCatid, mCatName, mSubcatid, mDistance, mComBusinessId, mOrderby = "", mLastTime = "";

    /**
     * 机构科目，距离，排序按钮
     */
    private TextView mJiaoYuTypeTv, mDistanceTv, mOrderByTv;

    /**
     * 搜索词历史记录集合
     */
    private ArrayList<String> mKeyWordList;

    /**
     * 下拉刷新ListView
     */
    private XExpandableListView mListView;

    /**
     * ListView适配器
     */
    private OrgnizationExpandableListAdapter mOrgnizationListAdapter;

    /**
     * 用作记录哪个Group项已展开
     */
    private Map<Integer, String> mExpandMap = new HashMap<>();

    /**
     * 机构列表数据
     */
    private List<OrganizationInfo> mOrganizationInfoList = new ArrayList<>();

    /**
     * 搜索词输入框
     */
    private EditText mSearchEdit;

    /**
     * onclick事件最外层，用作popupWindow显示锚点
     */
    private View mSearchTypeLayout;

    /**
     * 推荐机构ListView头
     */
    private View mHeadView;

    /**
     * 搜索等条件框
     */
    private SearchCondition mSearchCondition;

    /**
     * 设置布局资源文件
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.organization_search_activity);
    }

    @Override
    protected void initWidget() {
        mJiaoYuTypeTv = (TextView) findViewById(R.id.third_search_words_jiaoyuleixing_tv);
        mDistanceTv = (TextView) findViewById(R.id.third_search_words_distance_tv);
        mOrderByTv = (TextView) findViewById(R.id.third_search_words_orderby_tv);
        mSearchTypeLayout = findViewById(R.id.orgnization_search_searchtype_layout);
        mListView = (XExpandableListView) findViewById(R.id.orgnization_search_xlistview);
        mSearchEdit = (EditText) findViewById(R.id.orgnization_search_edit);
        // Inflated without a parent; it is attached to the list only in startInvoke when the
        // intent carries a category name, and addHeadView may later remove it.
        mHeadView = getLayoutInflater().inflate(R.layout.organization_search_headview_layout, null);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                // Only the keyboard's search action is consumed, and any other action returns false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is saved to history before refreshing; autoRefresh fires the
                    // refresh listener below, and the search itself reads the box text again
                    // rather than this trimmed value.
                    closeSoftBoard(mSearchEdit);
                    addSearchKeyWord(mSearchEdit.getText().toString().trim());
                    mListView.autoRefresh();
                    flag = true;
                }
                return flag;
            }
        });
        mListView.setPullRefreshListener(new XExpandableListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // A new result set reuses group positions, so every group is collapsed and
                // mExpandMap cleared; otherwise a new organization at an old position would open
                // expanded with its all-courses link hidden.
                int count = mListView.getAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    mListView.collapseGroup(i);
                }
                mExpandMap.clear();
                // Page 1 also tells the response handler to call stopRefresh rather than
                // stopLoadMore.
                mPageIndex = 1;
                mOrganizationInfoList.clear();
                mOrgnizationListAdapter.notifyDataSetChanged();
                // Seconds since the epoch, truncated from milliseconds (e.g. 123456 ms gives
                // "123"), set only on refresh and sent as "time" with every page, so all pages of
                // one result set carry the same value.
                mLastTime = String.valueOf(System.currentTimeMillis() / 1000);
                callOrgnizationSearch();
            }
        });
        mListView.setPullLoadListener(new XExpandableListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page; if the request fails the response handler steps it back, so
                // the next load-more asks for the same page again.
                mPageIndex += 1;
                callOrgnizationSearch();
            }
        });
    }

    /**
     * 添加搜索记录
     */
    private void addSearchKeyWord(String keyWord) {
        // Reads the stored history on every call and starts a new list when none exists. An empty
        // or already present keyword is not added, but the list is saved back in all cases.
        mKeyWordList = CacheUtil.getHomeSearchHistory();
        if (mKeyWordList == null) {
            mKeyWordList = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(keyWord)) {
            if (!mKeyWordList.contains(keyWord)) {
                mKeyWordList.add(keyWord);
            }
        }
        CacheUtil.saveHomeSearchHistory(mKeyWordList);
    }

    @Override
    protected void startInvoke() {
        // Created before any refresh can run, since the refresh listener calls
        // notifyDataSetChanged on it.
        mOrgnizationListAdapter = new OrgnizationExpandableListAdapter();
        //搜索条件框
        mSearchCondition = new SearchCondition(this);
        // Builds the three popups up front; onClick only shows them, anchored at
        // mSearchTypeLayout.
        mSearchCondition.initCatsWindow();
        mSearchCondition.initDistanceWindow();
        mSearchCondition.initOrderByWindow(false);
        //类别点击，返回类别
        mSearchCondition.setCatInfoInterface(new SearchCondition.CatInfoInterface() {
            @Override
            public void onSelect(String catId, String subcatId, String catValue, String subcatValue) {
                // A category choice keeps both ids for the request while the button shows the
                // sub-category name; mCatName also decides whether clickToJiGouMain forwards the
                // category.
                mCatid = catId;
                mSubcatid = subcatId;
                mCatName = catValue;
                mJiaoYuTypeTv.setText(subcatValue);
                mListView.autoRefresh();
            }
        });
        //距离点击，返回
        mSearchCondition.setDistanceInterface(new SearchCondition.DistanceInterface() {
            @Override
            public void onSelect(String sqId, String sqName, String subId, String subName) {
                // The three fixed radius names are treated as a distance in metres and clear the
                // business area, so picking "5000" sends distance 5000 with an empty
                // ComBusinessId; any other pick sends the area id with an empty distance and shows
                // the area name.
                mComBusinessId = sqId;
                if (subName.equals("3000") || subName.equals("5000") || subName.equals("7000")) {
                    mDistanceTv.setText(subName + "米");
                    mDistance = subName;
                    mComBusinessId = "";
                } else {
                    mDistanceTv.setText(subName);
                    mDistance = "";
                }
                mListView.autoRefresh();
            }
        });
        mSearchCondition.setOrderByInterface(new SearchCondition.OrderByInterface() {
            @Override
            public void onSelect(String orderById, String orderByName) {
                // Like the other two conditions, a new order restarts the list from page 1 through
                // autoRefresh.
                mOrderby = orderById;
                mOrderByTv.setText(orderByName);
                mListView.autoRefresh();
            }
        });
        //取出intent中的值
        mSearchWords = getIntent().getStringExtra(SEARCH_WORDS_CODE);
        mCatid = getIntent().getStringExtra(SEARCH_TEACH_ID_CODE);
        mCatName = getIntent().getStringExtra(SEARCH_TEACH_VALUE_CODE);
        if (!TextUtils.isEmpty(mCatName)) {
            // The header is added before setAdapter below, the order older ListView versions
            // require, and its data is requested at once.
            mListView.addHeaderView(mHeadView);
            callOrgnizationRecommend();
            mJiaoYuTypeTv.setText(mCatName);
            mDistance = "5000";
            mDistanceTv.setText(mDistance + "米");
        } else {
            mJiaoYuTypeTv.setText("全部");
            mDistance = "";
            mDistanceTv.setText("全城");
        }
        //所选城市为定位城市时默认按距离搜索，否则搜索全城
        if (YqxApplication.getInstance().mSelectCityName.equals(YqxApplication.getInstance().mLocationCityName)) {
            mDistance = "5000";
            mDistanceTv.setText(mDistance + "米");
        } else {
            mDistance = "";
            mDistanceTv.setText("全城");
        }
        mOrderByTv.setText("智能排序");
        // The intent keyword must be in the box because callOrgnizationSearch reads the keyword
        // from the box, not from mSearchWords.
        mSearchEdit.setText(mSearchWords);
        mListView.setAdapter(mOrgnizationListAdapter);
        // Starts the first search through the refresh listener.
        mListView.autoRefresh();
    }

    /**
     * 请求推荐机构
     */
    private void callOrgnizationRecommend() {
        RequestParams requestParams = new RequestParams();
        // Only the selected city is sent, and the response goes to addHeadView whatever the status
        // code.
        requestParams.put("city", YqxApplication.getInstance().mSelectCityName);
        HttpAPI.orgnizationRecommend(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                addHeadView(responseValue);
            }
        });
    }

    /**
     * 添加头
     */
    private void addHeadView(String responseValue) {
        // A null response leaves the header as it is. An empty or missing data array removes the
        // header and drops its reference. Otherwise up to four slots are filled: six items fill
        // all four, two items fill and show only the first two.
        if (responseValue != null) {
            JSONObject jsonObject = JSONObject.parseObject(responseValue);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null || jsonArray.size() == 0) {
                mListView.removeHeaderView(mHeadView);
                mHeadView = null;
            } else {
                ImageView[] imageViews = new ImageView[]{(ImageView) mHeadView.findViewById(R.id.organization_search_headview_one_imv),
                        (ImageView) mHeadView.findViewById(R.id.organization_search_headview_two_imv),
                        (ImageView) mHeadView.findViewById(R.id.organization_search_headview_three_imv),
                        (ImageView) mHeadView.findViewById(R.id.organization_search_headview_four_imv)};
                TextView[] textViews = new TextView[]{(TextView) mHeadView.findViewById(R.id.organization_search_headview_one_tv),
                        (TextView) mHeadView.findViewById(R.id.organization_search_headview_two_tv),
                        (TextView) mHeadView.findViewById(R.id.organization_search_headview_three_tv),
                        (TextView) mHeadView.findViewById(R.id.organization_search_headview_four_tv)};
                int count = Math.min(jsonArray.size(), imageViews.length);
                for (int i = 0; i < count; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    imageViews[i].setVisibility(View.VISIBLE);
                    textViews[i].setVisibility(View.VISIBLE);
                    ImageLoad.loadImage(jo.getString("image"), imageViews[i]);
                    textViews[i].setText(jo.getString("name"));
                    // Each image opens the main page of the organization with that item's id.
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickToJiGouMain(jo.getString("id"));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first; then the three condition buttons open their popups anchored at
        // mSearchTypeLayout, and other ids are ignored here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.third_search_words_jiaoyuleixing_tv:
                mSearchCondition.showCatsWindow(mSearchTypeLayout);
                break;
            case R.id.third_search_words_distance_tv:
                mSearchCondition.showDistanceWindow(mSearchTypeLayout);
                break;
            case R.id.third_search_words_orderby_tv:
                mSearchCondition.showOrderWindow(mSearchTypeLayout, false);
                break;
        }
    }

    /**
     * 跳转到机构主页
     */
    private void clickToJiGouMain(String jigouId) {
        // The category id and name go along only when mCatName is set, either from the intent or
        // from a category pick.
        Intent intent = new Intent(OrganizationSearchActivity.this, JigouMainActivity.class);
        intent.putExtra("jigou_id", jigouId);
        if (!TextUtils.isEmpty(mCatName)) {
            intent.putExtra("jigou_search_id", mCatid);
            intent.putExtra("jigou_search_type_value", mCatName);
        }
        startActivity(intent);
    }

    /**
     * 机构搜索
     */
    private void callOrgnizationSearch() {
        // Reads the box on every call, including load-more, so text typed but not submitted is
        // used for the next page too.
        mSearchWords = mSearchEdit.getText().toString().trim();
        RequestParams requestParams = new RequestParams();
        // catid, subcatid, distance and ComBusinessId may be null or empty when no condition
        // applies; time is the value fixed by the last refresh.
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("time", mLastTime);
        requestParams.put("page", mPageIndex);
        requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
        requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
        requestParams.put("province", "");
        requestParams.put("city", YqxApplication.getInstance().mSelectCityName);
        requestParams.put("keyword", mSearchWords);
        requestParams.put("catid", mCatid);
        requestParams.put("subcatid", mSubcatid);
        requestParams.put("distance", mDistance);
        requestParams.put("ComBusinessId", mComBusinessId);
        requestParams.put("type", "home");
        requestParams.put("orderby", mOrderby);
        HttpAPI.orgnizationSearch(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Page 1 means this answers a refresh, so the matching indicator is stopped before
                // the status is checked, on errors too.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    OrganizationBean baseBean = JSONObject.parseObject(responseValue, OrganizationBean.class);
                    if (baseBean.getCode() == 1) {
                        List<OrganizationInfo> infos = baseBean.getData();
                        if (infos != null && infos.size() > 0) {
                            mOrganizationInfoList.addAll(infos);
                            mOrgnizationListAdapter.notifyDataSetChanged();
                            // A page shorter than 10 items is taken as the last, e.g. 7 results
                            // disable load-more; an empty page disables it and shows a toast.
                            if (infos.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        // On an API error or a non-200 status the page is stepped back, never
                        // below 1, so the next load-more retries it.
                        if (mPageIndex > 1) mPageIndex -= 1;
                        apiError(baseBean);
                    }
                } else {
                    if (mPageIndex > 1) mPageIndex -= 1;
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * 返回有文本删除线的SpannableString
     */
    private SpannableString getTextViewSpanable(String price) {
        // A null or empty price shows as "0"; the strike covers the whole string and is used for
        // old prices.
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        SpannableString sp = new SpannableString(price);
        sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 机构列表的适配器
     */
    private class OrgnizationExpandableListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // Groups are read straight from the activity's list, so any change to it must be
            // followed by notifyDataSetChanged.
            return mOrganizationInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are the courses beyond the two shown in the group row, e.g. 5 courses give
            // 3 children; one or two courses are returned unreduced, and a null list gives 0.
            List<CoursesInfo> list = mOrganizationInfoList.get(groupPosition).getCourses();
            int count = 0;
            if (list == null) {
                count = 0;
            } else {
                count = list.size();
                if (count > 2) {
                    count -= 2;
                }
            }
            return count;
        }

        @Override
        public OrganizationInfo getGroup(int groupPosition) {
            return mOrganizationInfoList.get(groupPosition);
        }

        @Override
        public CoursesInfo getChild(int groupPosition, int childPosition) {
            // Indexes the full course list; getChildView adds 2 to reach the courses past the
            // inline ones.
            return mOrganizationInfoList.get(groupPosition).getCourses().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which hasStableIds declares unstable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final OrgnizationHolder holder;
            // Views are looked up once per inflated row and kept in the tag, so recycled rows only
            // rebind data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.organization_search_item, null);
                holder = new OrgnizationHolder();
                holder.orgnizationLayout = convertView.findViewById(R.id.orgnization_search_item_jigou_layout);
                holder.firstLayout = convertView.findViewById(R.id.organization_search_item_first_all_layout);
                holder.secondLayout = convertView.findViewById(R.id.organization_search_item_second_all_layout);
                holder.allClickLayout = convertView.findViewById(R.id.orgnization_search_item_all_courses_layout);
                holder.organizationImv = (ImageView) convertView.findViewById(R.id.orgnization_search_item_imv);
                holder.vipImv = (ImageView) convertView.findViewById(R.id.orgnization_search_item_vip_imv);
                holder.tuanImv = (ImageView) convertView.findViewById(R.id.orgnization_search_item_tuan_imv);
                holder.youImv = (ImageView) convertView.findViewById(R.id.orgnization_search_item_you_imv);
                holder.scoreRatingBar = (RatingBar) convertView.findViewById(R.id.orgnization_search_item_score_ratingbar);
                holder.nameTv = (TextView) convertView.findViewById(R.id.orgnization_search_item_name_tv);
                holder.scoreTv = (TextView) convertView.findViewById(R.id.orgnization_search_item_score_level_tv);
                holder.addressTv = (TextView) convertView.findViewById(R.id.orgnization_search_item_address_tv);
                holder.distanceTv = (TextView) convertView.findViewById(R.id.orgnization_search_item_distance_tv);
                holder.firstNameTv = (TextView) convertView.findViewById(R.id.organization_search_item_first_courses_name_tv);
                holder.firstPriceTv = (TextView) convertView.findViewById(R.id.organization_search_item_first_courses_now_price_tv);
                holder.firstTypeTv = (TextView) convertView.findViewById(R.id.organization_search_item_first_courses_teach_type_tv);
                holder.firstOldPriceTv = (TextView) convertView.findViewById(R.id.organization_search_item_first_courses_old_price_tv);
                holder.secondNameTv = (TextView) convertView.findViewById(R.id.organization_search_item_second_courses_name_tv);
                holder.secondPriceTv = (TextView) convertView.findViewById(R.id.organization_search_item_second_courses_now_price_tv);
                holder.secondTypeTv = (TextView) convertView.findViewById(R.id.organization_search_item_second_courses_teach_type_tv);
                holder.secondOldPriceTv = (TextView) convertView.findViewById(R.id.organization_search_item_second_courses_old_price_tv);
                holder.allCountTv = (TextView) convertView.findViewById(R.id.orgnization_search_item_all_courses_tv);
                convertView.setTag(holder);
            } else {
                holder = (OrgnizationHolder) convertView.getTag();
            }
            final OrganizationInfo organizationInfo = getGroup(groupPosition);
            String picUrl = organizationInfo.getImage();
            ImageLoad.loadImage(picUrl, holder.organizationImv);
            holder.nameTv.setText(organizationInfo.getName());
            // Each flag equal to "0" hides its badge; any other value shows it.
            holder.vipImv.setVisibility(organizationInfo.getHavevip().equals("0") ? View.GONE : View.VISIBLE);
            holder.youImv.setVisibility(organizationInfo.getHavesales().equals("0") ? View.GONE : View.VISIBLE);
            holder.tuanImv.setVisibility(organizationInfo.getHavetuan().equals("0") ? View.GONE : View.VISIBLE);
            String score = organizationInfo.getScore_all();
            // An empty score leaves the rating bar as a reused row last set it, while the text
            // still shows the raw score with 分 appended.
            if(!TextUtils.isEmpty(score)) {
                holder.scoreRatingBar.setRating(Float.parseFloat(score));
            }
            holder.scoreTv.setText(score + "分");
            holder.addressTv.setText(organizationInfo.getAddress());
            holder.distanceTv.setText(organizationInfo.getDistance());
            final int childCount = getChildrenCount(groupPosition);
            // The inline rows follow the number of courses; the children are those after the first two.
            final int courseCount = organizationInfo.getCourses() == null ? 0 : organizationInfo.getCourses().size();
            if (courseCount == 0) {
                holder.firstLayout.setVisibility(View.GONE);
                holder.secondLayout.setVisibility(View.GONE);
                holder.allClickLayout.setVisibility(View.GONE);
            } else if (courseCount == 1) {
                holder.firstLayout.setVisibility(View.VISIBLE);
                holder.secondLayout.setVisibility(View.GONE);
                holder.allClickLayout.setVisibility(View.GONE);

                holder.firstNameTv.setText(getChild(groupPosition, 0).getName());
                holder.firstPriceTv.setText(getChild(groupPosition,0).getPrice());
                holder.firstTypeTv.setText(getChild(groupPosition,0).getCoursecat());
                holder.firstOldPriceTv.setText(getTextViewSpanable(getChild(groupPosition,0).getCourseoldprice()));
            } else {
                holder.firstLayout.setVisibility(View.VISIBLE);
                holder.secondLayout.setVisibility(View.VISIBLE);
                // With exactly two courses nothing more exists to show; with more, the link stays
                // hidden once mExpandMap records this group as "true", and it shows the child
                // count, e.g. 5 courses give 3.
                if (courseCount == 2) {
                    holder.allClickLayout.setVisibility(View.GONE);
                } else {
                    String expanded = mExpandMap.get(groupPosition);
                    if (!TextUtils.isEmpty(expanded) && expanded.equals("true")) {
                        holder.allClickLayout.setVisibility(View.GONE);
                    } else {
                        holder.allClickLayout.setVisibility(View.VISIBLE);
                    }
                    holder.allCountTv.setText(getString(R.string.orgnization_find_all_courses_tv, childCount));
                }

                holder.firstNameTv.setText(getChild(groupPosition, 0).getCoursename());
                holder.firstPriceTv.setText(getChild(groupPosition,0).getCourseprice());
                holder.firstTypeTv.setText(getChild(groupPosition,0).getCoursecat());
                holder.firstOldPriceTv.setText(getTextViewSpanable(getChild(groupPosition, 0).getCourseoldprice()));

                holder.secondNameTv.setText(getChild(groupPosition, 1).getCoursename());
                holder.secondPriceTv.setText(getChild(groupPosition, 1).getCourseprice());
                holder.secondTypeTv.setText(getChild(groupPosition, 1).getCoursecat());
                holder.secondOldPriceTv.setText(getTextViewSpanable(getChild(groupPosition, 1).getCourseoldprice()));
            }
            // Listeners are set on every bind because recycled rows must point at the current
            // position and organization.
            holder.orgnizationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickToJiGouMain(organizationInfo.getId());
                }
            });
            holder.firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrganizationSearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("course_id", getChild(groupPosition, 0).getCourseid());
                    startActivity(intent);
                }
            });
            holder.secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrganizationSearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("course_id", getChild(groupPosition, 1).getCourseid());
                    startActivity(intent);
                }
            });
            holder.allClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marking the group keeps the link hidden whenever the row is rebound; the
                    // refresh listener clears these marks.
                    mExpandMap.put(groupPosition, "true");
                    holder.allClickLayout.setVisibility(View.GONE);
                    mListView.expandGroup(groupPosition);
                    mOrgnizationListAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CoursesHolder coursesHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.courses_item_layout, null);
                coursesHolder = new CoursesHolder();
                coursesHolder.coursesNameTv = (TextView) convertView.findViewById(R.id.courses_item_name_tv);
                coursesHolder.coursesPriceTv = (TextView) convertView.findViewById(R.id.courses_item_now_price_tv);
                coursesHolder.coursesTypeTv = (TextView) convertView.findViewById(R.id.courses_item_teach_type_tv);
                coursesHolder.coursesOldPriceTv = (TextView) convertView.findViewById(R.id.courses_item_old_price_tv);
                convertView.setTag(coursesHolder);
            } else {
                coursesHolder = (CoursesHolder) convertView.getTag();
            }
            // Child 0 is the third course, since the first two are in the group row.
            final CoursesInfo coursesInfo = getChild(groupPosition, childPosition + 2);
            coursesHolder.coursesNameTv.setText(coursesInfo.getCoursename());
            coursesHolder.coursesPriceTv.setText(coursesInfo.getCourseprice());
            coursesHolder.coursesTypeTv.setText(coursesInfo.getCoursecat());
            coursesHolder.coursesOldPriceTv.setText(getTextViewSpanable(coursesInfo.getCourseoldprice()));
            // Each child row opens its course through its own listener, while isChildSelectable
            // returns false.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(OrganizationSearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("course_id", coursesInfo.getCourseid());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * 机构列表的Holder
     */
    private class OrgnizationHolder {
        /**
         * Holds a group row's views, stored as the row's tag so recycled rows skip findViewById.
         */
        TextView nameTv, scoreTv, addressTv, distanceTv, firstNameTv, firstPriceTv, firstTypeTv,
                firstOldPriceTv, secondNameTv, secondPriceTv, secondTypeTv, secondOldPriceTv, allCountTv;
        ImageView organizationImv, vipImv, tuanImv, youImv;
        RatingBar scoreRatingBar;
        View orgnizationLayout, firstLayout, secondLayout, allClickLayout;
    }

    /**
     * 机构中每个课程的Holder
     */
    private class CoursesHolder {
        /**
         * Holds a child row's views, stored as its tag in the same way.
         */
        TextView coursesNameTv, coursesPriceTv, coursesTypeTv, coursesOldPriceTv;
    }

}
