/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi): the answer of an indoor
 * search (the stand-in PoiSearch makes none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
