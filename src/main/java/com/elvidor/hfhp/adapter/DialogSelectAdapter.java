/*
 * Lists the val text of each JsonUtil.Item as a row, treating a null item list as empty.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;

public class DialogSelectAdapter extends BaseAdapter {
	private ArrayList<JsonUtil.Item> mItemList;
	private Context mContext;

	public DialogSelectAdapter(ArrayList<JsonUtil.Item> itemList, Context context) {
		mItemList = itemList;
		mContext = context;
	}

	/**
	 * Replaces the list reference without copying it and asks the attached view to redraw; passing
	 * null empties the list.
	 */
	public void update(ArrayList<JsonUtil.Item> itemList) {
		mItemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemList!=null?mItemList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mItemList!=null?mItemList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView is only reached for positions below getCount, which is 0 for a null list, so
		// mItemList is non-null here.
		JsonUtil.Item item = mItemList.get(position);
		ViewHolder holder;
		
		// The row is inflated once per new view, and its TextView is kept in a ViewHolder tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
			holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(item.val);
		
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout item_ll;
		TextView tv_name;
	}

}
