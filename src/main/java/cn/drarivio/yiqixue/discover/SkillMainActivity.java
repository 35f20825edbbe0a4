/*
 * Shows members with what they know (skills) and want to learn (wants), either in a grid or in a
 * swipeable pager with one card per member, switched by a checkbox. startInvoke, every checkbox
 * change and each accepted search result call getSkillList. It sends the city, the coordinates,
 * the optional gender and category filters and a showtype of "list" or "thumb". On success the
 * returned members either become the grid adapter's list or are rebuilt into pager pages. The
 * filters live in cityString, genderString and catidString, which start from the application's
 * city and are later set from the search screen. Tapping a like icon posts to skillAddZan; on
 * success the member's iszan flag flips locally and the icon follows it.
 */
package cn.drarivio.yiqixue.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.SkillsBean;
import cn.drarivio.yiqixue.eitity.SkillsInfo;
import cn.drarivio.yiqixue.eitity.SkillsListBean;
import cn.drarivio.yiqixue.eitity.ZanmeBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 知&会主界面
 */
public class SkillMainActivity extends BaseActivity {
    /**
     * 列表布局和缩略布局
     */
    private LinearLayout layListView, layThumbView;
    /**
     * 缩略显示用的ViewPager
     */
    private ViewPager viewPager;
    /**
     * 待显示列表中的View
     */
    private List<View> listThumbView;


    /**
     * 切换显示控件
     */
     private CheckBox cbMenu;
    /**
     * 显示用的控件，图片、文字等。。。
     */
    private ImageView imgThumbZan,imgHead;
    /**
     * initPageViewWidget reassigns these fields for each card it builds, so after a build they
     * point at the last card's views; the like listeners rely on their own captured bean and the
     * clicked view instead.
     */
    private TextView tvThumbMessage, tvThumbName,tvThumbGender, tvThumbLocation,tvThumbAge;
    /**
     * Four slots per kind on a pager card, refilled card by card; their length bounds the clearing
     * loop in initPageViewWidget.
     */
    private TextView[] tvThumbSkillArray =new TextView[4], tvThumbWantsArray =new TextView[4];

    /**
     * Grid for list mode, backed by skillMainAdapter; its item click reads the member id from that
     * adapter's row.
     */
    private GridView mGridView;

    /**
     * 信息获取类型，列表型
     */
    private final String SHOW_TYPE_LIST = "list";
    /**
     * 信息获取类型，缩略型
     */
    private final String SHOW_TYPE_THUMB = "thumb";

    /**
     * Holds the list from the last successful list-mode load, or an empty list before then.
     */
    private SkillMainAdapter skillMainAdapter;
    /**
     * 列表信息
     */
    private List<SkillsListBean> skillsListBeans;

    /**
     * 搜索【城市】的值
     */
    private String cityString;
    /**
     * 搜索【性别】的值
     */
    private String genderString;
    /**
     * 搜索【分类】的值
     */
    private String catidString;
    /**
     * Request code for the search screen; onActivityResult reads filters only when this code comes
     * back with RESULT_OK.
     */
    private final int BACK_FROM_SELECT = 87;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_skill_main);
    }

    /**
     * Loads list mode first, so the grid is filled and the pager stays empty until thumb mode is
     * chosen.
     */
    @Override
    protected void startInvoke() {
        //开始获取列表信息
        getSkillList(SHOW_TYPE_LIST);
    }

    @Override
    protected void initWidget() {
        //适配列表数据
        layListView = (LinearLayout) findViewById(R.id.skill_main_list);
        layThumbView = (LinearLayout) findViewById(R.id.skill_main_thumb);
        viewPager = (ViewPager) findViewById(R.id.skill_main_viewpager);
        // These lookups search the activity layout; initPageViewWidget later overwrites the same
        // fields with views from each inflated card.
        tvThumbMessage = (TextView) findViewById(R.id.text_thumb_message);
        tvThumbName = (TextView) findViewById(R.id.text_thumb_name);
        tvThumbLocation = (TextView) findViewById(R.id.text_thumb_location);
        imgThumbZan = (ImageView) findViewById(R.id.img_thumb_zan);

        cbMenu = (CheckBox) findViewById(R.id.skill_menu_checkbox);

        // Each change swaps the visible layout and sends a fresh request for that mode, so
        // switching back to the list reloads it from the server rather than reusing the last grid
        // data.
        cbMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layListView.setVisibility(View.GONE);
                    layThumbView.setVisibility(View.VISIBLE);
                    //获取缩略数据
                    getSkillList(SHOW_TYPE_THUMB);
                } else {
                    layListView.setVisibility(View.VISIBLE);
                    layThumbView.setVisibility(View.GONE);
                    getSkillList(SHOW_TYPE_LIST);
                }
            }
        });

        mGridView = (GridView)findViewById(R.id.skill_main_gridview);
        skillMainAdapter = new SkillMainAdapter();
        mGridView.setAdapter(skillMainAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SkillMainActivity.this, OtherInfoActivity.class);
                // The position indexes the grid's own list, not skillsListBeans, which a thumb
                // load may have replaced since.
                intent.putExtra("othermemberid", skillMainAdapter.getItem(position).getMemberid());
                startActivity(intent);
            }
        });

        // The city sent with requests starts as the application's selected city; an accepted
        // search result overwrites it, and later requests keep the new value.
        cityString = YqxApplication.getInstance().mSelectCityName;
    }

    /**
     * 初始化viewpager的控件
     * @param listBeanList
     */
    private void initPageViewWidget(List<SkillsListBean> listBeanList) {
        // A new page list is built on every thumb load, and a new MyAdapter replaces the old one
        // at the end of this method.
        listThumbView = new ArrayList<View>();
        for (final SkillsListBean skillsListBean : listBeanList) {
            // Each member gets a card inflated on its own, so no view is shared between pages.
            View convertView = getLayoutInflater().inflate(R.layout.viewpager_skill_thumb_item, null);
            tvThumbMessage = (TextView) convertView.findViewById(R.id.text_thumb_message);
            tvThumbName = (TextView) convertView.findViewById(R.id.text_thumb_name);
            tvThumbLocation = (TextView) convertView.findViewById(R.id.text_thumb_location);
            tvThumbAge = (TextView) convertView.findViewById(R.id.text_thumb_age);
            imgThumbZan = (ImageView) convertView.findViewById(R.id.img_thumb_zan);
            imgHead = (ImageView)convertView.findViewById(R.id.img_thumb_head);
            tvThumbGender = (TextView)convertView.findViewById(R.id.text_thumb_gender);

            tvThumbSkillArray[0] =(TextView)convertView.findViewById(R.id.thumb_text_skill_one_one);
            tvThumbSkillArray[1] =(TextView)convertView.findViewById(R.id.thumb_text_skill_one_two);
            tvThumbSkillArray[2] =(TextView)convertView.findViewById(R.id.thumb_text_skill_two_one);
            tvThumbSkillArray[3] =(TextView)convertView.findViewById(R.id.thumb_text_skill_two_two);

            tvThumbWantsArray[0] =(TextView)convertView.findViewById(R.id.thumb_text_wants_one_one);
            tvThumbWantsArray[1] =(TextView)convertView.findViewById(R.id.thumb_text_wants_one_two);
            tvThumbWantsArray[2] =(TextView)convertView.findViewById(R.id.thumb_text_wants_two_one);
            tvThumbWantsArray[3] =(TextView)convertView.findViewById(R.id.thumb_text_wants_two_two);

            ImageLoad.loadImage(skillsListBean.getAvatar(), imgHead);
            tvThumbMessage.setText(skillsListBean.getMessage());
            tvThumbName.setText(skillsListBean.getNickname());
            tvThumbGender.setText(skillsListBean.getGender());
            tvThumbAge.setText(skillsListBean.getAge() + "岁");
            tvThumbLocation.setText(skillsListBean.getLocation());
            // An iszan of 0 shows the plain icon; any other value shows the pressed one.
            if (skillsListBean.getIszan() == 0) {
                imgThumbZan.setImageResource(R.drawable.skill_main_zan);
            } else {
                imgThumbZan.setImageResource(R.drawable.skill_main_zan_press);
            }

            // The listener captures this card's bean, so a tap likes or unlikes that member even
            // after the shared fields move on to later cards.
            imgThumbZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    //给好友点赞
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
                    requestParams.put("othermemberid", skillsListBean.getMemberid());
                    HttpAPI.skillAddZan(requestParams, new HttpRequestListener() {
                        @Override
                        public void onRequestFinish(int statusCode, String responseValue) {
                            log_unicode(responseValue);
                            dismissLoadDialog();
                            if (statusCode == 200) {
                                ZanmeBean bean = JSONObject.parseObject(responseValue, ZanmeBean.class);
                                // Code 1 means the server accepted the toggle. The flag flips (0
                                // to 1, anything else to 0), and the tapped view v is updated
                                // directly because pager cards are not redrawn from the bean.
                                if (bean.getCode() == 1) {
                                    //点赞成功，更新被点击页面的图标
                                    if (skillsListBean.getIszan() == 0) {
                                        skillsListBean.setIszan(1);
                                        ((ImageView) v).setImageResource(R.drawable.skill_main_zan_press);
                                    } else {
                                        skillsListBean.setIszan(0);
                                        ((ImageView) v).setImageResource(R.drawable.skill_main_zan);
                                    }
                                } else {
                                    apiError(bean);
                                }
                            } else {
                                httpError(statusCode);
                            }
                        }
                    });
                }
            });

            // Slots start blank; only the slots filled below get text and a background.
            for (int i=0;i<tvThumbSkillArray.length;i++){
                tvThumbSkillArray[i].setText("");
                tvThumbWantsArray[i].setText("");
            }

            //填充知（二行）
            List<SkillsBean> listSkillBean = skillsListBean.getSkills();
            // Only the first four entries fit the four slots. For example, six skills show entries
            // 0 to 3, while two skills fill slots 0 and 1 and leave 2 and 3 blank.
            if (listSkillBean.size() > 4) {
                listSkillBean = listSkillBean.subList(0, 4);
            }
            for (int i = 0; i < listSkillBean.size(); i++) {
                String value = listSkillBean.get(i).getCatdetail();
                // An empty catdetail leaves its slot blank and without background, so a gap can
                // appear between filled slots.
                if (!TextUtils.isEmpty(value)) {
                    tvThumbSkillArray[i].setText(value);
                    tvThumbSkillArray[i].setBackgroundResource(R.drawable.skill_main_shanchang_bg);
                }
            }

            //填充会（二行）
            List<SkillsBean> listWantBean = skillsListBean.getWants();
            // Same four-slot cap for wants, drawn with the wants background.
            if (listWantBean.size() > 4) {
                listWantBean = listWantBean.subList(0, 4);
            }
            for (int i = 0; i < listWantBean.size(); i++) {
                String value = listWantBean.get(i).getCatdetail();
                if (!TextUtils.isEmpty(value)) {
                    tvThumbWantsArray[i].setText(value);
                    tvThumbWantsArray[i].setBackgroundResource(R.drawable.skill_main_xiangxue_bg);
                }
            }
            listThumbView.add(convertView);
        }
        // Replacing the adapter drops the previous pages, and the pager returns to the first
        // member.
        viewPager.setAdapter(new MyAdapter(listThumbView));
        viewPager.setCurrentItem(0);
    }

    /**
     * 获取知&会列表
     *
     * @param showType 列表类型和缩略类型
     */
    private void getSkillList(final String showType) {
        // The dialog is closed in the callback whatever the status.
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("showtype", showType);
        // City is always sent. Gender and catid are sent only when a search has supplied them, so
        // a null filter means no filter rather than an empty value.
        requestParams.put("city", cityString);
        // Coordinates are sent under both the short and the long key names, with the same values.
        requestParams.put("lat", YqxApplication.getInstance().mGeoLat);
        requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
        requestParams.put("lng", YqxApplication.getInstance().mGeoLng);
        requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
        if (genderString != null) {
            requestParams.put("gender", genderString);
        }
        if (catidString != null) {
            requestParams.put("catid", catidString);
        }
        HttpAPI.getSkillLists(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                // Only status 200 with code 1 counts as success. Other codes go to apiError and
                // other statuses to httpError, leaving the shown grid or pages as they were.
                if (statusCode == 200) {
                    SkillsInfo skillsInfo = JSONObject.parseObject(responseValue, SkillsInfo.class);
                    if (skillsInfo.getCode() == 1) {
                        // skillsListBeans always holds the data of the latest successful load, of
                        // either mode.
                        skillsListBeans = skillsInfo.getData();
                        // The mode is the one captured when the request was made, not the
                        // checkbox's state when the response arrives.
                        if (showType.equals(SHOW_TYPE_LIST)) {
                            // The adapter keeps this same list object, which deletedata later
                            // clears in place.
                            skillMainAdapter.setListBeanList(skillsListBeans);
                            skillMainAdapter.notifyDataSetChanged();
                        } else {
                            initPageViewWidget(skillsListBeans);
                        }
                    } else {
                        apiError(skillsInfo);
                    }
                } else {
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * super.onClick runs first; then the person, message and search ids are handled here, and
     * other ids fall through.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //跳转到个人中心
            case R.id.skill_title_person:
                startActivity(new Intent(this, ModifySelfInfoActivity.class));
                break;
            //跳转到消息中心
            case R.id.skill_title_msg:
                startActivity(new Intent(SkillMainActivity.this, MessageListActivity.class));
                break;
            //搜索
            case R.id.img_search:
                // Opened for a result so the chosen filters come back to onActivityResult.
                startActivityForResult(new Intent(SkillMainActivity.this, SearchPeapleActivity.class), BACK_FROM_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BACK_FROM_SELECT:
                // A cancelled search keeps the old filters and data.
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as null, which drops gender or catid from the next
                    // request; city is replaced the same way.
                    cityString = data.getStringExtra("city");
                    genderString = data.getStringExtra("gender");
                    catidString = data.getStringExtra("catid");
                    System.out.println(catidString+"~~"+cityString+"~~"+genderString);
                    // setListBeanList stores the caller's list, so after a list load this clears
                    // the same list that skillsListBeans points to. The grid shows no rows until
                    // it is loaded again; the request below is for the view that is shown.
                    skillMainAdapter.deletedata();
                    skillMainAdapter.notifyDataSetChanged();
                    //重新获取数据
                    getSkillList(cbMenu.isChecked() ? SHOW_TYPE_THUMB : SHOW_TYPE_LIST);
                }
                break;
            default:
                break;
        }
    }

    /*
    以下是viewpager的适配器
     */
    private class MyAdapter extends PagerAdapter {
        /**
         * Pages built in advance; this adapter only adds and removes them and never inflates.
         */
        private List<View> viewList;

        public MyAdapter(List<View> list) {
            this.viewList = list;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes by position from the same list that instantiateItem adds from.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Returns null, so no pager adapter state is kept, and restoreState has nothing to read.
         */
        public Parcelable saveState() {
            return null;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Grid adapter over the members of the latest list load; rows are recycled and their child
     * views cached in a ViewHolder.
     */
    class SkillMainAdapter extends BaseAdapter{
        /**
         * Starts empty, so before the first load the grid has no rows and getItem is not reached
         * through getView.
         */
        private List<SkillsListBean> listBeanList = new ArrayList<SkillsListBean>();

        /**
         * Stores the caller's list itself; later changes to that list show after
         * notifyDataSetChanged.
         */
        public void setListBeanList(List<SkillsListBean> listBeanList) {
            this.listBeanList = listBeanList;
        }

        /**
         * Clears the stored list in place rather than swapping in a new one, so the list
         * skillsListBeans points to is emptied too.
         */
        private void deletedata() {
            listBeanList.clear();
        }

        @Override
        public int getCount() {
            return listBeanList.size();
        }

        @Override
        public SkillsListBean getItem(int position) {
            return listBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay with a member across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SkillsListBean  skillsListBean= getItem(position);
            ViewHolder holder;
            // A null convertView means there is no recycled row, so one is inflated and its views
            // are cached in a holder stored as the tag. Otherwise the tagged holder is reused, so
            // every field below must be set again for this member.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.skill_main_grid_item, null);
                holder = new ViewHolder();
                holder.imgListHead = (ImageView) convertView.findViewById(R.id.img_list_head);

                holder.tvMessage = (TextView) convertView.findViewById(R.id.text_message);
                holder.tvName = (TextView) convertView.findViewById(R.id.text_name);
                holder.tvGender = (TextView) convertView.findViewById(R.id.text_gender);
                holder.tvAge = (TextView) convertView.findViewById(R.id.text_age);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.text_location);
                holder.imgZan = (ImageView) convertView.findViewById(R.id.img_zan);

                holder.tvSkillArray[0] =(TextView)convertView.findViewById(R.id.list_text_skill_one_one);
                holder.tvSkillArray[1] =(TextView)convertView.findViewById(R.id.list_text_skill_one_two);
                holder.tvSkillArray[2] =(TextView)convertView.findViewById(R.id.list_text_skill_two_one);

                holder.tvWantsArray[0] =(TextView)convertView.findViewById(R.id.list_text_wants_one_one);
                holder.tvWantsArray[1] =(TextView)convertView.findViewById(R.id.list_text_wants_one_two);
                holder.tvWantsArray[2] =(TextView)convertView.findViewById(R.id.list_text_wants_two_one);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoad.loadImage(skillsListBean.getAvatar(), holder.imgListHead);
            holder.tvMessage.setText(skillsListBean.getMessage());
            holder.tvGender.setText(skillsListBean.getGender());
            holder.tvName.setText(skillsListBean.getNickname());
            holder.tvAge.setText(skillsListBean.getAge() + "岁");
            holder.tvLocation.setText(skillsListBean.getLocation());

            if (skillsListBean.getIszan() == 0) {
                holder.imgZan.setImageResource(R.drawable.skill_main_zan_small_normal);
            } else {
                holder.imgZan.setImageResource(R.drawable.skill_main_zan_small_press);
            }

            // A new listener is set on every bind, so a recycled row likes the member it now
            // shows, not the one it showed before.
            holder.imgZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //给好友点赞
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
                    requestParams.put("othermemberid", skillsListBean.getMemberid());

                    HttpAPI.skillAddZan(requestParams, new HttpRequestListener() {
                        @Override
                        public void onRequestFinish(int statusCode, String responseValue) {
                            log_unicode(responseValue);
                            dismissLoadDialog();
                            if (statusCode == 200) {
                                ZanmeBean bean = JSONObject.parseObject(responseValue, ZanmeBean.class);
                                // On code 1 the flag flips and the grid redraws. The icon then
                                // comes from the bean through getView instead of being set on v,
                                // which may by then show another member.
                                if (bean.getCode() == 1) {
                                    //点赞成功
                                    if (skillsListBean.getIszan() == 0) {
                                        skillsListBean.setIszan(1);
                                    }else {
                                        skillsListBean.setIszan(0);
                                    }
                                    notifyDataSetChanged();
                                }else {
                                    apiError(bean);
                                }
                            }else {
                                httpError(statusCode);
                            }
                        }
                    });
                }
            });

            // Recycled rows still hold the previous member's text. For example, a row that showed
            // three skills and now shows one needs slots 1 and 2 blanked here.
            for (int i=0;i<holder.tvSkillArray.length;i++){
                holder.tvSkillArray[i].setText("");
                holder.tvWantsArray[i].setText("");
            }

            //填充知（二行）
            List<SkillsBean> listSkillBean = skillsListBean.getSkills();
            // A grid row has three slots per kind, one fewer than a pager card; entries past the
            // third are dropped.
            if (listSkillBean.size() > 3) {
                listSkillBean = listSkillBean.subList(0, 3);
            }
            for (int i = 0; i < listSkillBean.size(); i++) {
                String value = listSkillBean.get(i).getCatdetail();
                if (!TextUtils.isEmpty(value)) {
                    holder.tvSkillArray[i].setText(value);
                }
            }

            //填充会（二行）
            List<SkillsBean> listWantBean = skillsListBean.getWants();
            if (listWantBean.size() > 3) {
                listWantBean = listWantBean.subList(0, 3);
            }
            for (int i = 0; i < listWantBean.size(); i++) {
                String value = listWantBean.get(i).getCatdetail();
                if (!TextUtils.isEmpty(value)) {
                    holder.tvWantsArray[i].setText(value);
                }
            }

            return convertView;
        }

        /**
         * Caches a row's child views so getView does not look them up again when the row is
         * recycled; the array lengths set the slot count.
         */
        private class ViewHolder{
            ImageView imgListHead,imgZan;
            TextView tvMessage, tvName,tvGender, tvLocation,tvAge;
            TextView[] tvSkillArray = new TextView[3], tvWantsArray =new TextView[3];
        }
    }
}
