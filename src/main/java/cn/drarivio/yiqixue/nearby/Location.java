/*
 * Gets one location fix per request through the AMap client. The first startLocation creates the
 * client on the application context and registers this object as its listener, and later calls
 * reuse it. Each callback stops the client, so every startLocation produces one onLocationFinished
 * call.
 */
package cn.drarivio.yiqixue.nearby;

import cn.drarivio.yiqixue.YqxApplication;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位：每次 startLocation 回调一次 onLocationFinished，定位失败时为 null
 */
public class Location implements AMapLocationListener
{
	private LocationsListener mListener;
	private AMapLocationClient mLocationClient;

	public Location(LocationsListener listener)
	{
		mListener = listener;
	}

	public void startLocation()
	{
		if (mLocationClient == null)
		{
			// Uses the application context, so the client does not hold on to an activity.
			mLocationClient = new AMapLocationClient(YqxApplication.getInstance());
			mLocationClient.setLocationListener(this);
		}
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		// Stopping here turns the continuous client into a single-shot request; calling
		// startLocation again asks for the next fix.
		mLocationClient.stopLocation();
		// An error code of 0 marks a successful fix; any other code is reported to the listener as
		// null.
		mListener.onLocationFinished(amapLocation.getErrorCode() == 0 ? amapLocation : null);
	}
}
