package com.elvidor.hfhp.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * The places of a search result on a map. Subclasses answer a tap on the place at an index of
 * the result's list in onPoiClick. The map in use draws no markers, so addToMap has nothing to
 * draw and no marker tap reaches onMarkerClick.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
	}

	/** Centres the map on the first place of the result that has a position. */
	public void zoomToSpan() {
		if (poiResult == null) {
			return;
		}
		for (PoiInfo poi : poiResult.getAllPoi()) {
			if (poi.location != null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(poi.location, 16));
				return;
			}
		}
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
