/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): the details of one place.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
