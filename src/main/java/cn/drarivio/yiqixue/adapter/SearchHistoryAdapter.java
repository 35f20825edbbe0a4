/*
 * Keeps a search keyword history for one of two screens, chosen by the status passed at
 * construction: the constructor loads that screen's saved list from CacheUtil and save writes it
 * back to the same slot. Adding a new keyword or clearing the history persists the list and
 * refreshes the view at once. A status other than the two constants starts with an empty list and
 * never persists anything.
 */
package cn.drarivio.yiqixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.util.CacheUtil;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * 首页面
     */
    public static final int HOME_STATUS = 1;
    /**
     * 活动面
     */
    public static final int HUODONG_STATUS = 2;

    private Context mContext;
    private int mStatus;
    private ArrayList<String> mDataList = new ArrayList<String>();

    public SearchHistoryAdapter(Context c, int status) {
        mStatus = status;
        switch (status) {
            case HOME_STATUS:
                mDataList = CacheUtil.getHomeSearchHistory();
                break;
            case HUODONG_STATUS:
                mDataList = CacheUtil.getHuoDongSearchHistory();
                break;
            default:
                break;
        }

        // The cache may return null, so an empty list is put in its place and getCount and getView
        // always have a list to read.
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
        mContext = c;
    }

    public void addSearchKeyWord(String keyWord) {
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
        // Keywords are kept once and in insertion order; a repeat is neither added nor saved, but
        // the view is still refreshed.
        if (!mDataList.contains(keyWord)) {
            mDataList.add(keyWord);
            save();
        }
        notifyDataSetChanged();
    }

    public void clearCache() {
        mDataList.clear();
        save();
        notifyDataSetChanged();
    }

    private void save() {
        switch (mStatus) {
            case HOME_STATUS:
                CacheUtil.saveHomeSearchHistory(mDataList);
                break;
            case HUODONG_STATUS:
                CacheUtil.saveHuoDongSearchHistory(mDataList);
                break;
            default:
                break;
        }
    }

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
        // Inflates a new row on every call without using convertView, so each row is built from
        // scratch.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_search_history_item_layout,
                null);
        TextView tv = (TextView) view.findViewById(R.id.home_search_history_item_name_tv);
        tv.setText(mDataList.get(position));
        return view;
    }

}
