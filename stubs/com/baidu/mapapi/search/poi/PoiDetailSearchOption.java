/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): a request for the details of
 * the place with a uid.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

	String uid;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}
