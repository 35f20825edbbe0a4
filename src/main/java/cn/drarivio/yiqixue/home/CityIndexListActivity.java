/*
 * Lets the user pick a city from an alphabetically grouped list with a pinned section header, a
 * letter index bar and a prefix search, and returns the chosen name to the caller as the activity
 * result. The cities come from a local cache, or from the server when the cache is empty. A
 * background Poplulate task sorts and groups them into mListItems (section strings and
 * comma-joined city rows) and mListSectionPos (the indices of those section strings). Each
 * setListAdaptor call rebuilds the adapter and index bar from those lists and starts a location
 * request whose city fills the list header. Search text runs ListFilter over mItems, and its
 * matches are grouped again the same way. Picking a row or the located header stores the city name
 * and id in the application object and shared preferences, then finishes.
 */
package cn.drarivio.yiqixue.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.CityBean;
import cn.drarivio.yiqixue.nearby.Location;
import cn.drarivio.yiqixue.nearby.LocationsListener;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.JsonParse;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.SpUtil;
import cn.drarivio.yiqixue.widget.IndexBarView;
import cn.drarivio.yiqixue.widget.PinnedHeaderAdapter;
import cn.drarivio.yiqixue.widget.PinnedHeaderListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 城市选择列表
 */
public class CityIndexListActivity extends BaseActivity {

    /**
     * Extra key under which both the city row and the located-city header return the chosen city
     * name.
     */
    public static final String RESULT_CITY_NAME = "city_name";
    /**
     * Unsorted cities from the cache or server; ListFilter scans this list, and a copy of it is
     * sorted for display.
     */
    private ArrayList<CityBean> mItems;
    private PinnedHeaderListView mListView;
    private PinnedHeaderAdapter mAdaptor;
    /**
     * Flat list shown by the adapter: each section string is followed by its rows, and each row
     * reads "name,firstName,pinyin,cityId".
     */
    private ArrayList<String> mListItems;
    /**
     * Positions in mListItems where the section strings sit, read by the adapter and the index
     * bar.
     */
    private ArrayList<Integer> mListSectionPos;
    private EditText searchEditText;
    private Location mLocation;

    private TextView mLocationCityTv, mTopMsgTv;
    /**
     * Kept from onCreate because the list is built later, in initList, once the city data is
     * available.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the grouped lists and the search text lets initList reuse them after recreation
        // without sorting again.
        outState.putStringArrayList("mListItems", mListItems);
        outState.putIntegerArrayList("mListSectionPos", mListSectionPos);
        outState.putString("constraint", searchEditText.getText().toString());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.city_index_list_activity);
    }

    @Override
    protected void initWidget() {
        searchEditText = (EditText) findViewById(R.id.search_history_edit);
        mListView = (PinnedHeaderListView) findViewById(R.id.city_index_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the location header added below. parent.getAdapter() is the list's
                // header-wrapping adapter, so other positions line up with mListItems.
                if (position != 0) {
                    // Rows split into name, first letter, pinyin and id, so index 0 is the name
                    // and index 3 is the city id.
                    final String[] city = parent.getAdapter().getItem(position).toString().split(",");
                    YqxApplication.getInstance().cityId = city[3];
                    // 保存城市
                    YqxApplication.getInstance().mSelectCityName = city[0];
                    // 保存当前选择的城市
                    SpUtil.saveStringSP("select_city", city[0]);
                    SpUtil.saveStringSP("city_id", city[3]);
                    Intent intent = new Intent();
                    // 返回所选城市名
                    intent.putExtra(RESULT_CITY_NAME, city[0]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        searchEditText.addTextChangedListener(filterTextWatcher);

        // 添加Head
        View headView = getLayoutInflater().inflate(R.layout.city_location_top_layout, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后保存选择的城市
                YqxApplication.getInstance().mSelectCityName = YqxApplication.getInstance().mLocationCityName;
                SpUtil.saveStringSP("select_city", YqxApplication.getInstance().mSelectCityName);
                // The located city has no id from the list, so the id is cleared in memory and in
                // preferences rather than kept from an earlier choice.
                YqxApplication.getInstance().cityId = "";
                SpUtil.saveStringSP("city_id", "");
                Intent intent = new Intent();
                intent.putExtra(RESULT_CITY_NAME, YqxApplication.getInstance().mSelectCityName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mLocationCityTv = (TextView) headView.findViewById(R.id.city_location_top_layout_name_tv);
        mTopMsgTv = (TextView) headView.findViewById(R.id.city_location_top_layout_gps_tv);
        // Adding the header makes it position 0, which the item-click handler skips.
        mListView.addHeaderView(headView);
    }

    @Override
    protected void startInvoke() {
        mItems = CacheUtil.getLocationCityList();
        // A missing or empty cache fetches the list from the server; otherwise grouping starts at
        // once from the cached list.
        if (mItems == null || mItems.size() == 0) {
            callGetCitys();
        } else {
            initList();
        }
    }

    /**
     * 获取城市列表
     */
    private void callGetCitys() {
        showLoadDialog();
        HttpAPI.getCityList(new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                // Only status 200 with code 1 builds the list. The cities are parsed from the
                // first object of the data array and cached, so later openings skip the request;
                // any other outcome leaves the list unbuilt.
                if (statusCode == 200) {
                    JSONObject jsonObject = JSONObject.parseObject(responseValue);
                    if (jsonObject.getInteger("code") == 1) {
                        mItems = JsonParse.parseJsonToCityList(jsonObject.getJSONArray("data").getJSONObject(0));
                        CacheUtil.saveLocationCityList(mItems);
                        initList();
                    }
                }
            }
        });
    }

    private void initList() {
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<String>();
        // Restoring from a saved state skips the background sort when both restored lists are
        // non-empty; a screen saved before its first list was built sorts anew.
        if (savedInstanceState != null) {
            mListItems = savedInstanceState
                    .getStringArrayList("mListItems");
            mListSectionPos = savedInstanceState
                    .getIntegerArrayList("mListSectionPos");
            if (mListItems != null && mListItems.size() > 0
                    && mListSectionPos != null && mListSectionPos.size() > 0)
                setListAdaptor();
            else
                new Poplulate().execute(mItems);

            // For a restored non-empty search only the index bar is hidden, since the restored
            // lists already hold the filtered grouping.
            String constraint = savedInstanceState.getString("constraint");
            if (constraint != null && constraint.length() > 0)
                setIndexBarViewVisibility(constraint);
        } else {
            new Poplulate().execute(mItems);
        }
    }

    /**
     * Each edit reruns the adapter's filter on the whole text; edits made before the first adapter
     * exists are ignored.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (mAdaptor != null && str != null) {
                mAdaptor.getFilter().filter(str);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 排序城市并生成分组列表数据
     */
    private class Poplulate extends AsyncTask<List<CityBean>, Void, Void> {
        // Each run groups into lists of its own, handed to the adapter and index bar only in
        // onPostExecute, so the lists they read never change off the UI thread.
        private ArrayList<String> listItems = new ArrayList<String>();
        private ArrayList<Integer> listSectionPos = new ArrayList<Integer>();

        @Override
        protected Void doInBackground(List<CityBean>... params) {
            // A copy is sorted, so mItems keeps still while the filter thread scans it.
            List<CityBean> items = new ArrayList<CityBean>(params[0]);

            if (mItems.size() > 0) {

                // CityBean doubles as the comparator, so its compare decides both the row order
                // and the order of the sections.
                Collections.sort(items, new CityBean());

                String prev_section = "";
                String current_section = "";

                for (int i = 0; i < items.size(); i++) {
                    final CityBean cityBean = items.get(i);
                    current_section = cityBean.getFirstName();

                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(cityBean.getCityName() + ",");
                    stringBuffer.append(cityBean.getFirstName() + ",");
                    stringBuffer.append(cityBean.getPinyinname() + ",");
                    stringBuffer.append(cityBean.getCityId());
                    // A section string is emitted whenever a city's first name differs from the
                    // previous city's; this groups correctly only because the list was sorted
                    // first.
                    if (prev_section.equals(current_section) == false) {
                        listItems.add(current_section);
                        listItems.add(stringBuffer.toString());
                        // Example: A1, A2, B1 gives listItems [A, A1-row, A2-row, B, B1-row] and
                        // listSectionPos [0, 3].
                        listSectionPos.add(listItems.indexOf(current_section));

                        prev_section = current_section;
                    } else {
                        listItems.add(stringBuffer.toString());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A cancelled task leaves the current lists and adapter untouched.
            if (!isCancelled()) {
                mListItems = listItems;
                mListSectionPos = listSectionPos;
                setListAdaptor();
            }

            super.onPostExecute(result);
        }
    }


    /**
     * 设置列表适配器、索引栏，并开始定位
     */
    private void setListAdaptor() {
        // Called after each grouping pass and on restore; each call replaces the adapter, pinned
        // header, index bar and preview views.
        mAdaptor = new PinnedHeaderAdapter(this, this, mListItems, mListSectionPos);

        mListView.setAdapter(mAdaptor);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = layoutInflater.inflate(
                R.layout.city_item_section_row_view, mListView,//LinearLayout
                false);
        mListView.setPinnedHeaderView(layout);

        IndexBarView indexBarView = (IndexBarView) layoutInflater.inflate(R.layout.index_bar_view, mListView, false);
        // The index bar holds the adapter's list objects; each Poplulate pass brings new ones.
        indexBarView.setData(mListView, mListItems, mListSectionPos);
        mListView.setIndexBarView(indexBarView);

        View previewTextView = layoutInflater.inflate(
                R.layout.city_item_preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);

        mListView.setOnScrollListener(mAdaptor);

        // Each call starts a new location request. Until it reports, the header shows the locating
        // text and the GPS note stays hidden.
        mLocationCityTv.setText("定位中");
        mTopMsgTv.setVisibility(View.GONE);
        mLocation = new Location(new LocationsListener() {
            @Override
            public void onLocationFinished(AMapLocation location) {
                // A null location leaves the header on the locating text and stores nothing.
                if (location != null) {
                    // The coordinates are kept in the application object alongside the located
                    // city name.
                    YqxApplication.getInstance().mGeoLat = location.getLatitude();
                    YqxApplication.getInstance().mGeoLng = location.getLongitude();
                    mLocationCityTv.setText(location.getCity());
                    mTopMsgTv.setVisibility(View.VISIBLE);
                    // 保存定位城市，随定位变化而变化
                    YqxApplication.getInstance().mLocationCityName = location.getCity();

                }
            }
        });
        mLocation.startLocation();
    }

    /*************************************
     * Content Filtering
     **************************************/

    /**
     * 有过滤条件时隐藏索引栏
     */
    private void setIndexBarViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            mListView.setIndexBarVisibility(false);
        } else {
            mListView.setIndexBarVisibility(true);
        }
    }

    /**
     * Case-insensitive prefix match of the search text against each city's first name, run on the
     * filter's worker thread, with the results regrouped by Poplulate. Example: "b" keeps the
     * cities whose first name starts with "b" or "B".
     */
    public class ListFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides with the default locale makes the match case-insensitive.
            String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());

            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<CityBean> filterItems = new ArrayList<CityBean>();
                // The lock is this filter object, so it only orders calls made through this same
                // filter.
                synchronized (this) {
                    for (int i = 0; i < mItems.size(); i++) {
                        String item = mItems.get(i).getFirstName();
                        if (item.toLowerCase(Locale.getDefault()).startsWith(
                                constraintStr)) {
                            filterItems.add(mItems.get(i));
                        }
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                }
            } else {
                // An empty search hands back mItems itself, so the full list is regrouped and
                // shown again.
                synchronized (this) {
                    result.count = mItems.size();
                    result.values = mItems;
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            List<CityBean> filtered = (List<CityBean>) results.values;
            // The index bar shows only while the search text is empty; the matches are then
            // grouped anew off the UI thread.
            setIndexBarViewVisibility(constraint.toString());
            new Poplulate().execute(filtered);
        }
    }


}
