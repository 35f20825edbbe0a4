/*
 * Shows the member's tree results as a paged list fetched from HttpAPI.getActiveVolume.
 * Pull-to-refresh resets the page to 1 and pull-to-load-more moves to the next page. The response
 * handler replaces mDataList for page 1 and appends for later pages, then notifies the adapter,
 * which reads that same list. Tapping a row stores its item in mInfo and opens a dialog that
 * formats that item when it is created.
 */
package cn.drarivio.yiqixue.discover;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.TreeListBean;
import cn.drarivio.yiqixue.eitity.TreeListInfo;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class TreeYeListActivity extends BaseActivity {

    /**
     * Backing list read directly by TreeListAdapter; created in initWidget, cleared only by a
     * successful page-1 response and otherwise only appended to.
     */
    private List<TreeListInfo> mDataList;
    private TreeListAdapter adapter;
    /**
     * Item of the last tapped row; the row click sets it before the dialog is shown, because the
     * dialog's onCreate reads it.
     */
    private TreeListInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startInvoke() {
        getTreeList();

    }

    @Override
    protected void initWidget() {
        mDataList = new ArrayList<TreeListInfo>();

        adapter = new TreeListAdapter();
        ((ListView) findViewById(R.id.tree_ye_list)).setAdapter(adapter);

        ((XListView) findViewById(R.id.tree_ye_list)).setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the fetch, so the handler appends this page instead
                // of replacing the list. A failed fetch moves it back.
                mPageIndex++;
                getTreeList();
            }
        });
        ((XListView) findViewById(R.id.tree_ye_list)).setPullRefreshListener(new XListView.IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the handler stop the refresh indicator and clear the
                // list before adding the new items.
                mPageIndex = 1;
                getTreeList();
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tree_ye_list);
    }

    /**
     * Sends the member id and the current page; the callback reads mPageIndex again to pick the
     * indicator to stop and to decide between replacing and appending. YqxApplication's mUserInfo
     * must already be set when this runs.
     */
    private void getTreeList() {
        showLoadDialog();
        RequestParams params = new RequestParams();
        params.put("memberid", YqxApplication.getInstance().mUserInfo.getMemberid());
        params.put("page", mPageIndex);
        HttpAPI.getActiveVolume(params, new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                log_unicode(responseValue);
                dismissLoadDialog();
                // The page number decides which indicator to stop: page 1 counts as a refresh, and
                // for example page 3 stops the load-more footer.
                if (mPageIndex == 1) {
                    ((XListView) findViewById(R.id.tree_ye_list)).stopRefresh();
                } else {
                    ((XListView) findViewById(R.id.tree_ye_list)).stopLoadMore();
                }
                // A non-200 status or a code other than 1 leaves mDataList and the adapter as they
                // were, and the page as it was before the fetch.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // A 200 response is parsed into TreeListBean, and its code field separates
                    // success (1) from an error handled by apiError.
                    TreeListBean bean = JSONObject.parseObject(responseValue, TreeListBean.class);
                    if (bean.getCode() == 1) {
                        if (mPageIndex == 1) {
                            // Example: a refresh returning 10 items leaves exactly those 10, and a
                            // following page 2 with 10 more makes 20.
                            mDataList.clear();
                        }
                        mDataList.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Steps back the page that load-more advanced, without going below 1: a
                        // failed page 3 returns to 2, and a failed refresh at 1 stays at max(1, 0)
                        // = 1.
                        mPageIndex = Math.max(1, mPageIndex - 1);
                        apiError(bean);
                    }
                } else {
                    mPageIndex = Math.max(1, mPageIndex - 1);
                    httpError(statusCode);
                }
            }
        });

    }


    /**
     * 结果对话框
     */
    private class PickAvatarDlg extends AlertDialog implements View.OnClickListener {
        private Context mContext;

        private PickAvatarDlg(Context context) {

            super(context);
            mContext = context;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.umeng_update_dialog);
            Window dialogWindow = getWindow();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is centred, and its attributes are written back unchanged.
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);


            findViewById(R.id.tree_dia_again).setOnClickListener(this);
            // Both buttons get the click listener, but the again button is hidden here, so only
            // the ok button can be pressed.
            findViewById(R.id.tree_dia_again).setVisibility(View.GONE);
            findViewById(R.id.tree_dia_ok).setOnClickListener(this);


            TextView value = (TextView) findViewById(R.id.tree_dia_value);
            TextView value_2 = (TextView) findViewById(R.id.tree_dia_value_2);
            TextView title = (TextView) findViewById(R.id.tree_dia_title);

            // Three layouts by type: "active" shows the title and mInfo's value; "no" shows a
            // fixed message in the second text; any other type shows a fixed text around
            // mInfo.getTitle().
            if ("active".equals(mInfo.getType())) {
                title.setVisibility(View.VISIBLE);
                value.setVisibility(View.VISIBLE);
                value_2.setVisibility(View.GONE);
                value.setText(mInfo.getValue());
            } else if ("no".equals(mInfo.getType())) {
                title.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
                value_2.setVisibility(View.VISIBLE);
                value_2.setText("\u60b2\u5267\uff01\n\u4f60\u4ec0\u4e48\u4e5f\u6ca1\u6447\u4e0b\u6765");
            } else {
                title.setVisibility(View.GONE);
                value.setVisibility(View.GONE);
                value_2.setVisibility(View.VISIBLE);
                value_2.setText("\u606d\u559c\u4f60\uff01\n\u83b7\u5f97" + mInfo.getTitle() + "\u5206");
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {


            }
            // Every click closes the dialog, whichever view was clicked.
            dismiss();
        }


    }


    /**
     * Views over mDataList, so its count follows that list's size after each notifyDataSetChanged.
     */
    class TreeListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public TreeListInfo getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.tree_list_item, null);
            TextView text = (TextView) v.findViewById(R.id.tree_ye_item_tx);

            // The label depends on the type: "no" shows fixed text, "point" shows the title plus a
            // suffix, and "active" shows the title alone. Any other type leaves the text as the
            // layout set it.
            String type = getItem(position).getType();
            if ("no".equals(type)) {
                text.setText("\u672a\u4e2d\u5956");
            } else if ("point".equals(type)) {
                text.setText(getItem(position).getTitle() + "\u5206");
            } else if ("active".equals(type)) {
                text.setText(getItem(position).getTitle());
            }

            // position is final so this listener can capture it; each row's click selects its own
            // item.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfo = getItem(position);
                    new PickAvatarDlg(TreeYeListActivity.this).show();
                }
            });
            return v;
        }
    }
}
