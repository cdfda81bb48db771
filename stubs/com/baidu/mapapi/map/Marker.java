/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): a marker on the map, the
 * type a BaiduMap.OnMarkerClickListener is handed. The plain map shows no markers.
 */
package com.baidu.mapapi.map;

public final class Marker {

	private Marker() {
	}
}
