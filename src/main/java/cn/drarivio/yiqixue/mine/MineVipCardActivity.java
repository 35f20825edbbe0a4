/*
 * Shows the logged-in member's cards, one page at a time, in a pull-to-refresh XListView backed by
 * VipCardAdapter. A refresh empties the adapter and resets the inherited page index mPageIndex to
 * 1. Load-more moves to the next page, and both paths end in httpGetMyVipCard, which appends
 * results and decides whether further pages exist.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.VipCardAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MyVipCardBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

// 我的会员卡
public class MineVipCardActivity extends BaseActivity {
    private XListView mListView;
    private VipCardAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_vip_card);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.listview_vip_card);
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is emptied before the request, so the list stays empty until page 1
                // returns.
                mAdapter.clear();
                mPageIndex = 1;
                httpGetMyVipCard();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and rolled back if the request fails.
                mPageIndex++;
                httpGetMyVipCard();
            }
        });
    }

    @Override
    protected void startInvoke() {
        // The adapter is created before any refresh can fire, because the refresh listener
        // dereferences mAdapter.
        mAdapter = new VipCardAdapter(MineVipCardActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.autoRefresh();
    }

    private void httpGetMyVipCard() {
        // An empty member id or "0" counts as not logged in: the login screen opens, this screen
        // finishes, and no request is sent.
        if (TextUtils.isEmpty(YqxApplication.getInstance()
                .mUserInfo.getMemberid())
                || YqxApplication.getInstance().mUserInfo.getMemberid()
                .equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance()
                .mUserInfo.getMemberid());
        params.put("page", mPageIndex);
        HttpAPI.orgnizationMyApplication(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                log_unicode("responseValue: " + responseValue);
                // Page 1 means a refresh is running, any higher page means a load-more, so the
                // matching indicator is stopped.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (statusCode == 200) {
                    MyVipCardBean myVipCardBean = JSONObject.parseObject(responseValue, MyVipCardBean.class);
                    if (myVipCardBean.getCode() == 1) {
                        if (myVipCardBean != null && myVipCardBean.getData().size() > 0) {
                            mAdapter.addData(myVipCardBean.getData());
                            mAdapter.notifyDataSetChanged();
                            // A page shorter than 10 items is taken as the last. For example, 7
                            // items disables load-more, while exactly 10 keeps it on, and the
                            // next, empty page disables it and shows the no-data toast.
                            if (myVipCardBean.getData().size() < 10) {
                                mListView.disablePullLoad();
                            }
                        } else {
                            mListView.disablePullLoad();
                            showShortToast(R.string.orgnization_none_data_text);
                        }
                    } else {
                        apiError(myVipCardBean);
                        mListView.disablePullLoad();
                    }
                } else {
                    // Page 1 is never decremented, so the index cannot drop below 1.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    httpError(statusCode);
                }
            }
        });
    }
}
