/*
 * Shows hot search words from the server as tappable labels, plus the locally cached search
 * history as a list. Any choice opens OrganizationSearchActivity with the chosen word in the
 * "search_words" extra. The hot words are requested in startInvoke and rebuilt into the flow
 * layout on success. The history is reloaded from CacheUtil on every onResume, and the list's
 * header and footer are visible only while history exists; tapping the footer clears it.
 */
package cn.drarivio.yiqixue.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.HotKeyWordBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.widget.FlowLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 --》搜索历史记录
 */
public class HomeSearchHistoryActivity extends BaseActivity {

    private FlowLayout mHotKeyWordLayout;
    private View mHeaderView, mFooterView;
    private ListView mListView;
    /**
     * Replaced rather than mutated on each reload; the adapter reads this field on every call, so
     * it sees the list most recently loaded.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private HomeHistoryAdapter mSearchHistoryAdapter;
    private List<String> mHotWordList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.search_history_activity);
    }

    @Override
    protected void initWidget() {
        mHotKeyWordLayout = (FlowLayout) findViewById(R.id.search_history_hotkey_layout);
        mHeaderView = getLayoutInflater().inflate(R.layout.home_search_history_head_layout, null);
        mFooterView = getLayoutInflater().inflate(R.layout.home_search_history_foot_layout, null);
        mListView = (ListView) findViewById(R.id.search_history_his_listview);

        // The search bar opens the search screen with an empty word.
        findViewById(R.id.search_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToSearchResult("");
            }
        });

        // The empty listener makes the header take its own taps, so they do not reach the
        // item-click handler below.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() wraps the history adapter together with the header and
                // footer, so the position can be used as given.
                String key = parent.getAdapter().getItem(position).toString();
                startToSearchResult(key);
            }
        });

        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);
        mSearchHistoryAdapter = new HomeHistoryAdapter();
        mListView.setAdapter(mSearchHistoryAdapter);
    }

    @Override
    protected void startInvoke() {
        callOrgnizationHotKeyWord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up history written while another screen was in front.
        notifyDataSetChangedHistory();
    }

    /**
     * 清空本地搜索数据
     */
    public void clearCache() {
        mDataList.clear();
        // Saving the empty list clears the cache; the reload that follows reads it back and hides
        // the header and footer.
        CacheUtil.saveHomeSearchHistory(mDataList);
        notifyDataSetChangedHistory();
    }

    /**
     * 创建热门搜索
     */
    private void addHotKeyWordView() {
        // Clearing first keeps repeated successful requests from stacking duplicate labels.
        mHotKeyWordLayout.removeAllViews();
        int count = mHotWordList.size();
        // 添加控件
        for (int i = 0; i < count; i++) {
            final TextView tv = new TextView(this);
            tv.setText(mHotWordList.get(i));
            tv.setTextSize(15);
            // The padding is in pixels, while setTextSize above uses scaled points.
            tv.setPadding(20, 20, 20, 20);
            tv.setTextColor(Color.BLACK);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each label's listener reads that label's own text, so the word that was
                    // tapped is the one searched.
                    startToSearchResult(tv.getText().toString());
                }
            });
            mHotKeyWordLayout.addView(tv);
        }
    }

    /**
     * 获取热门搜索的内容
     */
    private void callOrgnizationHotKeyWord() {
        showLoadDialog();
        HttpAPI.orgnizationHotKeyWord(new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == 200) {
                    HotKeyWordBean baseBean = JSONObject.parseObject(responseValue, HotKeyWordBean.class);
                    // Only code 1 replaces the hot words. Other codes and non-200 statuses go to
                    // the shared error handlers and keep the current labels.
                    if (baseBean.getCode() == 1) {
                        mHotWordList = baseBean.getData();
                        addHotKeyWordView();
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
     * 进行搜索
     */
    private void startToSearchResult(String key) {
        Intent intent = new Intent(HomeSearchHistoryActivity.this, OrganizationSearchActivity.class);
        intent.putExtra("search_words", key);
        startActivity(intent);
    }

    /**
     * 更新本地搜索数据
     */
    private void notifyDataSetChangedHistory() {
        mDataList = CacheUtil.getHomeSearchHistory();
        // A null cache result becomes an empty list, so getCount and getItem never read a null
        // list.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // The count is read after the reload, so the header and footer follow the history just
        // loaded.
        boolean hasHistory = mSearchHistoryAdapter.getCount() > 0;
        mHeaderView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        mFooterView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        mSearchHistoryAdapter.notifyDataSetChanged();
    }

    private class HomeHistoryAdapter extends BaseAdapter {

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
            // Each call inflates a new row and sets its text to the stored search word at that
            // position.
            View view = LayoutInflater.from(HomeSearchHistoryActivity.this).inflate(R.layout.home_search_history_item_layout, null);
            TextView tv = ((TextView) view.findViewById(R.id.home_search_history_item_name_tv));
            tv.setText(mDataList.get(position));
            return view;
        }
    }

}
