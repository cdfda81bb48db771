/*
 * Part of a small replacement for Baidu's map SDK (com.baidu.mapapi), which no registry serves: a
 * plain stand-in for Baidu's place search. It knows no places: every search is answered, on the
 * main thread, with an empty result whose error is RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult());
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
