/*
 * Shows one teaching institution's detail page. startInvoke reads the institution id and optional
 * search filters from the launching Intent, then callOrgnizationDetail fetches the detail JSON;
 * its success callback fills mJiGouDetailInfo, the activity list, mCardList and the header views.
 * Clicks on the page read mJiGouDetailInfo to open other screens, or send follow, unfollow and
 * report requests whose callbacks update the follow label and the cached isfav flag. Returning
 * from login or comment editing with RESULT_OK reloads the detail. Sharing fills sharePlatInfo and
 * hands a per-platform ShareParams to ShareSDK with this activity as listener; the listener
 * callbacks become Handler messages, and handleMessage shows the result toast.
 */
package cn.drarivio.yiqixue.jigou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.JiGouDetailBean;
import cn.drarivio.yiqixue.eitity.JigouActivityInfo;
import cn.drarivio.yiqixue.eitity.MyVipCard;
import cn.drarivio.yiqixue.eitity.SharePlatInfo;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.SpUtil;
import cn.drarivio.yiqixue.widget.CustomShareDialog;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JigouMainActivity extends BaseActivity implements
        PlatformActionListener, Handler.Callback {

    /**
     * Intent extra keys read in startInvoke. Callers put the institution id under JIGOU_ID_CODE
     * and may add the search type id and search text under the other two keys.
     */
    public static final String JIGOU_ID_CODE = "jigou_id";
    public static final String JIGOU_SEARCH_TYPE_ID_CODE = "jigou_search_id";
    public static final String JIGOU_SEARCH_TYPE_VALUE_CODE = "jigou_search_type_value";

    /**
     * Request codes for startActivityForResult. onActivityResult reloads the detail for either
     * code, but only when the result is RESULT_OK.
     */
    private final int LOGIN_BACK_REQUEST_CODE = 8; // 登陆跳转返回
    private final int EDIT_COMMENT_REQUEST_CODE = 9; // 编辑评论

    /**
     * Message what values posted to mHandler by the ShareSDK listener callbacks. Only
     * MSG_SHARE_COMPLETE carries the Platform in obj.
     */
    private final int MSG_SHARE_CANCEL = 1;
    private final int MSG_SHARE_ERROR = 2;
    private final int MSG_SHARE_COMPLETE = 3;

    private RatingBar mScoreRatingBar;
    private TextView mScoreTv;
    private TextView mAddressTv; // 地址视图点击视图
    private TextView mPhoneTv;

    private TextView mShiZiTv;
    private TextView mHuanJingTv;
    private TextView mJiaoTongTv;

    /**
     * Set in startInvoke from the launching Intent. It is sent as the id parameter of every
     * request in this class and as the jigou_id extra to several child screens.
     */
    private String mJiGouId; // 机构id
    /**
     * Null until the first detail request succeeds, and replaced by each later success. The follow
     * and unfollow callbacks change its isfav flag in place, so the next tap sends the matching
     * request.
     */
    private JiGouDetailBean.JiGouDetailInfo mJiGouDetailInfo; // 教育机构的详细信息
    private TextView mNameTv; // 教育机构名称

    private ImageView mPicImv;
    /**
     * Both search fields are forwarded to AllCourseActivity only when the search text is
     * non-empty.
     */
    private String mSearchValue; // 搜索内容
    private String mSearchTypeId; // 搜索类型id

    /**
     * Backing list of ActivityAdapter. It is created once in initWidget and refilled in place
     * after each detail load, so the adapter keeps the same reference.
     */
    private List<JigouActivityInfo> mJigouActivityList;

    private TextView mCommentTv;
    private TextView mOtherSchoolTv;

    private TextView mGuanZhuTv; // 关注
    private TextView mPingLunTv; // 评论
    private TextView mShareTv; // 分享
    private TextView mBaoCuoTv; // 报错

    private ActivityAdapter mActivityAdapter;

    /**
     * Created in onCreate on the main thread. Listener callbacks posted to it are therefore
     * handled in handleMessage on that thread, whichever thread ShareSDK calls back on.
     */
    private Handler mHandler; // 用于回调分享的状态

    /**
     * Rebuilt by showShareView each time the share dialog opens. The dialog's platform callbacks
     * and the share helpers read the title, image and URL from it.
     */
    private SharePlatInfo sharePlatInfo;

    /**
     * VIP card list parsed from the cardinfo array of the detail response. It is null until that
     * response arrives and is passed as a whole to VipCardListActivity.
     */
    private List<MyVipCard> mCardList;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ShareSDK is initialised here and stopped in onDestroy, so the share calls below run
        // between those two points. mHandler must exist before any share starts, because every
        // listener callback posts to it.
        super.onCreate(savedInstanceState);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        mHandler = new Handler(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_jigou_main);
    }

    /**
     * 机构活动列表适配器
     */
    class ActivityAdapter extends BaseAdapter {

        /**
         * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
         * findViewById lookups.
         */
        private final class HomeLikeViewHolder {
            TextView nameTv;
            ImageView imageView;
            TextView desTv;
            TextView typeTv;
            TextView distanceTv;
        }

        @Override
        public int getCount() {
            // Reads mJigouActivityList directly, so initWidget must create the list before the
            // ListView asks for a count. The count changes only after notifyDataSetChanged in the
            // detail callback.
            return mJigouActivityList.size();
        }

        @Override
        public JigouActivityInfo getItem(int position) {
            return mJigouActivityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeLikeViewHolder viewHolder;
            // A null convertView means no recycled row is available: a row is inflated and its
            // views cached in a new holder. Otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(JigouMainActivity.this)
                        .inflate(R.layout.home_cainixihuan_item_layout, null);

                viewHolder = new HomeLikeViewHolder();
                viewHolder.nameTv = (TextView) convertView
                        .findViewById(R.id.home_cainixihuan_item_name_tv);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.home_cainixihuan_item_imv);
                viewHolder.desTv = (TextView) convertView
                        .findViewById(R.id.home_cainixihuan_item_des_tv);
                viewHolder.typeTv = (TextView) convertView
                        .findViewById(R.id.home_cainixihuan_item_type_tv);
                viewHolder.distanceTv = (TextView) convertView
                        .findViewById(R.id.home_cainixihuan_item_julv_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HomeLikeViewHolder) convertView.getTag();
            }

            final JigouActivityInfo info = getItem(position);

            viewHolder.nameTv.setText(info.getName());
            ImageLoad.loadImage(info.getImage(), viewHolder.imageView);
            viewHolder.desTv.setText(info.getDescription());
            // The type label joins category and subcategory with a slash; for example, category
            // Art and subcategory Piano show as Art/Piano.
            viewHolder.typeTv.setText(info.getCategory() + "/"
                    + info.getSubcategory());
            // The distance is shown as received with a km suffix, so 1.5 becomes 1.5km; no
            // rounding or unit conversion happens here.
            viewHolder.distanceTv.setText(info.getMin_distance() + "km");

            return convertView;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initWidget() {
        // The list and adapter are created before the ListView receives the adapter, because
        // getCount reads the list. callOrgnizationDetail later fills this same list, so it relies
        // on initWidget having run.
        mJigouActivityList = new ArrayList<JigouActivityInfo>();
        mActivityAdapter = new ActivityAdapter();

        final ListView jigouActivityLv = (ListView) findViewById(R.id.jigou_huodong_listion);
        jigouActivityLv.setAdapter(mActivityAdapter);
        jigouActivityLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(JigouMainActivity.this,
                                HuoDongDetailActivity.class);
                        // Opens the activity detail screen, passing the tapped row's
                        // JigouActivityInfo id under the huodong_id extra.
                        intent.putExtra("huodong_id", mActivityAdapter
                                .getItem(position).getId());
                        startActivity(intent);
                    }

                });

        mShiZiTv = (TextView) findViewById(R.id.jigou_main_shizi_tv); // 师资
        mHuanJingTv = (TextView) findViewById(R.id.jigou_main_huanjing_tv); // 环境
        mJiaoTongTv = (TextView) findViewById(R.id.jigou_main_jiaotong_tv); // 交通

        mScoreRatingBar = (RatingBar) findViewById(R.id.jigou_main_score_ratingbar); // 分数
        mScoreTv = (TextView) findViewById(R.id.jigou_main_score_tv); // 分数

        mAddressTv = (TextView) findViewById(R.id.jigou_map_view_tv);
        mPhoneTv = (TextView) findViewById(R.id.jigou_main_dianhua_zixun_tv);

        mCommentTv = (TextView) findViewById(R.id.jigou_main_comment_list_tv);
        mOtherSchoolTv = (TextView) findViewById(R.id.jigou_main_other_school_tv);
        mGuanZhuTv = (TextView) findViewById(R.id.jigou_main_guanzhu_tv);

        mPingLunTv = (TextView) findViewById(R.id.jigou_main_comment_tv);
        mShareTv = (TextView) findViewById(R.id.jigou_main_share_tv);
        mBaoCuoTv = (TextView) findViewById(R.id.jigou_main_baocuo_tv);

        ImageView mBackImv = (ImageView) findViewById(R.id.activity_back_bgn);
        mBackImv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JigouMainActivity.this.finish();
            }
        });

        TextView findMingTeach = (TextView) findViewById(R.id.jigou_mingteach_btn);
        // Clicks on each registered view reach this activity's onClick, which dispatches by view
        // id.
        findMingTeach.setOnClickListener(this); // 查找名师

        mPicImv = (ImageView) findViewById(R.id.jigou_main_pic_imv); // 图片
        mNameTv = (TextView) findViewById(R.id.jigou_main_name_tv); // 名字

        mGuanZhuTv.setOnClickListener(this);
        mPingLunTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mBaoCuoTv.setOnClickListener(this);

        // Both lists start with mTuanItemCount and mYouItemCount rows (2 each) and grow only
        // through their more items in onClick.
        tuanAdapter = new TuanAdapter();
        ListView tuanList = (ListView) findViewById(R.id.jigou_tuan_listview); // 机构团购列表
        tuanList.setAdapter(tuanAdapter);

        youAdapter = new YouAdapter();
        ListView youList = (ListView) findViewById(R.id.jigou_you_listview); // 机构优惠列表
        youList.setAdapter(youAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startInvoke() {
        // Any of these extras may be absent, in which case the field stays null. The detail
        // request starts right after with whatever id was read.
        mJiGouId = getIntent().getStringExtra(JIGOU_ID_CODE);
        mSearchTypeId = getIntent().getStringExtra(
                JigouMainActivity.JIGOU_SEARCH_TYPE_ID_CODE);
        mSearchValue = getIntent().getStringExtra(
                JigouMainActivity.JIGOU_SEARCH_TYPE_VALUE_CODE);

        callOrgnizationDetail();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Pairs with the initSDK call in onCreate.
        super.onDestroy();

        // 停止SDK
        ShareSDK.stopSDK(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first; the switch then routes by view id. Cases that read
        // mJiGouDetailInfo assume the detail request has already succeeded, since the field is
        // null before that.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.jigou_map_view_tv:
                Intent intent1 = new Intent(this, JiGouMapActivity.class);
                intent1.putExtra("jigou_map_lat",
                        mJiGouDetailInfo.getLatitude());
                intent1.putExtra("jigou_map_lng",
                        mJiGouDetailInfo.getLongitude());
                startActivity(intent1);
                break;

            case R.id.jigou_main_dianhua_zixun_tv:
                // With exactly one number, the tel: URI opens with ACTION_VIEW, which shows the
                // dialer with that number. Two or more numbers, or an empty array, go to the
                // chooser dialog instead.
                if (mJiGouDetailInfo.getPhone().length == 1) { // 只有一个号码，则直接拨打号码
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("tel:" + mJiGouDetailInfo.getPhone()[0]));
                    startActivity(intent);
                } else {
                    showTelDialog(mJiGouDetailInfo.getPhone()); // 显示电话对话框
                }

                break;

            case R.id.jigou_main_liuyan_zixun_tv:
                // A logged-out user is sent to LoginActivity with plain startActivity rather than
                // gotoLogin, so returning from login does not reload the detail.
                if (hasLogin()) {
                    Intent intent = new Intent(this, LiuyanActivity.class);
                    intent.putExtra("jigou_id", mJiGouId);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.jigou_main_school_feature_tv: // 校园特色
                Intent intent0 = new Intent(this, SchoolFeatureActivity.class);
                // The Intent is built before the check but is only started when the feature text
                // is non-empty.
                if (TextUtils.isEmpty(mJiGouDetailInfo.getTeacher_feature())) {
                    showShortToast("暂无校园特色");
                    return;
                }
                intent0.putExtra("School_Feature_code",
                        mJiGouDetailInfo.getTeacher_feature());
                startActivity(intent0);
                break;

            case R.id.jigou_mingteach_btn: // 查找名师事件 ，首先判定用户是否登陆
                if (hasLogin()) {
                    Intent intent2 = new Intent(this, MingTeachActivity.class);
                    intent2.putExtra("jigou_id", mJiGouId); // 传值 机构id
                    startActivity(intent2);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    // 登陆跳转
                }

                break;

            case R.id.jigou_main_all_course_tv: // 全部课程点击事件
                Intent intent3 = new Intent(this, AllCourseActivity.class); // 跳转的目标Activity
                intent3.putExtra("branch_id", mJiGouDetailInfo.getId()); // 将branchId传到AllCourseActivity中
                // Search filters are passed on only when a search text exists, so a plain visit
                // opens the unfiltered course list.
                if (!TextUtils.isEmpty(mSearchValue)) {
                    intent3.putExtra(
                            "all_course_search_type_id",
                            mSearchTypeId);
                    intent3.putExtra(
                            "all_course_search_value",
                            mSearchValue);
                }
                startActivity(intent3);
                break;
            case R.id.jigou_main_vip_card_tv:
                // Passes mCardList exactly as the last detail load parsed it.
                Intent intent4 = new Intent(this, VipCardListActivity.class);
                intent4.putParcelableArrayListExtra(
                        "VipCard_List_code",
                        (ArrayList<MyVipCard>) mCardList);
                startActivity(intent4);
                break;

            case R.id.jigou_tuan_more_item: // 机构团购大厅
                // Adds two rows to the group-buy list and hides its more item, so this button can
                // grow the list from 2 to 4 rows only once.
                mTuanItemCount += 2;
                tuanAdapter.notifyDataSetChanged();
                findViewById(R.id.jigou_tuan_more_item).setVisibility(View.GONE);
                break;
            case R.id.jigou_you_more_item: // 机构团购优惠大厅
                // Same as the group-buy case, applied to the discount list and its own counter.
                mYouItemCount += 2;
                youAdapter.notifyDataSetChanged();
                findViewById(R.id.jigou_you_more_item).setVisibility(View.GONE);
                break;

            case R.id.jigou_main_comment_list_tv: // 查看评论列表
                Intent intent5 = new Intent(this, CommentListActivity.class);
                intent5.putExtra("jigou_id", mJiGouId);
                startActivity(intent5);
                break;

            case R.id.jigou_main_other_school_tv: // 其他校区
                Intent intent6 = new Intent(this, OtherSchoolActivity.class);
                intent6.putExtra("branch_id", mJiGouDetailInfo.getId());
                startActivity(intent6);
                break;

            case R.id.jigou_main_guanzhu_tv: // 关注
                if (hasLogin()) {
                    // An isfav value of 0 means not followed and sends the add request; any other
                    // value counts as followed and sends the remove request. Each callback updates
                    // the flag, so repeated taps alternate.
                    if (mJiGouDetailInfo.getIsfav().equals("0")) {
                        // 未关注
                        callOrgnizationAddFav();
                    } else {
                        callOrgnizationUnFav();
                    }
                } else {
                    gotoLogin();
                }

                break;

            case R.id.jigou_main_comment_tv: // 评论
                if (hasLogin()) {
                    Intent intent = new Intent(this, EditCommentActivity.class);
                    intent.putExtra("jigou_id", mJiGouId);
                    // Started for a result, so a successful edit reloads the detail and refreshes
                    // the counts and the featured comment.
                    startActivityForResult(intent, EDIT_COMMENT_REQUEST_CODE);
                } else {
                    gotoLogin();
                }
                break;

            case R.id.jigou_main_share_tv: // 分享
                showShareView();
                break;
            case R.id.jigou_main_baocuo_tv: // 报错
                if (hasLogin()) {
                    // The report is sent only for a logged-in user; otherwise login runs first and
                    // a successful login reloads the page instead of reporting.
                    callOrgnizationAddReport();
                } else {
                    gotoLogin();
                }
                break;
        }
    }

    /**
     * Waits for the login result, unlike plain startActivity, so onActivityResult can reload the
     * detail with the current member id.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_BACK_REQUEST_CODE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as backing out, leaves the page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_BACK_REQUEST_CODE: // 登陆跳转
                    callOrgnizationDetail();
                    break;
                case EDIT_COMMENT_REQUEST_CODE: // 编辑评论
                    callOrgnizationDetail();
                    break;
            }
        }
    }

    /**
     * 发起网络请求获取机构详情数据
     */
    private void callOrgnizationDetail() {
        // Sends the id, the app's stored coordinates and the current member id. On HTTP 200 with
        // code 1 the callback refreshes the whole page; any other outcome goes to apiError or
        // httpError and leaves the previous data in place.
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("id", mJiGouId);
        params.put("latitude", YqxApplication.getInstance().mGeoLat);
        params.put("longitude", YqxApplication.getInstance().mGeoLng);
        params.put("memberid", YqxApplication.getInstance().mUserInfo
                .getMemberid());

        HttpAPI.getOrgnizationDetail(params, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // The body is parsed twice: once into JiGouDetailBean for the typed fields,
                    // and again as a raw JSONObject to reach cmtinfo and cardinfo under data.
                    JiGouDetailBean baseBean = JSONObject.parseObject(
                            responseValue, JiGouDetailBean.class);
                    if (baseBean.getCode() == 1) {
                        mJiGouDetailInfo = baseBean.getData();
                        mJigouActivityList.clear(); // 重新加载时避免活动重复
                        mJigouActivityList.addAll(baseBean.getData()
                                .getActivity());
                        mActivityAdapter.notifyDataSetChanged();

                        // Must run after mJiGouDetailInfo is assigned above, because it reads only
                        // that field.
                        displayBasicData(); // 显示基本数据

                        JSONObject jsonObject = JSONObject
                                .parseObject(responseValue); // 将字符串转化成jsonObject对象
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        JSONObject cmtinfo = dataJson
                                .getJSONObject("cmtinfo"); // 获取cmtinfo的值

                        // 获取vip卡信息
                        mCardList = JSONObject.parseArray(dataJson
                                .getJSONArray("cardinfo").toString(),
                                MyVipCard.class);

                        // Called after mJiGouDetailInfo is set, because besides the comment it
                        // reads havevip to show or hide the VIP card entry.
                        displayComment(cmtinfo);
                    } else {
                        apiError(baseBean);
                    }
                } else {
                    httpError(statusCode);
                }

            }

        });

    }

    /**
     * 取消关注事件。请求成功后，将关注textview显示为"关注"，并将该对象的isFav属性变为0
     */
    private void callOrgnizationUnFav() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("id", mJiGouId);
        params.put("memberid", YqxApplication.getInstance().mUserInfo
                .getMemberid());

        HttpAPI.orgnizationunFav(params, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BaseBean baseBean = JSONObject.parseObject(responseValue,
                            BaseBean.class);
                    // On success the label and isfav are reset locally without reloading the
                    // detail, so the next follow tap sends the add request.
                    if (baseBean.getCode() == 1) {
                        showShortToast("已取消关注");
                        mGuanZhuTv.setText("关注");
                        mJiGouDetailInfo.setIsfav("0");
                    } else {
                        apiError(baseBean);
                    }
                } else {
                    httpError(statusCode);
                }
            }

        });
    }

    /**
     * 添加关注事件
     */
    private void callOrgnizationAddFav() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("id", mJiGouId);
        params.put("memberid", YqxApplication.getInstance().mUserInfo
                .getMemberid());

        HttpAPI.orgnizationAddFav(params, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BaseBean baseBean = JSONObject.parseObject(responseValue,
                            BaseBean.class);
                    if (baseBean.getCode() == 1) {
                        // Code 1 with an empty msg counts as a new follow. Code 1 with a message
                        // shows that message and leaves the label and isfav unchanged.
                        if (baseBean.getMsg().equals("")) {

                            showShortToast("成功关注教学点");
                            mGuanZhuTv.setText("已关注");
                            mJiGouDetailInfo.setIsfav("1");
                        } else {
                            showShortToast(baseBean.getMsg());
                        }

                    } else {
                        apiError(baseBean);
                    }
                } else {
                    httpError(statusCode);
                }
            }

        });
    }

    /**
     * 报错事件
     */
    private void callOrgnizationAddReport() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("id", mJiGouId);
        params.put("memberid", YqxApplication.getInstance().mUserInfo
                .getMemberid());
        // Every report sends the same fixed detail text; the user adds nothing of their own.
        params.put("detail", "当前教学机构数据不正确--- by android");

        HttpAPI.orgnizationAddReport(params, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BaseBean baseBean = JSONObject.parseObject(responseValue,
                            BaseBean.class);
                    if (baseBean.getCode() == 1) {
                        // As with following, code 1 with an empty msg is the success case; a
                        // non-empty msg is shown as it is.
                        if (baseBean.getMsg().equals("")) {
                            showShortToast("报错成功");

                        } else {
                            showShortToast(baseBean.getMsg());

                        }
                    } else {
                        apiError(baseBean);
                    }
                } else {
                    httpError(statusCode);
                }
            }

        });
    }

    /**
     * 显示基本数据
     */
    private void displayBasicData() {
        mNameTv.setText(mJiGouDetailInfo.getName());

        mAddressTv.setText(mJiGouDetailInfo.getAddress());
        ImageLoad.loadImage(mJiGouDetailInfo.getImage(), mPicImv);

        // The score arrives as text and is parsed for the rating bar, so it must be numeric. For
        // example, 4.5 sets 4.5 stars and shows 4.5分, while null or non-numeric text makes
        // parseFloat throw.
        String score = mJiGouDetailInfo.getScore_all();

        mScoreRatingBar.setRating(Float.parseFloat(score));
        mScoreTv.setText(score + "分");

        mShiZiTv.setText("师资" + mJiGouDetailInfo.getTeach_rank());
        mHuanJingTv.setText("环境" + mJiGouDetailInfo.getEnvir_rank());
        mJiaoTongTv.setText("交通" + mJiGouDetailInfo.getTraffic_rank());

        // The comment and campus counts fill format arguments of string resources; Integer.valueOf
        // supplies the Integer that each format expects.
        mCommentTv.setText(getString(R.string.jigou_main_comment_tv_text,
                Integer.valueOf(mJiGouDetailInfo.getCmtcnt())));
        mOtherSchoolTv.setText(getString(R.string.jigou_main_other_school_tv_text,
                Integer.valueOf(mJiGouDetailInfo.getOrgcnt())));

        // Uses the same rule as the follow click: only 0 means not followed.
        if (mJiGouDetailInfo.getIsfav().equals("0")) {
            mGuanZhuTv.setText("关注");
        } else {
            mGuanZhuTv.setText("已关注");
        }
    }

    /**
     * 将时间戳转换为时间格式
     */
    private String getTime(String beginDate) {

        // The input is a count of seconds since the epoch, as text; multiplying by 1000 gives the
        // milliseconds Date expects. For example, 1000 becomes 1,000,000 ms, 16 minutes 40 seconds
        // after the epoch, printed in the device's default time zone. Null or non-numeric input
        // makes parseLong throw.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));
        return sd;
    }

    /**
     * 显示热门评论
     */
    private void displayComment(JSONObject cmtinfo) {

        // Fills the single featured comment block already in the layout, not a list. cmtinfo must
        // carry nick, time, content and score_all.
        final TextView mCommentUserTv = (TextView) findViewById(R.id.comment_list_item_name);
        final TextView mCommentTimeTv = (TextView) findViewById(R.id.comment_list_item_time);
        final TextView mCommentContentTv = (TextView) findViewById(R.id.comment_list_item_con);
        final RatingBar mRatingBar = (RatingBar) findViewById(R.id.comment_list_item_ratingbar);

        mCommentUserTv.setText(cmtinfo.getString("nick"));
        mCommentTimeTv.setText(getTime(cmtinfo.getString("time")));
        mCommentContentTv.setText(cmtinfo.getString("content"));
        mRatingBar.setRating(cmtinfo.getFloatValue("score_all"));

        // A havevip value of 0 hides the VIP card entry and 1 shows it. Any other value leaves the
        // visibility as set by the layout or the previous load.
        if (mJiGouDetailInfo.getHavevip().equals("0")) {
            findViewById(R.id.jigou_main_vip_card_tv).setVisibility(View.GONE);
        }

        if (mJiGouDetailInfo.getHavevip().equals("1")) {
            findViewById(R.id.jigou_main_vip_card_tv)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示电话号码选择对话框
     */
    private void showTelDialog(final String[] telArray) {

        // Each array entry becomes one dialog item. The tapped index picks the number for the tel:
        // URI, which opens with ACTION_VIEW as in the single-number case.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择要拨打的电话号码");
        builder.setItems(telArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("tel:" + telArray[which]));
                startActivity(intent);
            }
        });

        builder.show();
    }

    /**
     * 定义分享界面
     */
    protected void showShareView() {
        // Title, image and link are all taken from mJiGouDetailInfo, so sharing needs a completed
        // detail load.
        sharePlatInfo = new SharePlatInfo();

        sharePlatInfo.setTitle(mJiGouDetailInfo.getName());
        sharePlatInfo.setImgPath(mJiGouDetailInfo.getImage());
        sharePlatInfo
                .setUrl("http://api.jigou-share.example/v1/index.php?g=Web&m=Share&a=organizationIndex&id="
                        + mJiGouDetailInfo.getId());

        // Each dialog callback builds its own ShareParams. WeChat friends, Moments, Renren and SMS
        // build them inline, while Tencent Weibo, Sina Weibo and QQ go through
        // shareJigouToPlatform.
        new CustomShareDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCompletePlatformListener(new CustomShareDialog.CompletePlatformListener() {

                    @Override
                    public void CompletePlatformWeixinFriend(
                            ) { // 微信朋友圈分享
                        // Moments gets a webpage share with the image passed as a URL.
                        Platform.ShareParams plat = new Platform.ShareParams();
                        plat.setShareType(Platform.SHARE_WEBPAGE);
                        plat.setTitle(sharePlatInfo.getTitle());
                        plat.setText(sharePlatInfo.getTitle());
                        plat.setImageUrl(sharePlatInfo.getImgPath());
                        plat.setUrl(sharePlatInfo.getUrl());

                        Platform platform = ShareSDK
                                .getPlatform(WechatMoments.NAME);
                        platform.setPlatformActionListener(JigouMainActivity.this); // 设置分享事件回调
                        // 执行分享
                        platform.share(plat);
                    }

                    @Override
                    public void CompletePlatformWeixin() { // 微信好友分享
                        Platform.ShareParams plat = new Platform.ShareParams();
                        plat.setShareType(Platform.SHARE_WEBPAGE);
                        plat.setText(sharePlatInfo.getTitle());
                        plat.setTitle(sharePlatInfo.getTitle());
                        // Friends gets decoded image data instead; loadImageSync blocks the
                        // calling thread until the image loads or fails.
                        plat.setImageData(ImageLoader.getInstance()
                                .loadImageSync(sharePlatInfo.getImgPath()));
                        plat.setUrl(sharePlatInfo.getUrl());

                        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                        platform.setPlatformActionListener(JigouMainActivity.this); // 设置分享事件回调
                        // 执行分享
                        platform.share(plat);
                    }

                    @Override
                    public void CompletePlatformTencentWeibo() {
                        // Only the Tencent Weibo and Renren paths show the loading dialog.
                        // handleMessage dismisses it when the listener reports cancel, error or
                        // completion.
                        showLoadDialog("分享中...");
                        shareJigouToPlatform(TencentWeibo.NAME);
                    }

                    @Override
                    public void CompletePlatformSina() { // 新浪
                        shareJigouToPlatform(SinaWeibo.NAME);
                    }

                    @Override
                    public void CompletePlatformRenren() {
                        showLoadDialog("分享中...");
                        Platform.ShareParams plat = new Platform.ShareParams();

                        log_unicode("img: " + sharePlatInfo.getImgPath());
                        plat.setImageUrl(sharePlatInfo.getImgPath());
                        // Renren gets a comment made of the title directly followed by the URL,
                        // with no separator.
                        plat.setComment(sharePlatInfo.getTitle()
                                + sharePlatInfo.getUrl());

                        Platform platform = ShareSDK.getPlatform(Renren.NAME);
                        platform.SSOSetting(true);
                        platform.setPlatformActionListener(JigouMainActivity.this); // 设置分享事件回调
                        // 执行分享
                        platform.share(plat);
                    }

                    @Override
                    public void CompletePlatformQQ() { // QQ
                        shareJigouToPlatform(QQ.NAME);
                    }

                    @Override
                    public void CompletePlatformShortMessage() { // 短消息
                        shareShortMessage();
                    }
                }).show();
    }

    /**
     * 分享教学机构详情
     */
    private void shareJigouToPlatform(String platName) {
        Platform.ShareParams plat = new Platform.ShareParams();

        // QQ gets separate title, title link, text and image fields. Every other platform gets a
        // single text of title and URL joined without a separator, plus the image URL.
        if (platName.equals(QQ.NAME)) {
            plat.setTitleUrl(sharePlatInfo.getUrl()); // 标题的超链接
            plat.setTitle(sharePlatInfo.getTitle());
            plat.setText(sharePlatInfo.getUrl());
            plat.setImageUrl(sharePlatInfo.getImgPath());
        } else {
            plat.setText(sharePlatInfo.getTitle() + sharePlatInfo.getUrl());
            plat.setImageUrl(sharePlatInfo.getImgPath());
        }

        Platform platform = ShareSDK.getPlatform(platName);
        // When the platform reports valid and an openId is stored, the share starts here and the
        // method returns.
        if (platform.isValid()) {
            String openId = SpUtil.getStringSp("openId");
            if (!TextUtils.isEmpty(openId)) {
                platform.setPlatformActionListener(this); // 设置分享事件回调
                platform.share(plat);
                return;
            }
        }
        // 授权
        platform.setPlatformActionListener(this); // 设置分享事件回调
        platform.share(plat);
    }

    /**
     * 短消息分享
     */
    private void shareShortMessage() {
        Platform.ShareParams plat = new Platform.ShareParams();
        // The SMS text is the title and the URL on separate lines.
        plat.setText(sharePlatInfo.getTitle() + "\n" + sharePlatInfo.getUrl());

        Platform platform = ShareSDK.getPlatform(ShortMessage.NAME);
        platform.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        platform.share(plat);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Only share actions are passed on; the stack trace is printed for every error, whatever
        // the action.
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(MSG_SHARE_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_SHARE) {
            // The platform travels in obj so handleMessage can choose the success toast by
            // platform name.
            Message msg = new Message();
            msg.what = MSG_SHARE_COMPLETE;
            msg.obj = platform;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_SHARE) {
            mHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dismisses the loading dialog for every share message, including paths that never showed
        // it.
        dismissLoadDialog();
        // obj is a Platform only for MSG_SHARE_COMPLETE. Cancel and error arrive as empty
        // messages, so platform is null there and is read only in the complete case.
        Platform platform = (Platform) msg.obj;
        switch (msg.what) {
            case MSG_SHARE_CANCEL: {

                showShortToast(R.string.share_cancel);
            }
            break;
            case MSG_SHARE_ERROR: {
                showShortToast(R.string.share_error);
            }
            break;
            case MSG_SHARE_COMPLETE: {
                // Only Tencent Weibo and Renren get a success toast; other platforms complete
                // without a message.
                if (platform.getName().equals(TencentWeibo.NAME)) {
                    showShortToast("分享微博成功!");
                } else if (platform.getName().equals(Renren.NAME)) {
                    showShortToast("分享人人网成功!");
                }

            }
            break;

        }
        // Returning false also lets the Handler's own handleMessage run; a plain Handler does
        // nothing there.
        return false;
    }

    private TuanAdapter tuanAdapter;
    /**
     * Row counts reported by TuanAdapter and YouAdapter. Both start at 2 and grow by 2 in onClick.
     */
    private int mTuanItemCount = 2;
    private int mYouItemCount = 2;
    private YouAdapter youAdapter;

    class TuanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is simply mTuanItemCount. The adapter holds no data, getItem returns null,
            // and every row is a freshly inflated youhui_item, so rows show only the layout's own
            // content.
            return mTuanItemCount;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = JigouMainActivity.this.getLayoutInflater().inflate(
                    R.layout.youhui_item, null);

            return view;
        }

    }

    class YouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same scheme as TuanAdapter, driven by mYouItemCount.
            return mYouItemCount;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = JigouMainActivity.this.getLayoutInflater().inflate(
                    R.layout.youhui_item, null);

            return view;
        }
    }
}
