// Stand-in for AMap's MapView (com.amap.api.maps.MapView): a plain FrameLayout holding the map's marker views;
// the map counts as loaded once the view is attached and shown.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing in this stub, unlike AMap's MapView, which passes them on to its
	 * map engine.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		checkLoaded();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		checkLoaded();
	}

	// loads after it is shown, as a real map does once it has drawn
	private void checkLoaded() {
		if (map != null && isShown()) {
			post(new Runnable() {
				@Override
				public void run() {
					if (isShown()) {
						map.loaded();
					}
				}
			});
		}
	}
}
