/*
 * Shows a chat between the signed-in member and one other member, whose id arrives as an Intent
 * extra, loading messages in batches and sending new ones. startInvoke reads both ids, attaches
 * the adapter and makes the first load. Each later pull on the list loads again, using the addtime
 * cursor kept in mLastAddTime. Each loaded batch is reversed and inserted at the top of
 * mJiNengLiaoTianList, which the inner adapter draws. Sending clears the list and the cursor,
 * reloads from scratch and, through mSendMsgStatus, scrolls to the bottom once the new rows are
 * shown.
 */
package cn.drarivio.yiqixue.discover;

import android.text.TextUtils;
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
import cn.drarivio.yiqixue.eitity.JiNengLiaoTianBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 和他人（高手）聊天
 */
public class LiaoTianActivity extends BaseActivity {

    /**
     * 对方的MemberId字段
     */
    public static final String LIAOTIAN_OTHER_MEMBERID_CODE = "liaotian_other_memberid";

    /**
     * Set in startInvoke and compared in getView, so it must be filled before the adapter draws
     * any row. The requests read the id from the application again instead of using this field.
     */
    private String mMemberId;

    /** 和对方聊天的MemberId */
    private String mOtherMemberId;

    /**
     * Holds every message shown, in display order. Loads only insert at index 0, and only a
     * successful send empties it.
     */
    private List<JiNengLiaoTianBean.JiNengLiaoTianInfo> mJiNengLiaoTianList = new ArrayList<JiNengLiaoTianBean.JiNengLiaoTianInfo>();

    private XListView mListView;
    private LiaoTianListAdapter mLiaoTianAdapter;
    private EditText mEditText;

    /**
     * 最后一条消息的addtime
     */
    private String mLastAddTime;

    /**
     * 当前是否是发送成功后的列表展示，true:处理发送成功后的定位，false:不需要处理
     */
    private boolean mSendMsgStatus = false;


    @Override
    protected void setContentView() {
        setContentView(R.layout.liaotian_activity);
    }

    @Override
    protected void initWidget() {

        mListView = (XListView) findViewById(R.id.liaotian_listview);
        mEditText = (EditText) findViewById(R.id.liaotian_edit);

        // Only the pull-down gesture loads here, because callGetSkillTalkList disables pull-up
        // loading after each response.
        mListView.setRefreshTitle("下拉加载", "松开加载更多");

        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull asks for the batch that follows the cursor in mLastAddTime and puts it
                // above the rows already shown.
                callGetSkillTalkList();
            }
        });
    }

    @Override
    protected void startInvoke() {

        mMemberId = YqxApplication.getInstance().mUserInfo.getMemberid();
        // Sent as othermemberid on both the list call and the send call.
        mOtherMemberId = getIntent().getStringExtra(LIAOTIAN_OTHER_MEMBERID_CODE);

        mLiaoTianAdapter = new LiaoTianListAdapter();
        mListView.setAdapter(mLiaoTianAdapter);

        // The first load runs with mLastAddTime unset, and its converted value becomes the cursor
        // sent.
        callGetSkillTalkList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.liaotian_send_btn) {
            callSkillTalking();
        }
    }


    /**
     * 调用发送聊天消息接口
     */
    private void callSkillTalking() {

        // Trimming makes input of only spaces count as empty, so it is refused with a toast.
        String sendContent = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(sendContent)) {
            showShortToast("请输入要发送的内容");
        } else {

            RequestParams requestParams = new RequestParams();

            requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
            requestParams.put("othermemberid", mOtherMemberId);
            requestParams.put("content", sendContent);

            HttpAPI.SkillTalking(requestParams, new HttpRequestListener() {
                @Override
                public void onRequestFinish(int statusCode, String responseValue) {
                    if (statusCode == 200) {
                        BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
                        if (baseBean.getCode() == 1) {

                            // On success the screen rebuilds from the start: the field is cleared,
                            // and the list and cursor are reset so the next load asks as on first
                            // open. mSendMsgStatus tells that load to scroll to the last row, and
                            // the adapter is notified right after clear so no removed rows are
                            // drawn.
                            mEditText.setText("");
                            mSendMsgStatus = true;
                            mJiNengLiaoTianList.clear();
                            mLiaoTianAdapter.notifyDataSetChanged();
                            mLastAddTime = null;
                            callGetSkillTalkList();

                        } else {
                            apiError(baseBean);
                        }
                    } else {
                        httpError(statusCode);
                    }
                }
            });
        }


    }


    /**
     * 调用获取两人的消息列表
     */
    private void callGetSkillTalkList() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        requestParams.put("othermemberid", mOtherMemberId);
        // The cursor is passed through Constants.getLongTime and stored back, so the field holds
        // the exact value sent until a response replaces it.
        mLastAddTime = Constants.getLongTime(mLastAddTime);
        requestParams.put("addtime", mLastAddTime);

        HttpAPI.getSkillTalkList(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                // Both calls run on every response, success or not, so the pull indicator is
                // always stopped and pull-up loading is switched off again each time.
                mListView.stopRefresh();
                mListView.disablePullLoad();
                log_unicode(responseValue);
                if (statusCode == 200) {
                    JiNengLiaoTianBean baseBean = JSONObject.parseObject(responseValue, JiNengLiaoTianBean.class);
                    if (baseBean.getCode() == 1) {

                        List<JiNengLiaoTianBean.JiNengLiaoTianInfo> temp = baseBean.getData();

                        // An empty or missing batch changes nothing: the cursor keeps the value
                        // just sent, and a pending scroll flag stays set.
                        if (temp != null && temp.size() > 0) {

                            // Both branches take the last element of the batch as received, since
                            // with one element index 0 is that element. For a batch of 3, the
                            // addtime of temp.get(2) becomes the next cursor.
                            if (temp.size() > 1) {
                                mLastAddTime = temp.get(temp.size() - 1).getAddtime();
                            } else {
                                mLastAddTime = temp.get(0).getAddtime();
                            }
                            // Reversing and then inserting at index 0 flips the received order and
                            // puts the batch above earlier rows. For batch [a,b,c] and shown [x,y]
                            // the list becomes [c,b,a,x,y], so the row that gave the cursor ends
                            // up at the top.
                            Collections.reverse(temp);
                            mJiNengLiaoTianList.addAll(0, temp);

                            mLiaoTianAdapter.notifyDataSetChanged();

                            if (mSendMsgStatus) {

                                // Posted so the scroll runs after the list has taken in the new
                                // count. The flag is cleared there, so only the load that follows
                                // a send moves to the last row.
                                mListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setSelection(mListView.getCount() - 1);
                                        mSendMsgStatus = false;
                                    }
                                });
                            }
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
     * Reads rows straight from mJiNengLiaoTianList by position; getItem and getItemId return fixed
     * values and nothing in this screen calls them.
     */
    private class LiaoTianListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mJiNengLiaoTianList.size();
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

            LiaoTianViewHolder viewHolder = null;

            // Recycled rows reuse the holder stored as the tag, so the findViewById lookups run
            // once per inflated row.
            if (convertView == null) {
                viewHolder = new LiaoTianViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.liuyan_listview_item, null);
                viewHolder.otherView = convertView.findViewById(R.id.liuyan_type1);
                viewHolder.mineView = convertView.findViewById(R.id.liuyan_type2);
                viewHolder.otherMsgTv = (TextView) convertView
                        .findViewById(R.id.liuyan_item_bran_tv);
                viewHolder.mineMsgTv = (TextView) convertView
                        .findViewById(R.id.liuyan_item_member_tv);
                viewHolder.otherImv = (ImageView) convertView.findViewById(R.id.type1_icon);
                viewHolder.mineImv = (ImageView) convertView.findViewById(R.id.type2_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LiaoTianViewHolder) convertView.getTag();
            }

            JiNengLiaoTianBean.JiNengLiaoTianInfo info = mJiNengLiaoTianList.get(position);


            // A row whose othermemberid equals the current member is drawn in the type1 views, and
            // any other row in the type2 views. Both branches set both visibilities because a
            // recycled row may still show the other layout from its last use.
            if (!mMemberId.equals(info.getOthermemberid())) {
                viewHolder.otherView.setVisibility(View.GONE);
                viewHolder.mineView.setVisibility(View.VISIBLE);
                ImageLoad.loadImage(info.getAvatar(), viewHolder.mineImv);
                viewHolder.mineMsgTv.setText(info.getMessage());
            } else {
                viewHolder.otherView.setVisibility(View.VISIBLE);
                viewHolder.mineView.setVisibility(View.GONE);
                ImageLoad.loadImage(info.getAvatar(), viewHolder.otherImv);
                viewHolder.otherMsgTv.setText(info.getMessage());
            }
            return convertView;
        }


        /** 类: 防止控件重复创建 */
        private final class LiaoTianViewHolder {
            /**
             * Containers for the two bubble layouts in a row; getView shows one and hides the
             * other.
             */
            View otherView;
            View mineView;

            ImageView otherImv;
            ImageView mineImv;

            TextView mineMsgTv;
            TextView otherMsgTv;
        }

    }


}
