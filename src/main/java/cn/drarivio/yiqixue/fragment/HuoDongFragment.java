/*
 * Shows a list of activities under a header holding up to five recommended-activity images and
 * three filter selectors. On setup it first requests the recommendations for the province and
 * city, and that request's callback then starts the list's auto refresh, whether or not it
 * succeeded. A pull refresh clears the adapter, resets to page 1, stamps mLastTime and searches. A
 * load-more asks for the next page with the same stamp. Picking a filter through SearchCondition
 * stores the criterion in a field and refreshes again, so callActivitySearch always sends whatever
 * the fields hold at that moment.
 */
package cn.drarivio.yiqixue.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.HomeHuoDongAdapter;
import cn.drarivio.yiqixue.base.BaseFragment;
import cn.drarivio.yiqixue.eitity.HuoDongAdvBean;
import cn.drarivio.yiqixue.eitity.HuoDongAdvBean.HuoDongAdvInfo;
import cn.drarivio.yiqixue.eitity.HuoDongBean;
import cn.drarivio.yiqixue.eitity.HuoDongBean.HuoDongInfo;
import cn.drarivio.yiqixue.huodong.HdSearchHistroyActivity;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.widget.SearchCondition;
import cn.drarivio.yiqixue.widget.SearchCondition.CatInfoInterface;
import cn.drarivio.yiqixue.widget.SearchCondition.DistanceInterface;
import cn.drarivio.yiqixue.widget.SearchCondition.OrderByInterface;
import cn.drarivio.yiqixue.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HuoDongFragment extends BaseFragment implements OnClickListener{
	
	private TextView mSearchTv;
	private XListView lvHuodong;
	private View mHeaderView;
	private View mSearchTypeLayout;
	private TextView mJiaoYuTypeTv;
	private TextView mDistanceTv;
	private TextView mOrderByTv;
	/**
	 * Five header slots, filled in initWidget; loadAdvImage binds at most this many ads.
	 */
	private ImageView[] mImageArrays = new ImageView[5];
	
	private HomeHuoDongAdapter mHomeHuoDongAdapter;
	
	/**
	 * The page number counts from 1. Pull refresh resets it and load-more raises it before the
	 * request is sent.
	 */
	private int mPageIndex = 1;
	private String mCatid;
	private String mSubcatid;
	private String mDistance;
	private String mComBusinessId;
	/**
	 * The initial sort sent until the user picks another order; the label set in initWidget is its
	 * matching default.
	 */
	private String mOrderby = "distance";
	private SearchCondition mSearchCondition;
	/**
	 * Empty until the first pull refresh sets it to the current time in seconds. Load-more leaves
	 * it unchanged, so every page of one listing carries the same stamp.
	 */
	private String mLastTime = "";
	
	@Override
	public View onCreateLayout(LayoutInflater inflater) {
		// The header is inflated here, before initWidget, because initWidget looks up the filter
		// texts and image slots inside mHeaderView.
		mHeaderView = inflater.inflate(R.layout.huodong_frag_headview_layout,null);
		return inflater.inflate(R.layout.huodong_fragment, null);
	}

	@Override
	public void initWidget(View v) {
		mSearchTv = (TextView) v.findViewById(R.id.huodong_search_tv);
		lvHuodong = (XListView) v.findViewById(R.id.listview_huodong);
		
		mSearchTypeLayout = mHeaderView.findViewById(R.id.huodong_fragment_searchtype_layout);
		mJiaoYuTypeTv = (TextView) mHeaderView.findViewById(R.id.third_search_words_jiaoyuleixing_tv);
		mDistanceTv = (TextView) mHeaderView.findViewById(R.id.third_search_words_distance_tv);
		mOrderByTv = (TextView) mHeaderView.findViewById(R.id.third_search_words_orderby_tv);
		
		mImageArrays[0] = (ImageView) mHeaderView.findViewById(R.id.huodong_top_left_imv);
		mImageArrays[1] = (ImageView) mHeaderView.findViewById(R.id.huodong_top_center_imv);
		mImageArrays[2] = (ImageView) mHeaderView.findViewById(R.id.huodong_top_right_imv);
		mImageArrays[3] = (ImageView) mHeaderView.findViewById(R.id.huodong_bottom_left_imv);
		mImageArrays[4] = (ImageView) mHeaderView.findViewById(R.id.huodong_bottom_right_imv);
		
		mSearchTv.setOnClickListener(this);
		mJiaoYuTypeTv.setOnClickListener(this);
		mDistanceTv.setOnClickListener(this);
		mOrderByTv.setOnClickListener(this);
		
		// Added as not selectable, so taps on the header do not reach the item click listener
		// below.
		lvHuodong.addHeaderView(mHeaderView, null, false);
		mHomeHuoDongAdapter = new HomeHuoDongAdapter(mActivity);
		lvHuodong.setAdapter(mHomeHuoDongAdapter);
		lvHuodong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, HuoDongDetailActivity.class);
				// The item is read through the list's own adapter, whose positions count the
				// header rows, rather than by indexing mHomeHuoDongAdapter with position.
				intent.putExtra("huodong_id", // 活动编号
						((HuoDongInfo)parent.getAdapter().getItem(position)).getId());
				startActivity(intent);
			}
		});
		lvHuodong.setPullRefreshListener(new XListView.IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// addData appends, so the old rows must be dropped here for a refresh to replace
				// them instead of stacking below them.
				mHomeHuoDongAdapter.clear();
				mHomeHuoDongAdapter.notifyDataSetChanged();
				mPageIndex = 1;
				// Milliseconds are divided down to whole seconds, for example 1700000000123
				// becomes "1700000000".
				mLastTime = String.valueOf(System.currentTimeMillis()/1000);
				callActivitySearch();
			}
		});
		lvHuodong.setPullLoadListener(new XListView.IXListViewLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page is raised before the request, and the callback relies on a value above
				// 1 to stop the load-more indicator rather than the refresh one.
				mPageIndex ++;
				callActivitySearch();
			}
		});
		
		mSearchCondition = new SearchCondition(mActivity);
		// The three pop-up windows are built here, before onClick can show them.
		mSearchCondition.initCatsWindow();
		mSearchCondition.initDistanceWindow();
		mSearchCondition.initOrderByWindow(true);
		
		mSearchCondition.setCatInfoInterface(new CatInfoInterface() {
			@Override
			public void onSelect(String catId, String subcatId, String catValue,
					String subcatValue) {
				mCatid = catId;
				mSubcatid = subcatId;
				mJiaoYuTypeTv.setText(subcatValue);
				lvHuodong.autoRefresh();
			}
		});
		mSearchCondition.setDistanceInterface(new DistanceInterface() {
			@Override
			public void onSelect(String sqId, String sqName, String subId,
					String suName) {
				// Only these three options are treated as a radius. The first digit is kept, so
				// "5000" sends distance "5" with an empty business id. Any other choice sends the
				// area's sqId with an empty distance, so only one of the two filters is ever
				// non-empty.
				if (suName.equals("3000") || suName.equals("5000") || suName.equals("7000")){
					mDistanceTv.setText(suName+"米");
					mDistance = suName.substring(0,1);
					mComBusinessId = "";
				}else{
					mDistanceTv.setText(suName);
					mDistance = "";
					mComBusinessId = sqId;
				} 
				lvHuodong.autoRefresh();
			}
		});
		mSearchCondition.setOrderByInterface(new OrderByInterface() {
			@Override
			public void onSelect(String orderById, String orderByName) {
				mOrderby = orderById;
				mOrderByTv.setText(orderByName);
				lvHuodong.autoRefresh();
			}
		});
		// These are only the starting labels. mCatid and mSubcatid stay null until a category is
		// picked.
		mJiaoYuTypeTv.setText("全部");
		mDistanceTv.setText("全城");
		mOrderByTv.setText("离我最近");
		
		
		// Called last, so the first list load starts from the recommendation callback, once all
		// listeners are in place.
		callActivityRecommend();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_search_tv:
			Intent intent = new Intent(mActivity, HdSearchHistroyActivity.class);
			startActivity(intent);
			break;
		case R.id.third_search_words_jiaoyuleixing_tv:
			mSearchCondition.showCatsWindow(mSearchTypeLayout);
			break;
		case R.id.third_search_words_distance_tv:
			mSearchCondition.showDistanceWindow(mSearchTypeLayout);
			break;
		case R.id.third_search_words_orderby_tv:
			mSearchCondition.showOrderWindow(mSearchTypeLayout,true);
			break;
		default:
			break;
		}
	}
	
	private void callActivityRecommend(){
		// The dialog is closed in the callback on every status, success or error.
		showLoadDialog();
		RequestParams requestParams = new RequestParams();
		requestParams.put("province", mProvinceName);
		requestParams.put("city", mCityName);
		HttpAPI.activityGetRecommend(requestParams,new HttpRequestListener() {
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if(statusCode == 200){
					HuoDongAdvBean huoDongAdvBean = JSONObject.parseObject(responseValue, HuoDongAdvBean.class);
					if (huoDongAdvBean.getCode() == 1) {
						loadAdvImage(huoDongAdvBean.getData());
					}
				}else{
					httpError(statusCode);
				}
				// This runs on both branches, so the list still loads when the recommendation
				// request fails.
				lvHuodong.autoRefresh();
			}
		});
	}
	
	private void loadAdvImage(List<HuoDongAdvInfo> huoDongAdvInfos){
		// Fewer than four ads leaves the header as laid out. With exactly four, slots 0 to 3 are
		// bound and slot 4 keeps its layout image.
		if (huoDongAdvInfos == null || huoDongAdvInfos.size() < 4) {
			return;
		}
		// only as many ads as there are image slots in the header
		int count = Math.min(huoDongAdvInfos.size(), mImageArrays.length);
		for (int i = 0; i < count; i++) {
			ImageLoad.loadImage(huoDongAdvInfos.get(i).getImage(), mImageArrays[i]);
			// The activity id is kept on the view itself, so the click listener reads it from
			// whichever image was tapped.
			mImageArrays[i].setTag(huoDongAdvInfos.get(i).getActivity_id());
			mImageArrays[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, HuoDongDetailActivity.class);
					intent.putExtra("huodong_id", v.getTag().toString());
					startActivity(intent);
				}
			});
		}
	}
	
	private void callActivitySearch(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("time", mLastTime);
		requestParams.put("page", mPageIndex);
		// The same coordinates are sent under both key spellings, lat/latitude and lng/longitude.
		requestParams.put("lat", YqxApplication.getInstance().mGeoLat);
		requestParams.put("latitude", YqxApplication.getInstance().mGeoLat);
		requestParams.put("lng", YqxApplication.getInstance().mGeoLng);
		requestParams.put("longitude", YqxApplication.getInstance().mGeoLng);
		// The province comes from the application object, while the city comes from this
		// fragment's mCityName field.
		requestParams.put("province", YqxApplication.getInstance().provinceName);
		requestParams.put("city", mCityName);
		requestParams.put("keyword", "");
		requestParams.put("cateid", mCatid);
		requestParams.put("subcatid", mSubcatid);
		requestParams.put("distance", mDistance);
		requestParams.put("ComBusinessId", mComBusinessId);
		requestParams.put("orderby", mOrderby);
		HttpAPI.activitySearch(requestParams, new HttpRequestListener(){
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// mPageIndex is read when the response arrives: page 1 means the request came from
				// a refresh, and a higher page means it came from a load-more.
				if(mPageIndex == 1){
					lvHuodong.stopRefresh();
				}else{
					lvHuodong.stopLoadMore();
				}
				if(statusCode == 200){
					HuoDongBean huoDongBean = JSONObject.parseObject(responseValue, HuoDongBean.class);
					if(huoDongBean.getCode() == 1){
						List<HuoDongInfo> mHuoDongInfoList = huoDongBean.getData();
						if(mHuoDongInfoList!=null && mHuoDongInfoList.size()>0){
							mHomeHuoDongAdapter.addData(mHuoDongInfoList);
							mHomeHuoDongAdapter.notifyDataSetChanged();
							// A page shorter than 10 rows is taken as the last one; for example, 7
							// rows get appended and load-more is switched off.
							if(mHuoDongInfoList.size()<10){
								lvHuodong.disablePullLoad();
							}
						}else{
							// An empty page also ends paging and tells the user there is no data.
							lvHuodong.disablePullLoad();
							showShortToast(R.string.orgnization_none_data_text);
						}
					}else{
						lvHuodong.disablePullLoad();
						apiError(huoDongBean);
					}
				}else{
					httpError(statusCode);
					// A failed load-more asks for the same page again next time.
					if(mPageIndex > 1){
						mPageIndex --;
					}
				}
			}
		});
	}
	
}
