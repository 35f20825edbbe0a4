/*
 * Process-wide state holder. onCreate publishes the instance through getInstance, restores the
 * cached user and the saved city choice, and sets up the global ImageLoader. Screens read and
 * write its public fields directly, so values such as the located city and coordinates exist only
 * after some screen has stored them. Login state is encoded in the member id, with "0" marking a
 * guest.
 */
package cn.drarivio.yiqixue;

import android.app.Application;
import android.text.TextUtils;

import cn.drarivio.yiqixue.eitity.MingTeacListBean;
import cn.drarivio.yiqixue.eitity.UserInfoBean;
import cn.drarivio.yiqixue.net.NetStatus;
import cn.drarivio.yiqixue.util.CacheUtil;
import cn.drarivio.yiqixue.util.Constants;
import cn.drarivio.yiqixue.util.SpUtil;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YqxApplication extends Application {
	
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static YqxApplication application;
	
	public String mSelectCityName;
	public String mLocationCityName;//定位的城市
	public String cityId; //所选城区id
	public String provinceName;
	public Double mGeoLat;
	public Double mGeoLng;
	public UserInfoBean.UserInfo mUserInfo;//用户的信息
	
	private List<MingTeacListBean> mingTeacListBeanList = new ArrayList<MingTeacListBean>();//名老师
	
	public static synchronized YqxApplication getInstance() {
		return application;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		
		mUserInfo = CacheUtil.getUserInfo();
		// Without a cached user, a guest record with member id "0" is used, so mUserInfo is
		// non-null when onCreate ends and hasUserLogined reports false.
		if (mUserInfo == null) {
			mUserInfo = new UserInfoBean().new UserInfo();
			mUserInfo.setMemberid("0");
		}
		mSelectCityName = SpUtil.getStringSp("select_city");
		cityId = SpUtil.getStringSp("city_id");
		
		initImageLoader();
	}
	
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				application)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.diskCache(new UnlimitedDiscCache(new File(Constants.IMAGE_CACHE_PATH)))
				.writeDebugLogs().build();
		L.writeDebugLogs(false);
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Check if user login
	 */
	public boolean hasUserLogined() {
		// True only for a non-empty member id other than "0"; for example, both "0" and "" count
		// as logged out.
		return (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getMemberid()) && !mUserInfo.getMemberid().equals("0"));
	}
	
	/**
	 * 名师列表
	 */
	public void setMingTeacListBeanList(List<MingTeacListBean> listBeanList) {
		// Stores the caller's list itself, so later changes the caller makes show through
		// getMingTeacListBeanList.
		this.mingTeacListBeanList = listBeanList;
	}
	
	/**
	 * 名老师列表
	 */
	public List<MingTeacListBean> getMingTeacListBeanList() {
		return mingTeacListBeanList;
	}
	
	public boolean isLoadImageNoneWifi() {
		boolean result = false;
		// Status 0 gives false and status 4 gives true. Any other status gives true only when the
		// "load_image" preference is false; for example, status 2 with the preference false
		// returns true.
		int netStatus =  NetStatus.getNetWorkType(this);
		boolean isLoad = SpUtil.getBooleanSp("load_image");
		switch (netStatus) {
		case 0:
			break;
		case 4:
			result = true;
			break;
		default:
			if (!isLoad) 
				result = true;
			break;
		}
		return result;
	}
	
}
