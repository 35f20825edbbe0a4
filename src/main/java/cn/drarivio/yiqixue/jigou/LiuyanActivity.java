/*
 * Shows the message thread between the current member and one organization, and lets the member
 * post to it. startInvoke reads the organization id from the "jigou_id" extra. getMessageList then
 * fetches the page named by mPageIndex, which the refresh and load-more listeners set before they
 * call it, and its callback fills mDataList for the inner adapter. addMessage posts the typed text
 * and, on success, appends a local copy instead of reloading the list. Leaving by the back button
 * or the back key returns a result carrying read=true.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.MesageListBean;
import cn.drarivio.yiqixue.eitity.MesageListInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Description : 机构留言的Activity
 */
public class LiuyanActivity extends BaseActivity {

    /**
     * Messages in display order, shared with LiuyanListAdapter; a page-1 reply replaces the
     * contents, while later pages and sent messages are appended.
     */
    private ArrayList<MesageListInfo> mDataList;
    private LiuyanListAdapter adapter;
    private XListView mListView;
    private String mJiGouId;
    /**
     * Makes only the first getMessageList call show the loading dialog; later refreshes and
     * load-mores run without it.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_liuyan);
    }

    @Override
    protected void initWidget() {
        mDataList = new ArrayList<MesageListInfo>();
        adapter = new LiuyanListAdapter();
        mListView = (XListView) findViewById(R.id.liuyan_listview);
        mListView.setAdapter(adapter);
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; the callback appends it and steps the index
                // back if the request fails.
                mPageIndex++;
                getMessageList();
            }
        });
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the callback clears the list before it adds the
                // new data.
                mPageIndex = 1;
                getMessageList();
            }
        });

    }

    @Override
    protected void startInvoke() {
        // The id must be read before the first fetch, because every request sends it as branch_id.
        mJiGouId = getIntent().getStringExtra("jigou_id");
        getMessageList();
    }

    /**
     * 获取机构留言列表
     */
    private void getMessageList() {
        log("branch_id: " + mJiGouId);
        if (isFirst) {
            showLoadDialog();
            isFirst = false;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("branch_id", mJiGouId);
        requestParams.put("page", mPageIndex);
        // member_id is read from the application's user info on each call, so that user info must
        // already be set.
        requestParams.put("member_id", YqxApplication.getInstance().mUserInfo.getMemberid());
        HttpAPI.getMessageList(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int responseCode, String responseValue) {
                // The list is cleared in the callback, not in onRefresh, so old messages stay
                // visible until the new page arrives.
                if (mPageIndex == 1) {
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                }
                // Both indicators are stopped whatever the outcome, because this one callback
                // serves both refresh and load-more.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                dismissLoadDialog();
                if (responseCode == 200) {
                    MesageListBean baseBean =  JSONObject.parseObject(responseValue, MesageListBean.class);
                    if (baseBean.getCode() == 1) {
                        mDataList.addAll(baseBean.getData());
                        adapter.notifyDataSetChanged();
                        // A page shorter than 10 is treated as the last one: a page of 7 messages
                        // turns load-more off.
                        if (baseBean.getData().size() < 10) {
                            mListView.disablePullLoad();
                        }
                    } else {
                        apiError(baseBean);
                        // A failed page is given back, so the next load-more asks for it again.
                        mPageIndex--;
                    }
                } else {
                    httpError(responseCode);
                    mPageIndex--;
                }
            }
        });
    }

    /**
     * 提交留言
     */
    private void addMessage() {
        final String content = ((EditText)findViewById(R.id.liuyan_content)).getText().toString();
        // Only an exactly empty string is refused; text made only of spaces is still sent.
        if (content.equals("")) {
            showShortToast("请输入内容");
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("branch_id", mJiGouId);
            requestParams.put("content", content);
            requestParams.put("member_id", YqxApplication.getInstance().mUserInfo.getMemberid());
            HttpAPI.AddMessage(requestParams, new HttpRequestListener() {
                @Override
                public void onRequestFinish(int responseCode, String responseValue) {
                    dismissLoadDialog();
                    if (responseCode == 200) {
                        BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
                        if (baseBean.getCode() == 1) {
                            // On success the list is not fetched again. A local entry of type
                            // "member", holding only the message and the type, is appended, and
                            // getView draws it on the member side.
                            MesageListInfo info = new MesageListInfo();
                            info.setMessage(content);
                            info.setType("member");
                            mDataList.add(info);
                            adapter.notifyDataSetChanged();
                            // Selecting the position equal to the count scrolls to the end of the
                            // list, which brings the new message into view.
                            mListView.setSelection(adapter.getCount());
                            ((EditText)findViewById(R.id.liuyan_content)).getText().clear();
                        } else {
                            apiError(baseBean);
                        }
                    } else {
                        httpError(responseCode);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_bgn:
                LiuYanActivityFinish();
                break;
            case R.id.liuyan_send_btn:
                addMessage();
                break;
        }
    }

    /**
     * 处理返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LiuYanActivityFinish();
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Hands the caller RESULT_OK with read=true and closes the screen; both the back button and
     * the back key come here.
     */
    private void LiuYanActivityFinish() {
        Intent intent = new Intent();
        intent.putExtra("read", true);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Builds one row for each entry of mDataList, reading the entry directly by position.
     */
    class LiuyanListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mDataList.size();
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
            // Each row is inflated fresh and contains both layouts; the entry's type decides which
            // one is shown.
            View view = getLayoutInflater().inflate(R.layout.liuyan_listview_item, null);
            View type1View = view.findViewById(R.id.liuyan_type1);
            View type2View = view.findViewById(R.id.liuyan_type2);
            MesageListInfo info = mDataList.get(position);
            // A "member" entry shows the type2 layout and a "branch" entry the type1 layout; any
            // other type leaves both as the layout file sets them. The type must not be null,
            // since equals is called on it.
            if (info.getType().equals("member")) {
                type1View.setVisibility(View.GONE);
                type2View.setVisibility(View.VISIBLE);
            } else if (info.getType().equals("branch")) {
                type1View.setVisibility(View.VISIBLE);
                type2View.setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.liuyan_item_member_tv)).setText(info.getMessage());
            ((TextView) view.findViewById(R.id.liuyan_item_bran_tv)).setText(info.getMessage());
            // Both text views and both icons get the same message and image; only the ones inside
            // the visible layout are seen.
            ImageLoad.loadImage(info.getHeadImageURL(), (ImageView) view.findViewById(R.id.type2_icon));
            ImageLoad.loadImage(info.getHeadImageURL(), (ImageView) view.findViewById(R.id.type1_icon));
            return view;
        }
    }
}
