// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), a device:
// the fix is the system property amap.location ("lat,lng,city"), reported once per startLocation
// on the main thread; unset, the request ends with a failed fix (error code non-zero), as a phone without signal.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final int ERROR_NO_FIX = 4;

	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * One report per call here; AMap's client by default keeps reporting at an interval until it
	 * is stopped.
	 */
	public void startLocation() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private void report() {
		if (!started || listener == null) {
			return;
		}
		started = false;
		AMapLocation fix = new AMapLocation("lbs");
		fix.setTime(System.currentTimeMillis());
		String[] v = System.getProperty("amap.location", "").split(",");
		if (v.length >= 3) {
			fix.setLatitude(Double.parseDouble(v[0].trim()));
			fix.setLongitude(Double.parseDouble(v[1].trim()));
			fix.setCity(v[2].trim());
		} else {
			fix.setErrorCode(ERROR_NO_FIX);
		}
		listener.onLocationChanged(fix);
	}
}
