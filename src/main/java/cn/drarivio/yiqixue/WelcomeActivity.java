/*
 * Splash screen that asks Location for one fix and stores the resulting city and coordinates on
 * the YqxApplication singleton. It then opens MainActivity and finishes itself. Both the stored
 * position and the move on depend on the location callback, so MainActivity opens only once a
 * result, or a null, arrives. readUmengMeta prints the UMENG_CHANNEL meta-data value only when it
 * is non-empty.
 */
package cn.drarivio.yiqixue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import cn.drarivio.yiqixue.base.BaseActivity;
import cn.drarivio.yiqixue.nearby.Location;
import cn.drarivio.yiqixue.nearby.LocationsListener;

import com.amap.api.location.AMapLocation;

public class WelcomeActivity extends BaseActivity {

	private Handler mHandler = new Handler();

	private Location mLocation;

	@Override
	protected void setContentView() {
		setContentView(R.layout.welcome_activity);
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void startInvoke() {
		mLocation = new Location(new LocationsListener() {

			@Override
			public void onLocationFinished(AMapLocation location) {
				String cityName;
				double geoLat;
				double geoLng;
				// A null fix falls back to a fixed city name and fixed coordinates, so the
				// application fields are set on both paths before MainActivity opens.
				if (location != null) {
					cityName = location.getCity();
					geoLat = location.getLatitude();
					geoLng = location.getLongitude();
				} else {
					cityName = "上海市";
					geoLat = 31.280314;
					geoLng = 121.6179287;
				}
				// These are written to the application object because the screens opened next read
				// the located city and coordinates from it.
				YqxApplication.getInstance().mLocationCityName = cityName;
				YqxApplication.getInstance().mGeoLat = geoLat;
				YqxApplication.getInstance().mGeoLng = geoLng;
				// A splash screen left before the fix came opens no main screen.
				if (isFinishing()) {
					return;
				}

				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The request starts first and the channel read follows at once; the callback, not this
		// method, ends the screen.
		mLocation.startLocation();
		readUmengMeta();
	}

	private void readUmengMeta() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			if (!TextUtils.isEmpty(channel)) {
				System.out.println("umeng channel " + channel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops anything still queued on mHandler, so nothing posted to it runs after the screen
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

}
