/*
 * Adapts a list of document entries to rows that show title, category, creation time, an image,
 * and a date label. The date label acts as a group header: it appears on the first row and on any
 * row whose date differs from the row above. Rows are recycled through a holder stored in the view
 * tag, and the list is held by reference, so clear empties the caller's list as well.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.DocMainBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	private Context mContext;
	private List<DocMainBean> mList;
	
	public MyAdapter(Context context, List<DocMainBean> list) {
		
		this.mContext=context;
		this.mList=list;
	}
	
	
	//清空list集合
	public void clear(){
		this.mList.clear();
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
		// The position itself serves as the id, so ids are stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final vh_schedule vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_doc_main, null);
			vh = new vh_schedule();
			vh.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
			vh.tv_doc_name = (TextView) convertView.findViewById(R.id.item_tv_type_name);
			vh.tv_doc_type = (TextView) convertView.findViewById(R.id.item_tv_type);
			vh.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
			vh.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
			convertView.setTag(vh);
		} else {
			vh = (vh_schedule) convertView.getTag();
		}

		
		if (this.mList.size() != 0) {
			DocMainBean obj = mList.get(position);
			if (obj != null) {
				vh.tv_date.setText(obj.getYear_date());
				vh.tv_doc_name.setText(obj.getTitle());
				vh.tv_doc_type.setText(obj.getCategoryname());

				vh.tv_time.setText(obj.getCreated_at());

				// The head image path is appended to a fixed base address, with no placeholder or
				// error image.
				Picasso.with(mContext).load("http://app.house-portal.example/" + obj.getHead_pic()).into(vh.img_state);

				// Visibility is only decided when the date is non-null and not the literal text
				// "null"; otherwise the label keeps the visibility it had before.
				if (!"null".equals(obj.getYear_date()) && obj.getYear_date() != null) {
					if (position == 0) {
						vh.tv_date.setVisibility(View.VISIBLE);
					} else {
						if (!"null".equals(mList.get(position-1))) {
							// Equal dates collapse under one header: for dates A, A, B the labels
							// are shown, hidden, shown.
							if (obj.getYear_date().equals(mList.get(position-1).getYear_date())) {
								vh.tv_date.setVisibility(View.GONE);
							} else {
								vh.tv_date.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that recycled rows skip the lookups.
	 */
	private static  class vh_schedule{
		ImageView img_state;

		TextView tv_doc_name;
		TextView tv_doc_type;
		TextView tv_time;
		TextView tv_date;

	}

}
