// Stand-in for AMap's map (com.amap.api.maps.AMap), a renderer: keeps the markers (shown as views in the MapView)
// and the camera it is given, reports loaded once, and hands marker and info-window clicks to its listeners.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition;
	private LocationSource locationSource;
	private Location myLocation;
	private boolean loaded;
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private View shownInfoWindow;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/**
	 * Here the camera moves at once and onFinish runs before the method returns; AMap animates
	 * over durationMs and calls onFinish afterwards.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		cameraPosition = update.position;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Context context = mapView.getContext();
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		final TextView infoWindow = new TextView(context);
		infoWindow.setText(options.getTitle());
		infoWindow.setVisibility(View.GONE);
		ImageView icon = new ImageView(context);
		if (options.getIcon() != null) {
			icon.setImageResource(options.getIcon().getResId());
		}
		icon.setContentDescription(options.getTitle());
		view.addView(infoWindow);
		view.addView(icon);
		final Marker marker = new Marker(options, view);
		view.setTag(marker);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false: the map's own handling, which opens the info window
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker, infoWindow);
				}
			}
		});
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mapView.addView(view);
		return marker;
	}

	private void showInfoWindow(Marker marker, View infoWindow) {
		if (shownInfoWindow != null) {
			shownInfoWindow.setVisibility(View.GONE);
		}
		if (marker.getTitle() != null) {
			infoWindow.setVisibility(View.VISIBLE);
			shownInfoWindow = infoWindow;
		}
	}

	// moveToCenter: the stand-in moves no camera here
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> markers = new ArrayList<Marker>();
		for (MarkerOptions o : options) {
			markers.add(addMarker(o));
		}
		return markers;
	}

	/**
	 * Every added marker counts here; AMap returns only the markers inside the visible screen
	 * area.
	 */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			Object tag = mapView.getChildAt(i).getTag();
			if (tag instanceof Marker) {
				markers.add((Marker) tag);
			}
		}
		return markers;
	}
}
