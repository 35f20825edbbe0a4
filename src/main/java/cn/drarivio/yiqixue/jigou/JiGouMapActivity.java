/*
 * Shows an organisation's position on an AMap map and can pan to the user's own position. The
 * organisation's coordinates arrive as string extras under the two constants and are parsed in
 * onPostCreate, which drops a marker there and animates the camera to it. Location callbacks
 * inherited from the base class set mLocationLatLng, add a second marker with the same icon, and
 * then call deactivate. The location button pans to that point only once a fix has arrived.
 */
package cn.drarivio.yiqixue.jigou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.base.BaseMapActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 机构地图详情
 * 
 * @ClassName: JiGouMapActivity
 */
public class JiGouMapActivity extends BaseMapActivity {
	
	/**
	 * Stays null until onLocationChanged receives a non-null location, and until then the location
	 * button does nothing.
	 */
	private LatLng mLocationLatLng;
	
	/**
	 * Both coordinate extras are expected as decimal strings, not doubles.
	 */
	public static final String JIGOU_MAP_LAT_CODE = "jigou_map_lat";
	public static final String JIGOU_MAP_LNG_CODE = "jigou_map_lng";

	@Override
	protected void setContentView() {
		setContentView(R.layout.jigou_map_activity);
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void startInvoke() {
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Turns off the map's built-in my-location button.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		Intent intent = getIntent();
		// parseDouble throws if an extra is missing or not numeric, so the caller must supply both
		// coordinates.
		double lat = Double.parseDouble(intent.getStringExtra(JIGOU_MAP_LAT_CODE));
		double lng = Double.parseDouble(intent.getStringExtra(JIGOU_MAP_LNG_CODE));
		LatLng latlng = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.mapview_maker_icon_bg))
				.position(latlng).draggable(true));
		// CameraPosition takes target, zoom 18, tilt 0 and bearing 30, animated over 2000 ms.
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition(latlng, 18, 0, 30)), 2000, null);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.jigou_map_location_btn:
			if(mLocationLatLng != null){
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition(mLocationLatLng, 18, 0, 30)), 1000, null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Stores the fix in the base-class field.
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:("
					+ geoLng
					+ ","
					+ geoLat
					+ ")"
					+ "\n精    度    :"
					+ location.getAccuracy()
					+ "米"
					+ "\n定位方式:"
					+ location.getProvider()
					+ "\n"
					+ "定位时间:"
					+ convertToTime(location.getTime())
					+ "\n"
					+ "城市编码:"
					+ cityCode
					+ "\n"
					+ "位置描述:"
					+ desc
					+ "\n"
					+ "省:"
					+ location.getProvince()
					+ "\n"
					+ "市:"
					+ location.getCity()
					+ "\n"
					+ "区(县):"
					+ location.getDistrict()
					+ "\n"
					+ "区域编码:" + location.getAdCode());

			// Saved so the location button can animate back here later at the same zoom, tilt and
			// bearing.
			mLocationLatLng = new LatLng(geoLat, geoLng);
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mapview_maker_icon_bg))
					.position(mLocationLatLng).draggable(true));
			// Called after every non-null fix once the marker has been placed.
			deactivate();
		}
	}
}
