// Stand-in for AMap's location result (com.amap.api.location.AMapLocation): an android Location with the city of the fix and an error code (0 = a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private int errorCode;
	private String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	// the stand-in fix names only the city
	public String getProvince() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getAdCode() {
		return null;
	}
}
