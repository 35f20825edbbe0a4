/*
 * Lists the members the signed-in member has chatted with, each with avatar, nickname, last
 * message, its time of day and an unread count, and opens the chat with a member on tap. Pulling
 * down clears the list and loads page 1, while pulling up moves mPageIndex on and appends the next
 * page. callMessageList sends the current page, stops the indicator that matches it and, on
 * failure, steps the page back. Tapping a row passes that member's id to LiaoTianActivity under
 * its extra key.
 */
package cn.drarivio.yiqixue.discover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.LiaoTianUserBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取所有高手列表，及最后一条音讯
 */
public class MessageListActivity extends BaseActivity {


    private XListView mListView;

    /**
     * Created in startInvoke before autoRefresh, because the refresh listener notifies it and
     * would fail on null.
     */
    private LiaoTianAdapter mLiaoTianAdapter;

    /**
     * 列表数据
     */
    private List<LiaoTianUserBean.LiaoTianUserInfo> mUserList = new ArrayList<LiaoTianUserBean.LiaoTianUserInfo>();



    @Override
    protected void setContentView() {
        setContentView(R.layout.message_list_activity);
    }

    @Override
    protected void initWidget() {

        mListView = (XListView) findViewById(R.id.message_list_listview);

        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request leaves the list empty while page 1
                // loads. The counter restarts, so the response is appended to an empty list.
                mUserList.clear();
                mLiaoTianAdapter.notifyDataSetChanged();
                mPageIndex = 1;
                callMessageList();
            }
        });

        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index moves before the request, and back if it fails. The response is
                // appended to mUserList.
                mPageIndex++;
                callMessageList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MessageListActivity.this, LiaoTianActivity.class);
                // The row is read through the list's adapter, and its member id goes to
                // LiaoTianActivity under LIAOTIAN_OTHER_MEMBERID_CODE.
                intent.putExtra(LiaoTianActivity.LIAOTIAN_OTHER_MEMBERID_CODE, ((LiaoTianUserBean.LiaoTianUserInfo) parent.getAdapter().getItem(position)).getMemberid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void startInvoke() {

        mLiaoTianAdapter = new LiaoTianAdapter();
        mListView.setAdapter(mLiaoTianAdapter);

        mListView.autoRefresh();
    }


    /**
     * 调用获取所有对话列表接口
     */
    private void callMessageList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        // Sent as a string; pages count from 1.
        requestParams.put("page", "" + mPageIndex);

        HttpAPI.getSkillMsgMembers(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {

                // Page 1 can only come from a pull-down, since load-more always raises the index
                // to at least 2. That lets the index tell which indicator to stop.
                if (mPageIndex == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }

                if (statusCode == 200) {
                    LiaoTianUserBean baseBean = JSONObject.parseObject(responseValue, LiaoTianUserBean.class);
                    if (baseBean.getCode() == 1) {

                        // Rows are appended in the order the pages arrive; a refresh has already
                        // emptied the list.
                        mUserList.addAll(baseBean.getData());
                        mLiaoTianAdapter.notifyDataSetChanged();

                    } else {
                        // Undoes the load-more step so the same page is asked again next time,
                        // never going below 1. A failed page 3 leaves 2, and a failed page 1 stays
                        // at 1.
                        mPageIndex = Math.max(1, mPageIndex - 1);
                        apiError(baseBean);
                    }
                } else {
                    // Same step back for a non-200 status.
                    mPageIndex = Math.max(1, mPageIndex - 1);
                    httpError(statusCode);
                }
            }
        });

    }

    private class LiaoTianAdapter extends BaseAdapter {

        /**
         * Shared by every getView call, which switches its pattern between parsing and formatting.
         */
        private SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public LiaoTianUserBean.LiaoTianUserInfo getItem(int position) {
            return mUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiaoTianViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_listview_item_layout, null);
                viewHolder = new LiaoTianViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.message_listview_item_user_imv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.message_listview_item_title_tv);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.message_listview_item_content_tv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.message_listview_item_time_tv);
                viewHolder.countTv = (TextView) convertView.findViewById(R.id.message_listview_item_count_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LiaoTianViewHolder) convertView.getTag();
            }


            // Reset on every row because formatting the previous row left the pattern at HH:mm.
            // Without this, parsing the full timestamp would fail.
            smf.applyPattern("yyyy-MM-dd HH:mm:ss");


            LiaoTianUserBean.LiaoTianUserInfo info = getItem(position);

            ImageLoad.loadImage(info.getAvatar(), viewHolder.imageView);
            viewHolder.titleTv.setText(info.getNickname());
            viewHolder.contentTv.setText(info.getMessage());
            // The badge shows only for a positive count. Zero or less hides it, which also clears
            // a badge left on a recycled row.
            if (info.getNewcnt() > 0) {
                viewHolder.countTv.setVisibility(View.VISIBLE);
                viewHolder.countTv.setText("" + info.getNewcnt());
            } else {
                viewHolder.countTv.setVisibility(View.GONE);
            }

            Date date = null;
            // messagetime is parsed with the full pattern and shown with only hours and minutes,
            // so a time part of 14:05:09 shows as 14:05. If parsing fails, the stack trace is
            // printed, timeTv keeps its earlier text, and the pattern stays on the full form for
            // the next row.
            try {
                date = smf.parse(info.getMessagetime());
                smf.applyPattern("HH:mm");
                String time = smf.format(date);
                viewHolder.timeTv.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /** 类: 防止控件重复创建 */
        private final class LiaoTianViewHolder {
            ImageView imageView;
            TextView titleTv;
            TextView contentTv;
            TextView timeTv;
            TextView countTv;
        }

    }


}
