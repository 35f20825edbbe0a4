/*
 * Shows a searchable city list with pinned section headers and an index bar, and returns the city
 * the user taps to the calling activity. startInvoke takes the city list from CacheUtil, or
 * fetches, parses and caches it over HTTP, and then initList either reuses rows kept in the saved
 * state or runs Poplulate. Poplulate sorts the cities in the background into one flat list of
 * header rows and comma-joined city rows, plus the index of each header. Its onPostExecute swaps
 * these lists into the activity, and setListAdaptor then rebuilds the adapter, header, index bar
 * and preview views. ListFilter picks cities by first-name prefix and runs the matches through
 * Poplulate again.
 */
package cn.drarivio.yiqixue.discover;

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
import cn.drarivio.yiqixue.widget.IndexBarView;
import cn.drarivio.yiqixue.widget.PinnedHeaderAdapterforsearchindiscovery;
import cn.drarivio.yiqixue.widget.PinnedHeaderListViewforsearchindiscovery;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class search_select_city extends BaseActivity {
    /**
     * Intent extra key under which the tapped city name goes back to the caller.
     */
    public static final String RESULT_CITY_NAME = "city_name";
    private EditText searchEditText;
    private TextView mLocationCityTv;
    private TextView mTopMsgTv;
    /**
     * Full city list from the cache or the server; the filter reads it, and Poplulate sorts it in
     * place when it is passed in directly.
     */
    private ArrayList<CityBean> mItems;
    private PinnedHeaderListViewforsearchindiscovery mListView;
    private Location mLocation;
    /**
     * Rows shown by the list: either a section title (a city's first name) or a city row
     * "name,firstName,pinyin,id".
     */
    private ArrayList<String> mListItems;
    /**
     * Index in mListItems of each section title row, in list order.
     */
    private ArrayList<Integer> mListSectionPos;
    private PinnedHeaderAdapterforsearchindiscovery mAdaptor;
    /**
     * Kept from onCreate so that initList, which runs later, can restore the rows and the filter
     * state.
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
        // The rows and filter text that initList reads back.
        outState.putStringArrayList("mListItems", mListItems);
        outState.putIntegerArrayList("mListSectionPos", mListSectionPos);
        outState.putString("constraint", searchEditText.getText().toString());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.search_select_city);
    }

    @Override
    protected void initWidget() {
        searchEditText = (EditText) findViewById(R.id.search_history_edit);

        mListView = (PinnedHeaderListViewforsearchindiscovery) findViewById(R.id.city_index_listview2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from Poplulate, whose first row is always a section title, so row 0 is
                // ignored. For a city row the first comma-separated field is the name, so
                // "X,B,xb,7" returns "X".
                if (position != 0) {
                    String[] city = parent.getAdapter().getItem(position).toString().split(",");
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_CITY_NAME, city[0]);
                    setResult(RESULT_OK , intent);
                    finish();
                }
            }
        });
        searchEditText.addTextChangedListener(filterTextWatcher);
    }

    /**
     * 输入框的监听
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        // mAdaptor stays null until the first Poplulate finishes, and edits made before then are
        // not filtered. After that, the whole current text goes to the adapter's filter on each
        // change.
        public void afterTextChanged(Editable s) {
            String currentText = s.toString();
            if (mAdaptor != null && currentText != null)
                mAdaptor.getFilter().filter(currentText);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };


    @Override
    protected void startInvoke() {
        // A non-empty cached list avoids the network call; a null or empty cache falls back to
        // callGetCitys.
        mItems = CacheUtil.getLocationCityList();
        if (mItems != null && mItems.size() != 0) {
            initList();
        } else {
            callGetCitys();
        }
    }

    private void callGetCitys() {
        showLoadDialog();
        // The loading dialog is dismissed on every reply, but only HTTP 200 with a JSON code of 1
        // builds the list; any other reply builds nothing.
        HttpAPI.getCityList(new HttpRequestListener() {
            @Override
            public void onRequestFinish(int statusCode, String responseValue) {
                dismissLoadDialog();
                if (statusCode == 200) {
                    JSONObject jsonObject = JSONObject.parseObject(responseValue);
                    if (jsonObject.getInteger("code") == 1) {
                        // Cities are read from the first object of the data array, saved to the
                        // cache for the next start, and then listed.
                        mItems = JsonParse.parseJsonToCityList(jsonObject.getJSONArray("data")
                                .getJSONObject(0));
                        CacheUtil.saveLocationCityList(mItems);
                        initList();
                    }
                }
            }
        });
    }

    /**
     * With saved state, the stored rows are reused when both lists are non-empty. Otherwise, as
     * when the state was saved before the rows were built, Poplulate rebuilds them from mItems.
     */
    private void initList() {
        // Empty lists by default; a restored Bundle may replace them with null, and the check
        // below sends that case to Poplulate.
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<String>();

        if (savedInstanceState != null) {
            mListItems = savedInstanceState.getStringArrayList("mListItems");
            mListSectionPos = savedInstanceState
                    .getIntegerArrayList("mListSectionPos");

            if (mListItems != null && mListItems.size() > 0
                    && mListSectionPos != null && mListSectionPos.size() > 0)
                setListAdaptor();
            else
                new Poplulate().execute(mItems);

            // A non-empty saved filter hides the index bar again; the rows saved with it are
            // already the filtered ones.
            String constraint = savedInstanceState.getString("constraint");
            if (constraint != null && constraint.length() > 0)
                setIndexBarViewVisibility(constraint);

        } else {
            new Poplulate().execute(mItems);
        }
    }

    /**
     * The adapter and the index bar hold the mListItems and mListSectionPos lists that the last
     * Poplulate built. A later Poplulate builds new ones, so these are never changed under them.
     */
    private void setListAdaptor() {
        // Runs after every Poplulate, so each filter result builds a new adapter and inflates new
        // header, index bar and preview views.
        mAdaptor = new PinnedHeaderAdapterforsearchindiscovery(this, this, mListItems,
                mListSectionPos);
        mListView.setAdapter(mAdaptor);

        // Set the pinned header view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinnedHeaderView = inflater.inflate(
                R.layout.city_item_section_row_view, mListView, false);
        mListView.setPinnedHeaderView(pinnedHeaderView);

        // Set the index bar view.
        IndexBarView indexBarView = (IndexBarView) inflater.inflate(
                R.layout.index_bar_view, mListView, false);
        // The index bar gets the same row and position lists as the adapter, so both index the
        // same rows.
        indexBarView.setData(mListView, mListItems, mListSectionPos);
        mListView.setIndexBarView(indexBarView);

        // Set the preview text view.
        View previewTextView = inflater.inflate(R.layout.city_item_preview_view, mListView, false);
        mListView.setPreviewView(previewTextView);

        mListView.setOnScrollListener(mAdaptor);
        // A new Location is created and started on each call. A non-null fix stores latitude,
        // longitude and city name on the application, while a null one keeps the earlier values.
        mLocation = new Location(new LocationsListener() {

            @Override
            public void onLocationFinished(AMapLocation amapLocation) {

                if (amapLocation != null) {

                    YqxApplication.getInstance().mGeoLat =  amapLocation.getLatitude();
                    YqxApplication.getInstance().mGeoLng = amapLocation.getLongitude();
                    YqxApplication.getInstance().mLocationCityName = amapLocation.getCity();
                }
            }
        });
        mLocation.startLocation();
    }

    /**
     * Hides the index bar while any filter text is present and shows it when the text is empty.
     */
    private void setIndexBarViewVisibility(String constraint) {
        if (constraint != null && constraint.length() > 0) {
            mListView.setIndexBarVisibility(false);
        } else {
            mListView.setIndexBarVisibility(true);
        }
    }

    /**
     * Background task that turns a list of cities into display rows. Execute it from the UI
     * thread; it reads only the first list passed and sorts that list in place.
     */
    private class Poplulate extends AsyncTask<List<CityBean>, Void, Void> {

        // The task's own rows, built in the background and handed over in onPostExecute, while
        // the adapter keeps reading the activity's.
        private ArrayList<String> mListItems = new ArrayList<String>();
        private ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();

        @Override
        protected Void doInBackground(List<CityBean>... params) {

            // Clear the lists.
            mListItems.clear();
            // Clearing has no effect on a new task, since an AsyncTask instance can be executed
            // only once.
            mListSectionPos.clear();

            // Get all the items.
            List<CityBean> items = params[0];

            // The size test is on the activity's mItems, while the loop walks the passed items;
            // the comparator is a new CityBean.
            if (mItems.size() > 0) {
                // Sort listItems in place.
                Collections.sort(items, new CityBean());
                String prev_section = "";
                for (int i = 0; i < items.size(); i++) {
                    CityBean contactsInfo = items.get(i);

                    String current_section = contactsInfo.getFirstName();
                    // Row text is name, first name, pinyin and id joined by commas; onItemClick
                    // takes field 0 back out.
                    StringBuffer sb = new StringBuffer();
                    sb.append(contactsInfo.getCityName() + ",");
                    sb.append(contactsInfo.getFirstName() + ",");
                    sb.append(contactsInfo.getPinyinname() + ",");
                    sb.append(contactsInfo.getCityId());
                    // A title row is added whenever the first name differs from the previous
                    // city's, so a title repeats unless the sort puts equal first names next to
                    // each other.
                    if (!prev_section.equals(current_section)) {
                        mListItems.add(current_section);
                        mListItems.add(sb.toString());

                        // indexOf returns the first row equal to the title. For example, sorted
                        // cities X(B), Y(B), Z(C) give the rows B, X.., Y.., C, Z.. and the
                        // positions [0, 3].
                        mListSectionPos.add(mListItems.indexOf(current_section));
                        prev_section = current_section;
                    } else {
                        mListItems.add(sb.toString());
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Rows are handed over only here, on the UI thread, and the adapter is rebuilt around
            // them.
            if (!isCancelled()) {
                search_select_city.this.mListItems = mListItems;
                search_select_city.this.mListSectionPos = mListSectionPos;
                setListAdaptor();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Filter over mItems that matches on each city's first name; publishResults sends the matches
     * back through Poplulate to rebuild the rows.
     */
    public class ListFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String constraintStr = constraint.toString()
                    .toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();

            // An empty constraint returns mItems itself, so the next Poplulate sorts that list in
            // place.
            if (constraint == null || constraint.toString().length() <= 0) {
                // No filter implemented we return all the list
                synchronized (this) {
                    result.count = mItems.size();
                    result.values = mItems;
                }
            } else {

                // Keep the cities whose first letter starts with the constraint
                ArrayList<CityBean> filterItems = new ArrayList<CityBean>();
                synchronized (this) {
                    for (int i = 0; i < mItems.size(); i++) {
                        String item = mItems.get(i).getFirstName();
                        // Both sides are lower-cased with the default locale. For example, the
                        // constraint "b" keeps first names "B" and "Bx" but not "AB".
                        if (item.toLowerCase(Locale.getDefault()).startsWith(
                                constraintStr)) {
                            filterItems.add(mItems.get(i));
                        }
                    }
                    result.count = filterItems.size();
                    result.values = filterItems;
                }

            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            List<CityBean> filtered = (List<CityBean>) results.values;
            // publishResults runs on the UI thread, and the old rows stay on screen until the new
            // Poplulate finishes and replaces them.
            setIndexBarViewVisibility(constraint.toString());
            new Poplulate().execute(filtered);
        }

    }

}
