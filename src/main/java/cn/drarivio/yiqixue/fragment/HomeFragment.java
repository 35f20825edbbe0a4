/*
 * Home screen fragment that first settles on a city and then chains its network requests, each
 * started from the previous one's callback. detectionLocation reads the city from YqxApplication.
 * With no city it opens the city picker and runs again when the picker returns; otherwise it shows
 * the city and starts callActivityRecommend. That callback calls callOtherBanner, which calls
 * callGuessuLike, then callGetBuinessCircle, then callGetCatsList, whatever the status or response
 * code. Responses fill the four image tiles, the banner and the list, or are cached through
 * CacheUtil, and clicks open search, scan, category or detail screens.
 */
package cn.drarivio.yiqixue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drarivio.yiqixue.BannerWebViewActivity;
import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.YqxApplication;
import cn.drarivio.yiqixue.adapter.HomeHuoDongAdapter;
import cn.drarivio.yiqixue.base.BaseFragment;
import cn.drarivio.yiqixue.eitity.BannerBean;
import cn.drarivio.yiqixue.eitity.BusinessCircleBean;
import cn.drarivio.yiqixue.eitity.BusinessCircleEntity;
import cn.drarivio.yiqixue.eitity.BusinessCircleInfo;
import cn.drarivio.yiqixue.eitity.CatsBean;
import cn.drarivio.yiqixue.eitity.HuoDongAdvBean;
import cn.drarivio.yiqixue.eitity.HuoDongBean;
import cn.drarivio.yiqixue.home.CaptureActivity;
import cn.drarivio.yiqixue.home.CityIndexListActivity;
import cn.drarivio.yiqixue.home.HomeSearchHistoryActivity;
import cn.drarivio.yiqixue.home.OrganizationSearchActivity;
import cn.drarivio.yiqixue.huodong.HuoDongDetailActivity;
import cn.drarivio.yiqixue.jigou.CourseDetailActivity;
import cn.drarivio.yiqixue.jigou.JigouMainActivity;
import cn.drarivio.yiqixue.net.HttpAPI;
import cn.drarivio.yiqixue.net.HttpRequestListener;
import cn.drarivio.yiqixue.net.ImageLoad;
import cn.drarivio.yiqixue.util.CacheUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

	private TextView mCityTv;
	private TextView mSearchTv;
	private ImageButton mScanImgBtn;
	
	private TextView mXueQianTv;
	private TextView mZhongXiaoXueTv;
	private TextView mGaoDengTv;
	private TextView mYanYuTv;
	private TextView mWenTiTv;
	private TextView mZiGeRenZhengTv;
	private TextView mZhiYeTv;
	private TextView mQiTaTv;
	
	private View mBannerLayout;
	private ImageView mBannerImageView;
	private ImageButton mBannerCloseBtn;
	
	private ListView mListView;
	
	private RelativeLayout scan_layout;
	
	
	/**
	 * The two request codes tell apart the city picker result and the scanner result in
	 * onActivityResult.
	 */
	private final int CITY_SELECTOR_REQUEST_CODE = 101;
	private final int CAPTURE_REQUEST_CODE = 102;
	
	/**
	 * Holds exactly four tiles, which loadAdvImage fills in index order from the first four
	 * recommendation entries.
	 */
	private ImageView[] mImageArrays = new ImageView[4];
	private HomeHuoDongAdapter mHomeCnxhListAdapter;
	
	/**
	 * Stays null until loadBannerInfo stores the banner content, and the banner click does nothing
	 * while it is null.
	 */
	private String otherBannerTag;
	private View mCaiNiXiHuanLayout;
	
	@Override
	public View onCreateLayout(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.home_fragment, null);
		return rootView;
	}
	
	@Override
	public void initWidget(View rootView) {
		mBannerLayout = rootView.findViewById(R.id.home_banner_layout);
		mCaiNiXiHuanLayout = rootView.findViewById(R.id.home_cainixihuan_layout);
		mBannerImageView = (ImageView) rootView.findViewById(R.id.home_banner_bg_imv);
		mBannerCloseBtn = (ImageButton) rootView.findViewById(R.id.home_banner_close_btn);
		
		mXueQianTv = (TextView) rootView.findViewById(R.id.home_teach_type_xueqian_tv);
		mZhongXiaoXueTv = (TextView) rootView.findViewById(R.id.home_teach_type_zhongxiaoxue_tv);
		mGaoDengTv = (TextView) rootView.findViewById(R.id.home_teach_type_gaodeng_tv);
		mYanYuTv = (TextView) rootView.findViewById(R.id.home_teach_type_yuyan_tv);
		mWenTiTv = (TextView) rootView.findViewById(R.id.home_teach_type_wenti_tv);
		mZiGeRenZhengTv = (TextView) rootView.findViewById(R.id.home_teach_type_zigerenzheng_tv);
		mZhiYeTv = (TextView) rootView.findViewById(R.id.home_teach_type_zhiyejiaoyu_tv);
		mQiTaTv = (TextView) rootView.findViewById(R.id.home_teach_type_qita_tv);
		
		mImageArrays[0] = (ImageView) rootView.findViewById(R.id.home_left_imv);
		mImageArrays[1] = (ImageView) rootView.findViewById(R.id.home_right_top_left_imv);
		mImageArrays[2] = (ImageView) rootView.findViewById(R.id.home_right_top_right_imv);
		mImageArrays[3] = (ImageView) rootView.findViewById(R.id.home_right_bottom_imv);
		
		mCityTv = (TextView) rootView.findViewById(R.id.home_city_tv);
		mSearchTv = (TextView) rootView.findViewById(R.id.home_search_tv);
		mScanImgBtn = (ImageButton) rootView.findViewById(R.id.home_scan_imgbtn);
		scan_layout = (RelativeLayout) rootView.findViewById(R.id.home_scan_layout);
		mListView = (ListView) rootView.findViewById(R.id.home_cainixihuan_listview);
		
		// Opens the detail screen with the id of the adapter item at the clicked position, so it
		// relies on the adapter set by loadAdvImage or callGuessuLike.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mActivity, HuoDongDetailActivity.class);
				intent.putExtra("huodong_id", mHomeCnxhListAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});
		
		scan_layout.setOnClickListener(this);
		
		mCityTv.setOnClickListener(this);
		mSearchTv.setOnClickListener(this);
		mScanImgBtn.setOnClickListener(this);
		
		mXueQianTv.setOnClickListener(this);
		mZhongXiaoXueTv.setOnClickListener(this);
		mGaoDengTv.setOnClickListener(this);
		mYanYuTv.setOnClickListener(this);
		mWenTiTv.setOnClickListener(this);
		mZiGeRenZhengTv.setOnClickListener(this);
		mZhiYeTv.setOnClickListener(this);
		mQiTaTv.setOnClickListener(this);
		
		mBannerCloseBtn.setOnClickListener(this);
		mBannerImageView.setOnClickListener(this);
		
		detectionLocation();
	}

	/**
	 * Copies city name, province and city id from the application object, so a city chosen
	 * elsewhere takes effect on the next call.
	 */
	public void detectionLocation() {
		mCityName = YqxApplication.getInstance().mSelectCityName;
		mProvinceName = YqxApplication.getInstance().provinceName;
		mCityId = YqxApplication.getInstance().cityId;
		// With an empty city no request is sent; the chain only starts after the picker returns
		// and this method runs again with a city set.
		if (TextUtils.isEmpty(mCityName)) {
			startCityActivity();
		} else {
			displayWidget();
			callActivityRecommend();
		}
	}
    
    private void startCityActivity() {
    	Intent intent = new Intent(mActivity, CityIndexListActivity.class);
		startActivityForResult(intent, CITY_SELECTOR_REQUEST_CODE);
	}
    
    private void displayWidget() {
    	mCityTv.setText(mCityName);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_search_tv:
		{
			Intent intent = new Intent(mActivity, HomeSearchHistoryActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.home_scan_imgbtn:
		{
			Intent intent = new Intent(mActivity, CaptureActivity.class);
			startActivityForResult(intent, CAPTURE_REQUEST_CODE);
			break;
		}
		case R.id.home_city_tv: {
        	startCityActivity();
			break;
		}
		case R.id.home_scan_layout: {
			Intent intent = new Intent(mActivity, CaptureActivity.class);
			startActivityForResult(intent, CAPTURE_REQUEST_CODE);
			break;
		}
		case R.id.home_banner_bg_imv: {
			// The web view receives the banner's tag, which loadBannerInfo set to the same content
			// string as otherBannerTag.
			if (otherBannerTag != null) {
				Intent intent = new Intent(mActivity, BannerWebViewActivity.class);
				intent.putExtra("banner_content_value", mBannerImageView.getTag().toString());
				startActivity(intent);
			}
			break;
		}
		case R.id.home_banner_close_btn: {
			mBannerLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.home_teach_type_xueqian_tv:
		case R.id.home_teach_type_zhongxiaoxue_tv:
		case R.id.home_teach_type_gaodeng_tv:
		case R.id.home_teach_type_yuyan_tv:
		case R.id.home_teach_type_wenti_tv:
		case R.id.home_teach_type_zigerenzheng_tv:
		case R.id.home_teach_type_zhiyejiaoyu_tv:
		case R.id.home_teach_type_qita_tv: {
			Intent intent = new Intent(mActivity, OrganizationSearchActivity.class);
			// The category id comes from the tag each text view carries in the layout, and the
			// label text is passed along as the display value.
			intent.putExtra("search_teach_id", view.getTag().toString());
			intent.putExtra("search_teach_value", ((TextView)view).getText().toString());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs detectionLocation whatever the result code, so if no city was chosen the picker
		// opens again.
		case CITY_SELECTOR_REQUEST_CODE:
		{
			detectionLocation();
			break;
		}
		case CAPTURE_REQUEST_CODE: {
			if (resultCode == Activity.RESULT_OK) {
				// A cancelled scan is ignored, and an empty result string does not reach
				// distributeDetailByResultValue.
				String resultValue = data.getExtras().getString("result");
				if (!TextUtils.isEmpty(resultValue)) {
					distributeDetailByResultValue(resultValue);
				}
			}
		}
		default:
			break;
		}
	}

	/**
	 * Splits the scanned text on underscores and needs exactly two parts: "org_12" opens
	 * JigouMainActivity with jigou_id "12", "crs_12" opens the course detail, and "atv_12" opens
	 * the activity detail. "org_1_2" gives three parts and shows the toast, while "abc_12" has two
	 * parts but no known prefix and does nothing.
	 */
	private void distributeDetailByResultValue(String value){
		String[] typeArray = value.split("_");
		if (typeArray != null && typeArray.length == 2) {
			Intent intent = new Intent();
			if(typeArray[0].equals("org")){//机构
				intent.setClass(mActivity, JigouMainActivity.class);
				intent.putExtra("jigou_id", typeArray[1]);
				startActivity(intent);
			}else if(typeArray[0].equals("crs")){//课程
				intent.setClass(mActivity, CourseDetailActivity.class);
				intent.putExtra("course_id", typeArray[1]);
				startActivity(intent);
			}else if(typeArray[0].equals("atv")){//活动
				intent.setClass(mActivity, HuoDongDetailActivity.class);
				intent.putExtra("huodong_id", typeArray[1]);
				startActivity(intent);
			}
		} else {
			showShortToast("不能识别的类型");
		}
	}
	
	/**
	 * Requests the banner for the current city and calls callGuessuLike afterwards, whether or not
	 * a banner was shown.
	 */
	private void callOtherBanner() {
		RequestParams rp = new RequestParams();
		rp.put("city", mCityName);
		HttpAPI.otherBanner(rp, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				// The banner layout is hidden when the status is not 200 or the response code is
				// not 1, so only a successful response keeps it visible.
				if (statusCode == 200) {
					BannerBean bannerBean =JSONObject.parseObject(responseValue, BannerBean.class);
					if (bannerBean.getCode() == 1) {
						loadBannerInfo(bannerBean.getData());
					} else {
						mBannerLayout.setVisibility(View.GONE);
					}
				} else {
					httpError(statusCode);
					mBannerLayout.setVisibility(View.GONE);
				}
				
				callGuessuLike();
			}
			
		});
	}
	
	/**
	 * Loads the banner image and stores its content both in otherBannerTag and as the image view
	 * tag, which the banner click reads.
	 */
	private void loadBannerInfo(BannerBean.BannerInfo bannerInfo) {
		String photoUrl = bannerInfo.getImage();
		ImageLoad.loadImage(photoUrl, mBannerImageView);
		otherBannerTag = bannerInfo.getContent();
		mBannerImageView.setTag(otherBannerTag);
	}
	
	/**
	 * First request in the chain; the loading dialog shown here is dismissed at the start of the
	 * callback, before any later request is sent.
	 */
	private void callActivityRecommend(){
		showLoadDialog();
		RequestParams rp = new RequestParams();
		rp.put("province", mProvinceName);
		rp.put("city", mCityName);
		HttpAPI.homeGetRecommend(rp, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				dismissLoadDialog();
				if (statusCode == 200) {
					HuoDongAdvBean huoDongAdvBean = JSONObject.parseObject(responseValue, HuoDongAdvBean.class);
					// The tiles are filled only for response code 1; otherwise loadAdvImage is
					// skipped and the list keeps whatever adapter it already has.
					if (huoDongAdvBean.getCode() == 1) {
						loadAdvImage(huoDongAdvBean.getData());
					}
				}else{
					httpError(statusCode);
				}
				
				callOtherBanner();
			}
			
		});
	}
	
	/**
	 * Requests the list for the current city and location, then calls callGetBuinessCircle once
	 * the response has been handled.
	 */
	private void callGuessuLike() {		
		RequestParams rp = new RequestParams();
		rp.put("city", mCityName);
		// The same latitude and longitude values are sent under two key names each.
		rp.put("lat", YqxApplication.getInstance().mGeoLat);
		rp.put("latitude", YqxApplication.getInstance().mGeoLat);
		rp.put("lng", YqxApplication.getInstance().mGeoLng);
		rp.put("longitude", YqxApplication.getInstance().mGeoLng);
		HttpAPI.homeGetGuessuLike(rp, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					HuoDongBean bean = JSONObject.parseObject(responseValue, HuoDongBean.class);
					if (bean.getCode() == 1) {
						List<HuoDongBean.HuoDongInfo> mHuoDongInfoList = bean.getData();
						// The section shows whatever items arrive; none or null hides it.
						if (mHuoDongInfoList == null || mHuoDongInfoList.isEmpty()) {
							mCaiNiXiHuanLayout.setVisibility(View.GONE);
							System.gc();
						} else {
							mCaiNiXiHuanLayout.setVisibility(View.VISIBLE);
							// The adapter is normally created in loadAdvImage, which may not have run
							if (mHomeCnxhListAdapter == null) {
								mHomeCnxhListAdapter = new HomeHuoDongAdapter(mActivity);
								mListView.setAdapter(mHomeCnxhListAdapter);
							}
							// addData adds to the adapter's items, and the adapter is usually
							// fresh from loadAdvImage, so the list normally shows just this
							// response.
							mHomeCnxhListAdapter.addData(mHuoDongInfoList);
							mHomeCnxhListAdapter.notifyDataSetChanged();
						}	
					} else {
						mCaiNiXiHuanLayout.setVisibility(View.GONE);
					}
				} else {
					// On a non-200 status the list section keeps its current visibility, and only
					// httpError is called.
					httpError(statusCode);
				}
				
				callGetBuinessCircle();
			}
			
		});
	}
	
	/**
	 * Fills the tiles only when at least four entries arrive; with three or fewer, every tile
	 * keeps its previous image, tag and listener. Each tile's tag holds its activity id, which its
	 * click listener reads.
	 */
	private void loadAdvImage(List<HuoDongAdvBean.HuoDongAdvInfo> huoDongAdvInfos) {
		if (huoDongAdvInfos != null && huoDongAdvInfos.size() >= 4) {
			for (int index = 0; index < mImageArrays.length; index ++) {
				ImageLoad.loadImage(huoDongAdvInfos.get(index).getImage(), mImageArrays[index]);
				mImageArrays[index].setTag(huoDongAdvInfos.get(index).getActivity_id());
				mImageArrays[index].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, HuoDongDetailActivity.class);
						intent.putExtra("huodong_id", v.getTag().toString());
						startActivity(intent);
					}
				});
			}
		}	
		
		// Runs even when the tiles were skipped and replaces any earlier adapter, so the list
		// starts empty before callGuessuLike adds items.
		mHomeCnxhListAdapter = new HomeHuoDongAdapter(mActivity);
        mListView.setAdapter(mHomeCnxhListAdapter);
	}

	/**
	 * 商圈加载内容
	 */
	private BusinessCircleInfo createLocalDistance(){
		// Builds a local first group holding four entries, each with an empty id, which
		// callGetBuinessCircle places ahead of the server's groups.
		BusinessCircleInfo circleInfo = new BusinessCircleInfo();
		ArrayList<BusinessCircleEntity> list = new ArrayList<BusinessCircleEntity>();
		list.add(new BusinessCircleEntity("", "全城"));
		list.add(new BusinessCircleEntity("", "3000"));
		list.add(new BusinessCircleEntity("", "5000"));
		list.add(new BusinessCircleEntity("", "7000"));
		circleInfo.setName("附近");
		circleInfo.setSub(list);
		return circleInfo;
	}
	
	/**
	 * Sends the city id and name, caches the result, and always ends by calling callGetCatsList.
	 */
	private void callGetBuinessCircle() {
		RequestParams rp = new RequestParams();
		rp.put("id", mCityId);
		rp.put("city", mCityName);
		HttpAPI.getBusinessCircle(rp, new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					BusinessCircleBean bean = JSONObject.parseObject(responseValue, BusinessCircleBean.class);
					if (bean.getCode() == 1) {
						// The local group is inserted at index 0, so the cached list has it first
						// and the server's groups follow.
						bean.getData().add(0, createLocalDistance());
						CacheUtil.saveBuinessCircleList(bean.getData());
					}
				}
				callGetCatsList();
			}
			
		});
	}
	
	/**
	 * Last request in the chain; a failed or non-1 response only skips caching and leaves any
	 * earlier cached list in place.
	 */
	private void callGetCatsList() {
		HttpAPI.getTeacherCats(new HttpRequestListener() {
			
			@Override
			public void onRequestFinish(int statusCode, String responseValue) {
				if (statusCode == 200) {
					CatsBean bean = JSONObject.parseObject(responseValue, CatsBean.class);
					if (bean.getCode() == 1) {
						CacheUtil.saveCatBeanList(bean.getData());
					}
				}
			}
			
		});
	}
}
