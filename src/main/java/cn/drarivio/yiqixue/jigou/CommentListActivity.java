/*
 * Lists the comments of one organisation, whose id arrives as the jigou_id extra, fetching pages
 * into mDataList and showing them through the inner CommentListAdapter. Pull-to-refresh clears the
 * list and restarts at page 1; load-more raises mPager and appends, and the response callback uses
 * mPager to pick which indicator to stop. Each row can open EditCommentActivity for the same
 * organisation or send a like. A successful like bumps the row's count and icon locally instead of
 * reloading. mDataList is the single store read by the adapter and written by both callbacks.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.BaseBean;
import cn.drarivio.yiqixue.eitity.CommentListBean;
import cn.drarivio.yiqixue.eitity.CommentListInfo;
import cn.drarivio.yiqixue.login.LoginActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *      机构评价列表
 * </pre>
 */

public class CommentListActivity extends BaseActivity {

    private XListView mListView;
    private CommentListAdapter adapter;
    /**
     * Filled and empty like icons are loaded once in initWidget and shared by every row. Their
     * bounds are set up front because setCompoundDrawables uses the bounds already on the
     * drawable.
     */
    private Drawable zanDrawable;
    private Drawable noZanDrawable;
    private List<CommentListInfo> mDataList;
    private String mJiGouID;
    /**
     * Current page, starting at 1; the response callback also uses it to tell a refresh from a
     * load-more.
     */
    private int mPager = 1;
    /**
     * Lets only the very first request show the blocking load dialog; later refreshes and
     * load-mores rely on the list's own indicators.
     */
    private boolean isFirst = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.comment_list_activity);
    }

    @Override
    protected void initWidget() {
        zanDrawable = getResources().getDrawable(R.drawable.icon_zan);
        zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
        noZanDrawable = getResources().getDrawable(R.drawable.icon_zan_no);
        // noZanDrawable takes icon_zan's size, so swapping the two icons keeps the text position the
        // same.
        noZanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
        mDataList = new ArrayList<CommentListInfo>();
        adapter = new CommentListAdapter();
        mListView = (XListView) findViewById(R.id.comment_list_listview);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing mDataList before the request keeps the first page from being appended
                // after old rows.
                mPager = 1;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                callCommentList();
            }
        });
        mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPager++;
                callCommentList();
            }
        });
    }

    @Override
    protected void startInvoke() {
        mJiGouID = getIntent().getStringExtra("jigou_id");
        // Starts page 1 directly; isFirst makes this call the one that shows the load dialog.
        callCommentList();
    }

    /**
     * 机构评价列表
     */
    private void callCommentList() {
        if (isFirst) {
            isFirst = false;
            showLoadDialog();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", mJiGouID);
        requestParams.put("page", mPager);
        requestParams.put("time", "");
        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        HttpAPI.orgnizationCommentList(requestParams, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int httpStatus, String responseValue) {
                // Called on every reply, though only the first request showed the dialog.
                dismissLoadDialog();
                if (mPager == 1) {
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                if (httpStatus == 200) {
                    CommentListBean commentListBean = JSONObject.parseObject(responseValue, CommentListBean.class);
                    // For any code other than 1, nothing is shown and the list stays as it was; a
                    // failed load-more gives its page back, so the next one asks for it again.
                    if (commentListBean.getCode() == 1) {
                        // Pages are appended in arrival order, so page 2 rows follow page 1 rows.
                        mDataList.addAll(commentListBean.getData());
                        adapter.notifyDataSetChanged();
                    } else if (mPager > 1) {
                        mPager--;
                    }
                } else {
                    httpError(httpStatus);
                    if (mPager > 1) mPager--;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The header button and each row's comment button both open EditCommentActivity with
            // the same organisation id.
            case R.id.comment_list_edit_btn:
                Intent intent = new Intent(this, EditCommentActivity.class);
                intent.putExtra("jigou_id", mJiGouID);
                startActivity(intent);
                break;
        }
    }


    /**
     * Rows are read straight from mDataList by position; getItem and getItemId return fixed
     * values, and nothing here calls them.
     */
    class CommentListAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so no icon
            // or listener from an earlier row is carried over.
            View view = getLayoutInflater().inflate(R.layout.comment_list_item_layout, null);
            // The bottom bar with the comment button is made visible for every row in this list.
            view.findViewById(R.id.comment_list_item_btm_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.comment_list_item_comment_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentListActivity.this, EditCommentActivity.class);
                    intent.putExtra("jigou_id", mJiGouID);
                    startActivity(intent);
                }
            });
            ((TextView) view.findViewById(R.id.comment_list_item_name)).setText(mDataList.get(position).getSentmembername());
            ((TextView) view.findViewById(R.id.comment_list_item_time)).setText(getTime(mDataList.get(position).getTime()));
            ((RatingBar) view.findViewById(R.id.comment_list_item_ratingbar)).setRating(Float.valueOf(mDataList.get(position).getScore_all()));
            ((TextView) view.findViewById(R.id.comment_list_item_con)).setText(mDataList.get(position).getMessage());
            TextView zanTextView = ((TextView) view.findViewById(R.id.comment_list_item_zan_count));
            zanTextView.setText(mDataList.get(position).getZancnt());
            // Only iszan values of exactly 1 or 0 set an icon; any other value leaves the row's
            // text without one.
            if (mDataList.get(position).getIszan().equals("1"))
                zanTextView.setCompoundDrawables(zanDrawable, null, null, null);
            if (mDataList.get(position).getIszan().equals("0"))
                zanTextView.setCompoundDrawables(noZanDrawable, null, null, null);
            view.findViewById(R.id.comment_list_item_zan_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking needs a logged-in member; otherwise the login screen opens and
                    // nothing is sent.
                    if (hasLogin()) {
                        showLoadDialog();
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("id", mDataList.get(position).getId());
                        requestParams.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
                        HttpAPI.orgnizationAddCommentZan(requestParams, new HttpRequestListener() {
                            @Override
                            public void onRequestFinish(int httpStatus, String responseValue) {
                                dismissLoadDialog();
                                if (httpStatus == 200) {
                                    BaseBean baseBean = JSONObject.parseObject(responseValue, BaseBean.class);
                                    if (baseBean.getCode() == 1) {
                                        // The count is a string, so it is parsed, raised by one
                                        // and turned back into text: 4 becomes 5. The row is
                                        // updated in place and redrawn rather than fetched again.
                                        mDataList.get(position).setZancnt(Integer.valueOf(mDataList.get(position).getZancnt()) + 1 + "");
                                        mDataList.get(position).setIszan("1");
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        apiError(baseBean);
                                    }
                                } else {
                                    httpError(httpStatus);
                                }
                            }
                        });
                    } else {
                        startActivity(new Intent(CommentListActivity.this, LoginActivity.class));
                    }
                }
            });
            return view;
        }

        /**
         * Treats beginDate as whole seconds since the epoch. Multiplying by 1000 gives
         * milliseconds, so 90 becomes 90000, which is formatted in the device's default time zone
         * as year-month-day hours:minutes.
         */
        private String getTime(String beginDate) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));
            return sd;
        }
    }


}
