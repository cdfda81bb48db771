/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a
 * plain stand-in for Baidu's place search. It knows only the place handed to it beforehand with
 * giveNextResult (tests call it): the next search is answered with it, on the main thread; with
 * nothing handed, with an empty result whose error is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private static PoiInfo nextResult;

	/** The place the next search finds. */
	public static void giveNextResult(String address, double latitude, double longitude) {
		nextResult = new PoiInfo();
		nextResult.uid = address;
		nextResult.address = address;
		nextResult.location = new LatLng(latitude, longitude);
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Ends the search: a result still on its way reaches no listener. */
	public void destroy() {
		listener = null;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		if (nextResult != null) {
			result.getAllPoi().add(nextResult);
			result.error = SearchResult.ERRORNO.NO_ERROR;
			nextResult = null;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(new PoiDetailResult());
				}
			}
		});
	}
}
