/*
 * Shows one SelectApprovalTypeBean per grid cell, with the bean's image resource above its title.
 * Cells are reused and fully rebound on each call.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.SelectApprovalTypeBean;

import java.util.List;

/**
 * The cells of one group of the application type list: each type's icon above its title.
 */
public class MyGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelectApprovalTypeBean> list;

	public MyGridViewAdapter(Context mContext, List<SelectApprovalTypeBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null root, so the cell takes the grid's default layout parameters,
			// not those declared on the layout's root.
			convertView = View.inflate(mContext, R.layout.gridview_item_approval_type, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		SelectApprovalTypeBean bean = list.get(position);
		// getImgId must be a valid drawable resource id; it is passed straight to setImageResource
		// with no lookup by name.
		img.setImageResource(bean.getImgId());
		text.setText(bean.getTitle());
		return convertView;
	}
}
