/*
 * Shows a paged list of activities that match a keyword, a category, a distance or business area,
 * and a sort order, all fetched from the server. initWidget wires the views and the list
 * listeners; startInvoke then builds the adapter and the three filter popups, sets default labels
 * and starts the first refresh. The query fields are shared state: the search box and popup
 * callbacks write them, and callActivitySearch sends them with the inherited mPageIndex. A refresh
 * restarts at page 1 with an empty adapter, while load-more asks for the next page. Each submitted
 * keyword is also added to a search history kept by CacheUtil.
 */
package cn.drarivio.yiqixue.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.HomeHuoDongAdapter;
import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.eitity.HuoDongBean;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.widget.SearchCondition;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索活动列表页面
 */
public class HuoDongSearchListActivity extends BaseActivity {
	public static final String HUODONG_SEARCH_KEYWORD_CODE = "huodong_search_keyword";
	private TextView mJiaoYuTypeTv, mDistanceTv, mOrderByTv;
	private View mSearchTypeLayout;
	private EditText mSearchEdit;
	private XListView mListView;

	private SearchCondition mSearchCondition;
	/**
	 * mOrderby starts as "distance" to match the "离我最近" default label. mLastTime stays "" until
	 * the first refresh.
	 */
	private String mDistance, mComBusinessId, mCatid, mSubcatid, mOrderby = "distance", mKeyWord, mLastTime = "";
	private HomeHuoDongAdapter mHomeHuoDongAdapter;

	private ArrayList<String> mKeyWordList;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_huodong_search_list);
	}

	@Override
	protected void initWidget() {
		mJiaoYuTypeTv = (TextView) findViewById(R.id.third_search_words_jiaoyuleixing_tv);
		mDistanceTv = (TextView) findViewById(R.id.third_search_words_distance_tv);
		mOrderByTv = (TextView) findViewById(R.id.third_search_words_orderby_tv);
		mSearchTypeLayout = findViewById(R.id.huodong_search_searchtype_layout);
		mSearchEdit = (EditText) findViewById(R.id.huodong_search_list_edit);
		mListView = (XListView) findViewById(R.id.huodong_search_list_listview);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for the search action consumes that key. Other editor
				// actions fall through to the default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mKeyWord = mSearchEdit.getText().toString().trim();
					if (TextUtils.isEmpty(mKeyWord)) {
						showShortToast("请输入搜索条件");
					} else {
						closeSoftBoard(mSearchEdit);
						mListView.autoRefresh();
						addSearchKeyWord(mKeyWord);
					}
					handled = true;
				}
				return handled;
			}
		});
		mListView.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the page and clearing the adapter must happen before the request.
				// Otherwise the page-1 results would be appended after stale rows.
				mPageIndex = 1;
				mHomeHuoDongAdapter.clear();
				mHomeHuoDongAdapter.notifyDataSetChanged();
				// A Unix time in seconds, such as 1700000000 for a millisecond clock of
				// 1700000000123. It is set only here, so every load-more page is sent with the
				// same time as the refresh that began the list.
				mLastTime = String.valueOf(System.currentTimeMillis() / 1000);
				callActivitySearch();
			}
		});
		mListView.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mPageIndex++;
				callActivitySearch();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HuoDongSearchListActivity.this, HuoDongDetailActivity.class);
				// Reads the item through the parent's adapter and sends its id as the "huodong_id"
				// extra.
				String huoDongId = ((HuoDongBean.HuoDongInfo) parent.getAdapter().getItem(position)).getId();
				intent.putExtra("huodong_id", huoDongId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reloads the saved history, appends the keyword only if it is non-empty and not already
	 * present, and writes the whole list back. A repeated keyword keeps its old place.
	 */
	private void addSearchKeyWord(String keyWord) {
		mKeyWordList = CacheUtil.getHuoDongSearchHistory();
		if (mKeyWordList == null) {
			mKeyWordList = new ArrayList<String>();
		}
		if (!TextUtils.isEmpty(keyWord) && !mKeyWordList.contains(keyWord)) {
			mKeyWordList.add(keyWord);
		}
		CacheUtil.saveHuoDongSearchHistory(mKeyWordList);
	}

	@Override
	protected void startInvoke() {
		mHomeHuoDongAdapter = new HomeHuoDongAdapter(this);
		mListView.setAdapter(mHomeHuoDongAdapter);

		// The keyword passed in by the caller is set before the first autoRefresh below, so the
		// first query uses it. It may be null when no extra was given.
		mKeyWord = getIntent().getStringExtra(HUODONG_SEARCH_KEYWORD_CODE);

		mSearchCondition = new SearchCondition(this);
		mSearchCondition.initCatsWindow();
		mSearchCondition.initDistanceWindow();
		mSearchCondition.initOrderByWindow(true);
		mSearchCondition.setCatInfoInterface(new SearchCondition.CatInfoInterface() {

			@Override
			public void onSelect(String catId, String subcatId, String catValue, String subcatValue) {
				mCatid = catId;
				mSubcatid = subcatId;
				mJiaoYuTypeTv.setText(subcatValue);
				mListView.autoRefresh();
			}
		});

		mSearchCondition.setDistanceInterface(new SearchCondition.DistanceInterface() {
			@Override
			public void onSelect(String sqId, String sqName, String subId, String suName) {
				// The three fixed radii are sent by their first digit. For example, "5000" shows
				// "5000米" and sends distance "5" with no business area. Any other choice sends its
				// sqId as ComBusinessId and clears distance.
				if (suName.equals("3000") || suName.equals("5000") || suName.equals("7000")) {
					mDistanceTv.setText(suName + "米");
					mDistance = suName.substring(0, 1);
					mComBusinessId = "";
				} else {
					mDistanceTv.setText(suName);
					mDistance = "";
					mComBusinessId = sqId;
				}
				mListView.autoRefresh();
			}
		});

		mSearchCondition.setOrderByInterface(new SearchCondition.OrderByInterface() {
			@Override
			public void onSelect(String orderById, String orderByName) {
				mOrderby = orderById;
				mOrderByTv.setText(orderByName);
				mListView.autoRefresh();
			}
		});

		// This startup distance stays in effect until the distance popup replaces it with a
		// one-digit value or "".
		mDistance = "5000";
		mJiaoYuTypeTv.setText("全部");
		mDistanceTv.setText("全城");
		mOrderByTv.setText("离我最近");
		mListView.autoRefresh();
		mSearchEdit.setText(mKeyWord);
	}

	private void callActivitySearch() {
		RequestParams params = new RequestParams();
		// Both coordinates are sent under two names each, taken from the application's current
		// location.
		params.put("lat", YqxApplication.getInstance().mGeoLat);
		params.put("latitude", YqxApplication.getInstance().mGeoLat);
		params.put("lng", YqxApplication.getInstance().mGeoLng);
		params.put("longitude", YqxApplication.getInstance().mGeoLng);
		params.put("province", YqxApplication.getInstance().provinceName);
		params.put("city", YqxApplication.getInstance().mSelectCityName);
		params.put("cateid", mCatid);
		params.put("subcatid", mSubcatid);
		params.put("distance", mDistance);
		params.put("ComBusinessId", mComBusinessId);
		params.put("orderby", mOrderby);
		params.put("keyword", mKeyWord);
		params.put("time", mLastTime);
		params.put("page", mPageIndex);
		HttpAPI.activitySearch(params, new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// The page index tells which indicator to stop. Page 1 means a refresh, and any
				// later page means a load-more.
				if (mPageIndex == 1) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				if (statusCode == 200) {
					HuoDongBean huoDongBean = JSONObject.parseObject(responseValue, HuoDongBean.class);
					if (huoDongBean.getCode() == 1) {
						List<HuoDongBean.HuoDongInfo> huoDongInfoList = huoDongBean.getData();
						if (huoDongInfoList != null && huoDongInfoList.size() > 0) {
							mHomeHuoDongAdapter.addData(huoDongInfoList);
							mHomeHuoDongAdapter.notifyDataSetChanged();
							// A page with fewer than 10 items is treated as the last one, so
							// load-more is turned off.
							if (huoDongInfoList.size() < 10) {
								mListView.disablePullLoad();
							}
						} else {
							mListView.disablePullLoad();
							showShortToast(R.string.orgnization_none_data_text);
						}
					} else {
						// Stepping back after a failed load-more makes the next pull ask for the
						// same page again. For example, a failed page 3 resets the index to 2, and
						// the next onLoadMore requests 3 again. Page 1 is never decremented.
						if (mPageIndex > 1) mPageIndex--;
						apiError(huoDongBean);
					}
				} else {
					if (mPageIndex > 1) mPageIndex--;
					httpError(statusCode);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each filter label opens its own popup, anchored to the filter bar layout.
		switch (v.getId()) {
		case R.id.third_search_words_jiaoyuleixing_tv:
			mSearchCondition.showCatsWindow(mSearchTypeLayout);
			break;
		case R.id.third_search_words_distance_tv:
			mSearchCondition.showDistanceWindow(mSearchTypeLayout);
			break;
		case R.id.third_search_words_orderby_tv:
			mSearchCondition.showOrderWindow(mSearchTypeLayout, true);
			break;
		}
	}
}
