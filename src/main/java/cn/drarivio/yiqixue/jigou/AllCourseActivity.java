/*
 * Shows a paged list of courses filtered by branch, category, subcategory and sort order, loading
 * pages from the course-list endpoint into CoursesListAdapter. Starting values come from the
 * launching Intent, and the category and sort popups from SearchCondition update the filter fields
 * and ask the list to refresh. A pull-to-refresh empties the adapter and restarts at page 1, while
 * load-more raises mPageIndex and appends. The response callback uses mPageIndex to decide which
 * list indicator to stop and whether to give a page back on failure.
 */
package cn.drarivio.yiqixue.jigou;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.CoursesListAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CoursesBean;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.SearchCondition;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * <pre>
 *     更多课程
 * </pre>
 */
public class AllCourseActivity extends BaseActivity implements View.OnClickListener{

    /** 首页--搜索关键字--keywords **/
    public static final String ALL_COURSE_SEARCH_VALUE = "all_course_search_value";
    /** 首页--搜索类型id--category **/
    public static final String ALL_COURSE_SEARCH_TYPE_ID = "all_course_search_type_id";
    /**
     * Intent key for the branch id, sent as branch_id with every course-list request.
     */
    public static final String BRANCH_ID_CODE = "branch_id";

    /** 授课类型 **/
    private TextView mTeachTypeTv;
    /** 排序方式 **/
    private TextView mOrderByTv;

    private XListView mListView;
    private CoursesListAdapter mCoursesListAdapter;
    /** 搜索条件 **/
    private SearchCondition mSearchCondition;
    /** 条件搜索布局，为以下布局在Y轴的准确位置 **/
    private View mSearchTypeLayout;

    /**
     * Search keyword from the Intent; it is only shown on the teach-type label and is not sent
     * with the request.
     */
    private String mSearchValue;
    /**
     * Filter ids stay null unless set by the Intent (category only) or by a popup selection; they
     * are sent as they stand on each request.
     */
    private String mCategoryId,mSubcategoryId;
    private String mOrderbyId;
    private String mType;
    private String mBranchId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.all_course_activity);
    }

    @Override
    protected void initWidget() {
        mSearchTypeLayout=findViewById(R.id.all_course_search_type_layout);
        mTeachTypeTv=(TextView)findViewById(R.id.all_course_teach_type_tv);
        mOrderByTv=(TextView)findViewById(R.id.all_course_orderby_tv);
        mListView=(XListView)findViewById(R.id.all_course_listview);

        mTeachTypeTv.setOnClickListener(this);
        mOrderByTv.setOnClickListener(this);

        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request keeps refreshed rows from being added after old
                // ones. Setting page 1 also tells the callback to stop the refresh indicator.
                mCoursesListAdapter.clear();
                mCoursesListAdapter.notifyDataSetChanged();
                mPageIndex=1;
                callCourseLists();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so callCourseLists sends the new page number,
                // e.g. 1 becomes 2 after the first page.
                mPageIndex++;
                callCourseLists();
            }
        });
        //初始化一级菜单+二级菜单
        mSearchCondition=new SearchCondition(this);
        mSearchCondition.initCatsWindow();
        mSearchCondition.initCourseOrderByWindow();

        // Selecting a subcategory stores both ids, shows the subcategory name on the tab and asks
        // the list to refresh with the new filter.
        mSearchCondition.setCatInfoInterface(new SearchCondition.CatInfoInterface() {
            @Override
            public void onSelect(String catId, String subcatId, String catValue, String subcatValue) {
                mCategoryId=catId;
                mSubcategoryId=subcatId;
                mTeachTypeTv.setText(subcatValue);
                mListView.autoRefresh();
            }
        });
        mSearchCondition.setCourseOrderByInterface(new SearchCondition.CourseOrderByInterface() {
            @Override
            public void onSelect(String orderById, String orderByName) {
                mOrderbyId=orderById;
                mOrderByTv.setText(orderByName);
                mListView.autoRefresh();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mSearchValue=getIntent().getStringExtra(ALL_COURSE_SEARCH_VALUE);
        mCategoryId=getIntent().getStringExtra(ALL_COURSE_SEARCH_TYPE_ID);
        mBranchId=getIntent().getStringExtra(BRANCH_ID_CODE);
        // The adapter is created here rather than in initWidget, so the refresh listener, which
        // clears it, relies on this having run before any refresh fires.
        mCoursesListAdapter=new CoursesListAdapter(AllCourseActivity.this);
        mListView.setAdapter(mCoursesListAdapter);

        if(!TextUtils.isEmpty(mSearchValue)){
            mTeachTypeTv.setText(mSearchValue);
        }
        // Starts the first load through the list's refresh, using the filters read above.
        mListView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //授课类型
            case R.id.all_course_teach_type_tv:
                // Both popups take the filter bar as their anchor view.
                mSearchCondition.showCatsWindow(mSearchTypeLayout);
                break;
            //排序方式
            case R.id.all_course_orderby_tv:
                mSearchCondition.showCourseOrderByWindow(mSearchTypeLayout);
                break;
        }
    }


    /**
     * 课程列表
     */
    private void callCourseLists(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("branch_id",mBranchId);
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("category",mCategoryId);
        requestParams.put("subcategory",mSubcategoryId);
        requestParams.put("orderby",mOrderbyId);
        requestParams.put("type",mType);
        requestParams.put("page",mPageIndex);
        HttpAPI.courseLists(requestParams,new HttpRequestListener() {
            @Override
            public void onRequestFinish(int httpStatus, String responseValue) {
                // Page 1 means a refresh is in progress and anything higher a load-more, so the
                // matching indicator is stopped.
                if(mPageIndex == 1){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }
                log_unicode(responseValue);
                if(httpStatus == 200){
                    CoursesBean coursesBean = JSONObject.parseObject(responseValue, CoursesBean.class);
                    if(coursesBean.getCode() == 1){
                        List<CoursesInfo> courseLists = coursesBean.getData();
                        if(courseLists != null && courseLists.size() > 0 ){
                            mCoursesListAdapter.addData(courseLists);
                            mCoursesListAdapter.notifyDataSetChanged();
                            // A short page is taken as the last one. For example, 7 rows stop
                            // further load-more, while exactly 10 leaves it on and the next,
                            // possibly empty, page ends it.
                            if(courseLists.size() < 10){
                                mListView.disablePullLoad();
                            }
                        }else {
                            // An empty page also ends load-more and shows the no-data toast,
                            // including when page 1 itself is empty.
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    }else {
                        apiError(coursesBean);
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if(mPageIndex > 1) mPageIndex--;
                    }
                }else{
                    httpError(httpStatus);
                    if(mPageIndex > 1) mPageIndex--;
                }
            }
        });
    }

}
