package com.elvidor.hfhp.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context (c), the rows (datas) and an inflater; subclasses
 * write getView.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context c;
	protected List<T> datas;
	protected LayoutInflater layoutInflater;

	public SimpleBaseAdapter(Context c, List<T> datas) {
		this.c = c;
		this.datas = datas;
		this.layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
