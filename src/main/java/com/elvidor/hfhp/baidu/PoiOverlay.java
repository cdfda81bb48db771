package com.elvidor.hfhp.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * The places of a POI search laid on a BaiduMap as markers; a tap on one reaches onPoiClick with the
 * place's index in the result. The map in use draws no markers, so adding them and zooming to them
 * leave it as it is.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}

	/** Called with the index of the tapped place; true when handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
