/*
 * Shows the signed-in member's history in one XListView as three pageable tabs for organizations,
 * courses and activities, chosen by a radio group at the top. Each tab has its own adapter and its
 * own fetch method, and mAdapterStatus decides which method callSwitch runs. Refresh clears all
 * three adapters and sets the shared page counter mPageIndex to 1, while load-more increments it.
 * Each fetch method then sends one page request to HttpAPI.getMyHistory with its own type string
 * and appends the result to its own adapter. The sign-in check runs once in callSwitch, before any
 * fetch.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.CoursesListAdapter;
import cn.drarivio.yiqixue.adapter.MineActivityAdapter;
import cn.drarivio.yiqixue.adapter.OrganizationAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CoursesBean;
import cn.drarivio.yiqixue.eitity.CoursesInfo;
import cn.drarivio.yiqixue.eitity.MyActivityBean;
import cn.drarivio.yiqixue.eitity.OrganizationBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MineFootPrintsActivity extends BaseActivity {

    private XListView mListView;
    private RadioGroup cTopRadioGroup;

    // 三个模块的适配器
    private OrganizationAdapter mOragnizationAdapter;
    private CoursesListAdapter mCourseAdapter;
    private MineActivityAdapter mActivityAdapter;

    /**
     * Each value matches one tab button in onCheckedChanged and one fetch method in callSwitch;
     * the start value is the organization tab, whose adapter startInvoke shows first.
     */
    private final int STATUS_ORGANIZATION = 0;
    private final int STATUS_COURSE = 1;
    private final int STATUS_ACTIVITY = 2;
    private int mAdapterStatus = STATUS_ORGANIZATION;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_footprints);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.listview_footprints);
        cTopRadioGroup = (RadioGroup) findViewById(R.id.footprints_top_radiogroup);
        ((RadioButton) cTopRadioGroup.getChildAt(0)).setChecked(true);
        // Checking the first button happens before this listener is attached, so it does not cause
        // a second load on start.
        cTopRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The status and the adapter are changed together so that callSwitch fetches into
                // the list that is on screen; an unknown id changes neither but still calls
                // autoRefresh.
                switch (checkedId) {
                    case R.id.radiobtn_teaching_points:
                        mAdapterStatus = STATUS_ORGANIZATION;
                        mListView.setAdapter(mOragnizationAdapter);
                        break;
                    case R.id.radiobtn_course:
                        mAdapterStatus = STATUS_COURSE;
                        mListView.setAdapter(mCourseAdapter);
                        break;
                    case R.id.radiobtn_activity:
                        mAdapterStatus = STATUS_ACTIVITY;
                        mListView.setAdapter(mActivityAdapter);
                        break;
                }
                mListView.autoRefresh();
            }
        });
        // These listeners use the adapters built in startInvoke, so they must not fire before it
        // has run.
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // Every adapter is emptied, not just the visible one, so a refresh on any tab
                // makes every tab start again from page 1.
                mOragnizationAdapter.clear();
                mCourseAdapter.clear();
                mActivityAdapter.clear();
                mPageIndex = 1;
                callSwitch();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page number is raised before the request is sent; the fetch methods lower it
                // again if the server answers with a non-200 status.
                mPageIndex++;
                callSwitch();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mOragnizationAdapter = new OrganizationAdapter(this);
        mCourseAdapter = new CoursesListAdapter(this);
        mActivityAdapter = new MineActivityAdapter(this);
        mListView.setAdapter(mOragnizationAdapter);
        mListView.autoRefresh();
    }

    private void callSwitch() {
        // An empty member id or "0" is treated as signed out: the login screen opens, this
        // activity finishes and none of the three fetches runs.
        if (TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid())
                || YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // A status outside the three constants sends nothing, and the list is left in its
            // refreshing or loading state.
            switch (mAdapterStatus) {
                case STATUS_ORGANIZATION:
                    httpGetOrgnizationList();
                    break;
                case STATUS_COURSE:
                    httpGetCourseList();
                    break;
                case STATUS_ACTIVITY:
                    httpGetActivityList();
                    break;
            }
        }
    }

    /**
     * 获取机构列表信息
     */
    private void httpGetOrgnizationList() {
        // The dialog shown here is dismissed at the start of the callback, whatever the outcome.
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("page", mPageIndex);
        // This type string selects organization records from the shared history endpoint; the
        // course and activity fetches differ only in this value, their bean class, their adapter
        // and, for activities, the location fields.
        requestParams.put("type", "organization");
        HttpAPI.getMyHistory(requestParams, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                // mPageIndex has not changed yet, so page 1 means this ends a refresh and any
                // higher page means it ends a load-more.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    OrganizationBean baseBean = JSONObject.parseObject(
                            responseValue, OrganizationBean.class);
                    if (baseBean.getCode() == 1) {
                        List<OrganizationInfo> infos = baseBean.getData();
                        if (infos != null && infos.size() > 0) {
                            // Each fetch method writes to its own fixed adapter, so a page that
                            // arrives after a tab switch still goes to the list it was requested
                            // for.
                            mOragnizationAdapter.addData(infos);
                            mOragnizationAdapter.notifyDataSetChanged();
                            // A page of fewer than 10 items is taken as the last one: for example,
                            // 4 items switch load-more off, while 10 leave it on for the next
                            // page.
                            if (infos.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        // A 200 response with a code other than 1 also stops further load-more for
                        // this tab.
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                } else {
                    // After a failed load-more, for example of page 3, the counter goes back to 2
                    // so the next load-more asks for page 3 again; page 1 is never lowered.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * 获取当前用户的课程列表
     */
    private void httpGetCourseList() {
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("page", mPageIndex);
        requestParams.put("type", "course");
        HttpAPI.getMyHistory(requestParams, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                // The log text is prefixed with the Chinese word for course, so the course
                // response can be told apart from the other two.
                log_unicode("课程: " + responseValue);
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    CoursesBean baseBean = JSONObject.parseObject(responseValue,
                            CoursesBean.class);
                    if (baseBean.getCode() == 1) {
                        List<CoursesInfo> infos = baseBean.getData();
                        if (infos != null && infos.size() > 0) {
                            mCourseAdapter.addData(infos);
                            mCourseAdapter.notifyDataSetChanged();
                            // The same 10-item rule ends paging for courses as for the other two
                            // tabs.
                            if (infos.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                } else {
                    // On a non-200 status the page counter is stepped back, so the same course
                    // page is requested again.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }

    /**
     * 获取当前用户的活动信息
     */
    private void httpGetActivityList() {
        showLoadDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("page", mPageIndex);
        requestParams.put("type", "activity");
        // Only the activity request carries the device location; the organization and course
        // requests send member id, page and type only.
        requestParams.put("lat", YqxApplication.getInstance().mGeoLat);
        requestParams.put("lng", YqxApplication.getInstance().mGeoLng);
        HttpAPI.getMyHistory(requestParams, new HttpRequestListener() {

            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode(responseValue);
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    MyActivityBean baseBean = JSONObject.parseObject(
                            responseValue, MyActivityBean.class);
                    if (baseBean.getCode() == 1) {
                        List<MyActivityBean.MyActivity> infos = baseBean.getData();
                        if (infos != null && infos.size() > 0) {
                            mActivityAdapter.addData(infos);
                            mActivityAdapter.notifyDataSetChanged();
                            // A short activity page, for example 9 items, ends load-more just as
                            // in the other two fetches.
                            if (infos.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        apiError(baseBean);
                        mListView.disablePullLoad();
                    }
                } else {
                    // A failed load-more steps the page back so the next attempt repeats it, while
                    // a failed refresh stays at page 1.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }
}
