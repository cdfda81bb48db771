/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): the state of a MapView, its
 * centre and zoom, and "my location" (shown or not, and where). The plain map holds no overlays,
 * markers or info windows, so clear() and hideInfoWindow() have nothing to remove and the marker
 * click listener is kept but never called.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private MyLocationConfiguration locationConfiguration;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng target;
	private float zoom = 12f;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** Moves the centre and zoom at once (the plain map does not animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	LatLng getTarget() {
		return target;
	}

	float getZoom() {
		return zoom;
	}

	public void clear() {
	}

	public void hideInfoWindow() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
