/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): the places a city search
 * found, one page of them.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois = new ArrayList<>();

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPageNum() {
		return pois.isEmpty() ? 0 : 1;
	}
}
