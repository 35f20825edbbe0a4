/*
 * Lists the member's favorited courses or activities in one pull-to-refresh list and switches
 * between two adapters with a radio group. mAdapterStatus records the active tab. Refresh and
 * load-more both go through callSwitch, which calls the matching request method, and each request
 * uses the inherited mPageIndex and appends its page to its own adapter. Course screens opened
 * through startActivityToCourses report back in onActivityResult, which can reload the course list
 * and set isFavChange. Leaving through the back button or the back key returns isFavChange to the
 * caller as an OK result.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.CoursesListAdapter;
import cn.drarivio.yiqixue.adapter.MineActivityAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CoursesBean;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.eitity.MyActivityBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MineCollectActivity extends BaseActivity {

    /**
     * Rediobutton：KeyId，0代表课程，1代表活动
     */
    private int mAdapterStatus = 0;
    /**
     * These two values are the only ones mAdapterStatus takes, and callSwitch dispatches on them.
     */
    private final int STATUS_COURSE = 0;
    private final int STATUS_ACTIVITY = 1;

    private XListView mListView;
    private RadioGroup cTopRadioGroup;
    /**
     * Request code that lets onActivityResult recognize a return from a course screen.
     */
    private static int START_TO_COURSES_CODE = 100;

    private CoursesListAdapter mCourseAdapter;
    private MineActivityAdapter mActivityAdapter;


    /**
     * Becomes true once a returned course screen reports a "fav" value of 收藏. It is never reset
     * and is sent back as the "isFavChange" extra.
     */
    private boolean isFavChange = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_collect);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.listview_collect);
        cTopRadioGroup = (RadioGroup) findViewById(R.id.collect_top_radiogroup);
        ((RadioButton) cTopRadioGroup.getChildAt(0)).setChecked(true);
        cTopRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Any checked id other than the course button selects activities. The adapter is
                // swapped and then the list is asked to refresh.
                if(checkId == R.id.collect_course_radiobtn){
                    mAdapterStatus = STATUS_COURSE;
                    mListView.setAdapter(mCourseAdapter);
                }else{
                    mAdapterStatus = STATUS_ACTIVITY;
                    mListView.setAdapter(mActivityAdapter);
                }
                mListView.autoRefresh();
            }
        });
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Both adapters are emptied, not only the visible one. The single shared page
                // counter resets to 1 for whichever tab callSwitch then loads.
                mCourseAdapter.clear();
                mActivityAdapter.clear();
                mPageIndex = 1;
                callSwitch();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                callSwitch();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mCourseAdapter  = new CoursesListAdapter(this);
        mActivityAdapter = new MineActivityAdapter(this);
        mListView.setAdapter(mCourseAdapter);
        mListView.autoRefresh();
    }

    /**
     * Routes a refresh or load-more to the request for the active tab; mAdapterStatus always holds
     * one of the two handled values.
     */
    private void callSwitch(){
        switch(mAdapterStatus){
            case STATUS_COURSE:
                httpGetMyFavCourse();
                break;
            case STATUS_ACTIVITY:
                httpGetMyFavActiity();
                break;
        }
    }

    //判断是否是从收藏详情中跳转回来
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {

        //收藏课程详情
        if(requestCode == START_TO_COURSES_CODE && resultCode == RESULT_OK){
            // Only a course-screen return with RESULT_OK reaches here. A "fav" extra of 收藏 reloads
            // course page 1 directly, bypassing callSwitch, and marks the favorites as changed.
            Bundle bundle = data.getExtras();
            String textFav = bundle.getString("fav");
            log_unicode("是否收藏： " + textFav);
            if (textFav.equals("收藏")) {
                isFavChange = true;
                mCourseAdapter.clear();
                mPageIndex = 1;
                httpGetMyFavCourse();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests one page of favorited courses for the member and appends it to the course adapter.
     */
    private void httpGetMyFavCourse(){
        showLoadDialog();
        if(TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid()) ||
                YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")){
            //未登录状态,跳转到登录页
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("page",mPageIndex);
        HttpAPI.courseMyFav(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                if(mPageIndex == 1){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }
                if(statusCode == 200){
                    CoursesBean baseBean = JSONObject.parseObject(responseValue, CoursesBean.class);
                    if(baseBean.getCode() == 1){
                        List<CoursesInfo> infos = baseBean.getData();

                        if(infos != null && infos.size() > 0){
                            mCourseAdapter.addData(infos);
                            mCourseAdapter.notifyDataSetChanged();
                            // Same last-page rule as activities: fewer than 10 courses disables
                            // load-more.
                            if(infos.size() < 10){
                                mListView.disablePullLoad();
                            }
                        }else{
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    }else{
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                }else{
                    // On an HTTP failure a later page is rolled back so the next load-more retries
                    // it; page 1 stays at 1.
                    if(mPageIndex > 1){
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * Course screens must be opened through this method so their result arrives with request code
     * 100.
     */
    public void startActivityToCourses(Intent intent){
        startActivityForResult(intent, START_TO_COURSES_CODE);
    }

    /**
     * Requests one page of favorited activities and appends it to the activity adapter, following
     * the same paging and error rules as the course request.
     */
    private void httpGetMyFavActiity(){
        if(TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid()) ||
                YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")){
            //未登录状态,跳转到登录页
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        showLoadDialog();

        RequestParams params = new RequestParams();
        params.put("memberid",YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("page",mPageIndex);
        // The time parameter is always sent empty.
        params.put("time","");

        HttpAPI.getActivityMyFav(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                if(mPageIndex == 1){
                    mListView.stopRefresh();
                }else{
                    mListView.stopLoadMore();
                }

                if(statusCode == 200){
                    MyActivityBean baseBean = JSONObject.parseObject(responseValue, MyActivityBean.class);
                    if(baseBean.getCode() == 1){
                        List<MyActivityBean.MyActivity> infos = baseBean.getData();

                        if(infos != null && infos.size() > 0){
                            mActivityAdapter.addData(infos);
                            mActivityAdapter.notifyDataSetChanged();
                            // A page of 7 activities disables load-more, while a full page of 10
                            // leaves it on.
                            if(infos.size() < 10){
                                mListView.disablePullLoad();
                            }
                        }else{
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    }else{
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                }else{
                    // HTTP failures roll back a later page so the same page is asked for again.
                    if(mPageIndex > 1){
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here, and it leaves through the same path as the back
        // key.
        switch(view.getId()){
            case R.id.activity_back_bgn:
                finishCollectActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断返回按钮是否按下
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishCollectActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports whether any course favorite changed, as an OK result with the "isFavChange" extra,
     * then closes the screen.
     */
    private void finishCollectActivity(){
        Intent intent = new Intent();
        intent.putExtra("isFavChange", isFavChange);
        setResult(RESULT_OK, intent);
        finish();
    }
}
