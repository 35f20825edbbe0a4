/*
 * Base for map screens: it forwards the Activity lifecycle to the MapView and acts as the map's
 * own location source. Enabling my-location in onCreate makes the map call activate, which creates
 * one AMapLocationClient and starts it. Each fix passes through the inner listener, which turns
 * failed fixes into null, and then through onLocationChanged, which stores good fixes in
 * aMapLocation and passes them to the map. deactivate stops and frees the client.
 */
package cn.drarivio.yiqixue.base;

import android.os.Bundle;

import cn.drarivio.yiqixue.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 地图界面基类：持有 MapView 和 AMap，转发 MapView 生命周期，地图开启定位后回调 onLocationChanged
 */
public abstract class BaseMapActivity extends BaseActivity implements LocationSource
{

	protected MapView mMapView;
	protected AMap aMap;
	protected AMapLocation aMapLocation;

	private OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mMapView = (MapView) findViewById(R.id.activity_mapview_id);
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		// Set before enabling my-location so that the map calls activate on this object.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stopping location first clears mListener, so no fix reaches a map that is being
		// destroyed.
		deactivate();
		mMapView.onDestroy();
	}

	@Override
	public void activate(OnLocationChangedListener listener)
	{
		mListener = listener;
		// Created once and reused; a repeated activate only restarts it.
		if (mLocationClient == null)
		{
			mLocationClient = new AMapLocationClient(this);
			mLocationClient.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation location)
				{
					// 定位失败按没有定位处理
					BaseMapActivity.this.onLocationChanged(location.getErrorCode() == 0 ? location : null);
				}
			});
		}
		mLocationClient.startLocation();
	}

	@Override
	public void deactivate()
	{
		mListener = null;
		if (mLocationClient != null)
		{
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	/**
	 * 定位结果，失败时为 null
	 */
	public void onLocationChanged(AMapLocation location)
	{
		if (mListener != null && location != null)
		{
			// Updated only while a listener is attached, so after deactivate it keeps the last
			// good fix.
			aMapLocation = location;
			mListener.onLocationChanged(location);
		}
	}

	/**
	 * Takes milliseconds and formats them in the default time zone, e.g. 0 gives 1970-01-01
	 * 00:00:00 under UTC.
	 */
	public String convertToTime(long time)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}
}
