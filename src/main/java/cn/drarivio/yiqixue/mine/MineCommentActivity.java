/*
 * Shows three pageable lists of comment records for the signed-in member in one XListView, with a
 * three-button radio group at the top choosing which list is shown. Each tab has its own adapter.
 * mAdapterStatus records the visible one, and callSwitch turns it into a type string for
 * httpGetMyComment. Pull-to-refresh clears all three adapters and resets the shared page counter
 * mPageIndex to 1, while load-more raises it by one. Either way, one page is then fetched and
 * appended to the adapter that matches the requested type.
 */
package cn.drarivio.yiqixue.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.MineCommentAdapter;
import cn.drarivio.yiqixue.adapter.MineReplyAdapter;
import cn.drarivio.yiqixue.adapter.ReplyMineAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.MyCommentBean;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MineCommentActivity extends BaseActivity {

    // 评论模块ListView
    private XListView mListView;
    // 顶部切换栏
    private RadioGroup cTopRadioGroup;

    // 模块适配器
    private MineCommentAdapter mCommentAdapter;
    private MineReplyAdapter mReplyAdapter;
    private ReplyMineAdapter replyMineAdapter;

    // 标识当前适配器状态
    private int mAdapterStatus = 0;
    /**
     * These values match the three buttons handled in onCheckedChanged and pick the type string in
     * callSwitch; 0 is also the start value of mAdapterStatus, matching the comment adapter that
     * startInvoke shows first.
     */
    private final int STATUS_MINE_COMMNET = 0;
    private final int STATUS_MINE_REPLY = 1;
    private final int STATUS_REPLY_MINE = 2;

    /**
     * Sent as the type request parameter, then compared again in the response callback to pick the
     * adapter that receives the page.
     */
    private final String MINE_COMMENT = "mycomment";
    private final String MINE_REPLY = "myreply";
    private final String REPLY_MINE = "replymy";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine_comment);
    }

    @Override
    protected void initWidget() {
        mListView = (XListView) findViewById(R.id.listview_comnet);
        cTopRadioGroup = (RadioGroup) findViewById(R.id.commnet_top_radiogroup);
        ((RadioButton) cTopRadioGroup.getChildAt(0)).setChecked(true);
        // The first button is checked before this listener is attached, so that initial check does
        // not cause a second load.
        cTopRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button changes the status and the adapter together; an unknown id
                // leaves both as they were, but autoRefresh still runs.
                switch (checkedId) {
                    case R.id.radiobtn_mine_comment:
                        mAdapterStatus = STATUS_MINE_COMMNET;
                        mListView.setAdapter(mCommentAdapter);
                        break;
                    case R.id.radiobtn_mine_reply:
                        mAdapterStatus = STATUS_MINE_REPLY;
                        mListView.setAdapter(mReplyAdapter);
                        break;
                    case R.id.radiobtn_reply_mine:
                        mAdapterStatus = STATUS_REPLY_MINE;
                        mListView.setAdapter(replyMineAdapter);
                        break;
                }
                mListView.autoRefresh();
            }
        });
        // These listeners use the three adapters created in startInvoke, so they must not fire
        // before it has run.
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // All three adapters are cleared, not only the visible one, so any tab shown later
                // starts again from page 1.
                mCommentAdapter.clear();
                mReplyAdapter.clear();
                replyMineAdapter.clear();
                mPageIndex = 1;
                callSwitch();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // There is no upper limit here; load-more is switched off by disablePullLoad in
                // the response handler once a short or empty page arrives.
                mPageIndex++;
                callSwitch();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mCommentAdapter = new MineCommentAdapter(this);
        mReplyAdapter = new MineReplyAdapter(this);
        replyMineAdapter = new ReplyMineAdapter(this);
        mListView.setAdapter(mCommentAdapter);
        mListView.autoRefresh();
    }

    /**
     * A status outside the three constants sends no request.
     */
    private void callSwitch() {
        switch (mAdapterStatus) {
            case STATUS_MINE_COMMNET:
                httpGetMyComment(MINE_COMMENT);
                break;
            case STATUS_MINE_REPLY:
                httpGetMyComment(MINE_REPLY);
                break;
            case STATUS_REPLY_MINE:
                httpGetMyComment(REPLY_MINE);
                break;
        }
    }

    private void httpGetMyComment(final String type) {
        // A member id that is empty or "0" counts as not signed in: the login screen opens, this
        // activity finishes and no request is sent.
        if (TextUtils.isEmpty(YqxApplication.getInstance().mUserInfo.getMemberid())
                || YqxApplication.getInstance().mUserInfo.getMemberid().equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            showLoadDialog();
            RequestParams requestParams = new RequestParams();
            requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
            requestParams.put("type", type);
            requestParams.put("page", mPageIndex);
            // Location is sent with every comment type, not only one of them.
            requestParams.put("lat", YqxApplication.getInstance().mGeoLat);
            requestParams.put("lng", YqxApplication.getInstance().mGeoLng);
            HttpAPI.getMyComment(requestParams, new HttpRequestListener() {

                @Override
                public void onRequestFinish(int statusCode, String responseValue) {
                    dismissLoadDialog();
                    log_unicode(responseValue);
                    // mPageIndex still holds the requested page here, so page 1 means this answers
                    // a refresh and any higher page means a load-more.
                    if (mPageIndex == 1) {
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    if (statusCode == 200) {
                        MyCommentBean baseBean = JSONObject.parseObject(
                                responseValue, MyCommentBean.class);
                        if (baseBean.getCode() == 1) {
                            List<MyCommentBean.MyCommnet> infos = baseBean.getData();
                            if (infos != null && infos.size() > 0) {
                                // The captured type, not mAdapterStatus, picks the adapter, so a
                                // page that arrives after the user switches tabs still lands in
                                // the list it was requested for.
                                if (type.equals(MINE_COMMENT)) {
                                    mCommentAdapter.addData(infos);
                                    mCommentAdapter.notifyDataSetChanged();
                                } else if (type.equals(MINE_REPLY)) {
                                    mReplyAdapter.addData(infos);
                                    mReplyAdapter.notifyDataSetChanged();
                                } else if (type.equals(REPLY_MINE)) {
                                    replyMineAdapter.addData(infos);
                                    replyMineAdapter.notifyDataSetChanged();
                                }
                                // Fewer than 10 items is taken as the last page: a page of 7
                                // switches load-more off, while a full page of 10 leaves it on.
                                if (infos.size() < 10) {
                                    mListView.disablePullLoad();
                                }
                            } else {
                                mListView.disablePullLoad();
                                showShortToast(R.string.orgnization_none_data_text);
                            }
                        } else {
                            // Any code other than 1 in a 200 response also ends load-more for this
                            // list.
                            apiError(baseBean);
                            mListView.disablePullLoad();
                        }
                    } else {
                        // On a non-200 status, the load-more state is left unchanged and a failed
                        // page is asked for again on the next load-more.
                        if (mPageIndex > 1) {
                            mPageIndex--;
                        }
                        httpError(statusCode);
                    }
                }
            });
        }
    }
}
