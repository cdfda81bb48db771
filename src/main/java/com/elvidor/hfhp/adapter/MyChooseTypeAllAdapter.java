/*
 * Shows key/value Item entries as single-line rows that display each item's value, while getItem
 * returns the whole Item so callers can reach its key. Each row is inflated once and its TextView
 * cached in a holder stored as the view's tag. clear empties the very list passed to the
 * constructor and then asks the list to redraw.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.util.List;

public class MyChooseTypeAllAdapter extends BaseAdapter {
	List<Item> mList;
	Context mContext;
	
	/**
	 * The constructor is package-private, so only classes in this package can build the adapter.
	 * The list is kept by reference, not copied.
	 */
	MyChooseTypeAllAdapter(Context context, List<Item> list){
		mList = list;
		mContext = context;
	}
	
	public void clear(){
		mList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		vh_schedule holder = null;
		Item item = mList.get(position);
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_type_all, null);
			holder = new vh_schedule();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_type);
			convertView.setTag(holder);
		}else{
			holder = (vh_schedule) convertView.getTag();
		}
		holder.tv_name.setText(item.value);

		return convertView;
	}

	private static class vh_schedule{
		TextView tv_name;
	}
	
	public static class Item {		
		public String key;// key值
		public String value;// 名称
	}
}
