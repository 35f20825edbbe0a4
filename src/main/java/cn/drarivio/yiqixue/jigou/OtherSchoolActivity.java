/*
 * Lists the other organizations linked to a branch, page by page, and opens an organization's main
 * page when a row is tapped. The branch id comes from the BRANCH_ID_CODE extra.
 * callOrgnizationOtherList sends it with the selected city, the location and mPageIndex, and its
 * callback appends the results to the OrganizationAdapter. The refresh listener resets to page 1
 * and clears the adapter before fetching, and load-more moves to the next page.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.OrganizationAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.OrganizationBean;
import cn.drarivio.yiqixue.eitity.OrganizationInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 这是非线上机构页面显示
 */
public class OtherSchoolActivity extends BaseActivity {
    /**
     * Extra key that a caller uses to pass in the branch id.
     */
    public static final String BRANCH_ID_CODE = "branch_id";
    private XListView mListView;
    private String mBranchId;
    private OrganizationAdapter mOtherSchoolListAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.other_school_activity);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.other_school_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 //跳转到相应的机构主页
                Intent intent = new Intent(OtherSchoolActivity.this,JigouMainActivity.class);
                // The tapped row's OrganizationInfo id is passed on as "jigou_id", the key the
                // organization activities in this package read.
                intent.putExtra("jigou_id",((OrganizationInfo)parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is cleared before the request, so the list stays empty while page 1
                // loads.
                mPageIndex = 1;
                mOtherSchoolListAdapter.clear();
                mOtherSchoolListAdapter.notifyDataSetChanged();
                callOrgnizationOtherList();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                callOrgnizationOtherList();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mBranchId = getIntent().getStringExtra(BRANCH_ID_CODE);
        mOtherSchoolListAdapter = new OrganizationAdapter(OtherSchoolActivity.this);
        // The adapter is attached before autoRefresh, because the refresh listener clears and
        // fills it.
        mListView.setAdapter(mOtherSchoolListAdapter);
        mListView.autoRefresh();
    }

    private void callOrgnizationOtherList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("branch_id", mBranchId);
        requestParams.put("city", YqxApplication.getInstance().mSelectCityName);
        requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
        requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
        requestParams.put("page", mPageIndex);
        HttpAPI.orgnizationOtherList(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                // Page 1 comes from refresh, so the refresh indicator is stopped; any other page
                // came from load-more.
                if (mPageIndex == 1){
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (responseCode == 200) {
                    OrganizationBean baseBean = JSONObject.parseObject(responseValue, OrganizationBean.class);
                    if (baseBean.getCode() == 1) {
                        List<OrganizationInfo> infos = baseBean.getData();
                        // An empty or missing page turns load-more off and shows a toast.
                        if (infos != null && infos.size() > 0){
                            mOtherSchoolListAdapter.addData(infos);
                            mOtherSchoolListAdapter.notifyDataSetChanged();
                            // A short page is treated as the last one: 6 results turn load-more
                            // off.
                            if (infos.size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        apiError(baseBean);
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (mPageIndex > 1) mPageIndex--;
                    }
                } else {
                    httpError(responseCode);
                    // Page 1 is never stepped back, so a failed refresh keeps the index at 1.
                    if (mPageIndex > 1) mPageIndex--;
                }
            }
        });
    }
}
