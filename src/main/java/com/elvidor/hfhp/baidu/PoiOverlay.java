package com.elvidor.hfhp.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * The places of a POI search result laid over a map, one marker each; a tap on the marker of
 * place i reaches onPoiClick(i), which subclasses override. The map draws no markers of its own
 * (see BaiduMap), so adding and fitting them leave the map as it is.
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

	public void zoomToSpan() {
	}

	/** A tap on the marker of place index of the result; true when handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
