// Stand-in for AMap's LocationSource (com.amap.api.maps.LocationSource): what feeds the map its "my location".
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
