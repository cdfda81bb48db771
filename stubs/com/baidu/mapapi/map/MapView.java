/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a
 * plain view standing for the map area. It draws no map tiles: a plain background and, while the
 * map shows "my location", a dot for it placed relative to the map's centre at the map's zoom.
 * It has no zoom or scale controls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The plain map has no zoom controls to show. */
	public void showZoomControls(boolean show) {
	}

	/** The plain map has no scale control to show. */
	public void showScaleControl(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffeae6dc);
		MyLocationData location = map.getMyLocationData();
		if (!map.isMyLocationEnabled() || location == null) {
			return;
		}
		LatLng centre = map.getTarget();
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		if (centre != null) {
			// Pixels per degree at this zoom: the world is 256 * 2^zoom pixels wide.
			double perDegree = 256 * Math.pow(2, map.getZoom()) / 360;
			x += (float) ((location.longitude - centre.longitude) * perDegree);
			y -= (float) ((location.latitude - centre.latitude) * perDegree);
		}
		float density = getResources().getDisplayMetrics().density;
		paint.setColor(0xff3385ff);
		canvas.drawCircle(x, y, 6 * density, paint);
	}
}
