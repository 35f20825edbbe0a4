// Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): holds its MarkerOptions and the view the map shows it with.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

public class Marker {

	private final MarkerOptions options;
	private final View view;

	public Marker(MarkerOptions options, View view) {
		this.options = options;
		this.view = view;
	}

	/**
	 * Read from the options; this stub has no setPosition, unlike AMap's Marker.
	 */
	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void remove() {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}
}
