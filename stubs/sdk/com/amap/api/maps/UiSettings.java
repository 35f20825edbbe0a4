// Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings): the map's controls, here only kept.
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	/**
	 * Only stored in this stub; AMap's shows or hides the button.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
