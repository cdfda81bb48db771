/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi), which no registry serves:
 * what every search answer carries, its outcome.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
