package com.elvidor.hfhp.adapter;

import android.content.Context;

import java.util.List;

/**
 * The same base as com.elvidor.hfhp.activity.base.SimpleBaseAdapter, under the name the adapters
 * of this package use.
 */
public abstract class SimpleBaseAdapter<T> extends com.elvidor.hfhp.activity.base.SimpleBaseAdapter<T> {

	public SimpleBaseAdapter(Context c, List<T> datas) {
		super(c, datas);
	}

	/**
	 * Shows another list of rows.
	 */
	public void refreshDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
}
