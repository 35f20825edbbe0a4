/*
 * Shows the saved activity search history and opens the activity search list, either with an empty
 * keyword from the search button or with a tapped history entry. The history lives in CacheUtil.
 * notifyDataSetChangedHistory reloads it into mDataList on every onResume and after clearing. The
 * adapter reads that field directly, so replacing the list object is enough for the next redraw.
 * The header and footer rows are shown only while there is at least one entry, and tapping the
 * footer clears the history.
 */
package cn.drarivio.yiqixue.huodong;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.util.CacheUtil;

import java.util.ArrayList;

public class HdSearchHistroyActivity extends BaseActivity {

    private View mHeaderView;
    private View mFooterView;
    private ListView mListView;

    private HuoDongHistoryAdapter mSearchHistoryAdapter;
    /**
     * Replaced wholesale on each reload rather than changed in place, which works because the
     * adapter reads this field on every call instead of keeping its own reference.
     */
    private ArrayList<String> mDataList = new ArrayList<String>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.huodong_search_history_activity);
    }

    @Override
    protected void initWidget() {
        // 标题布局
        mHeaderView = getLayoutInflater().inflate(R.layout.home_search_history_head_layout, null);
        mFooterView = getLayoutInflater().inflate(R.layout.home_search_history_foot_layout, null);
        mListView = (ListView) findViewById(R.id.huodong_search_history_his_listview);

        // Added before setAdapter, which older Android versions require for header and footer
        // views.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);

        findViewById(R.id.huodong_search_history_tv).setOnClickListener(new View.OnClickListener() {//立即搜索所说按钮

            @Override
            public void onClick(View v) {
                // The search button opens the result list with an empty keyword.
                startToSearchResult("");
            }
        });

        mHeaderView.setOnClickListener(new View.OnClickListener() {//搜索历史所在的行的按钮

            @Override
            public void onClick(View v) {

            }
        });

        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 跳转到搜索出来的列表
                String keyword = parent.getAdapter().getItem(position).toString();
                startToSearchResult(keyword);
            }
        });

        mSearchHistoryAdapter = new HuoDongHistoryAdapter();
        mListView.setAdapter(mSearchHistoryAdapter);
    }

    @Override
    protected void startInvoke() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up any change made to the cached history while another
        // screen was in front.
        notifyDataSetChangedHistory();
    }

    private void startToSearchResult(String keyword) {
        Intent intent = new Intent(this, HuoDongSearchListActivity.class);
        intent.putExtra("huodong_search_keyword",keyword);
        startActivity(intent);
    }

    public void clearCache() {
        // Saving the emptied list overwrites the cached history; the reload that follows reads
        // back an empty list and hides the header and footer.
        mDataList.clear();
        CacheUtil.saveHuoDongSearchHistory(mDataList);
        notifyDataSetChangedHistory();
    }

    private void notifyDataSetChangedHistory() {
        mDataList = CacheUtil.getHuoDongSearchHistory();
        // A null from the cache is replaced by an empty list, so getCount returns zero instead of
        // throwing.
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
        mSearchHistoryAdapter.notifyDataSetChanged();

        // Uses the count after the reload, e.g. three entries show both rows and zero entries hide
        // them.
        boolean hasHistory = mSearchHistoryAdapter.getCount() > 0;
        mHeaderView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        mFooterView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    private class HuoDongHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on each call without reusing convertView; the row only shows
            // the keyword text.
            View view = LayoutInflater.from(HdSearchHistroyActivity.this).inflate(R.layout.home_search_history_item_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.home_search_history_item_name_tv);
            tv.setText(mDataList.get(position));
            return view;
        }
    }
}
