/*
 * Lists plain strings and reports which row was tapped to an OnRangeClickListener by position.
 * update swaps in a new list and redraws. getCount and getItem treat a null list as empty, so no
 * row is bound while the list is null. The listener must be set before a row is tapped, because
 * the click handler calls it directly.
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

import java.util.ArrayList;
import java.util.List;

public class CustomerTypeAdapter extends BaseAdapter {
    private List<String> mItemList;
    private Context mContext;
    private OnRangeClickListener mOnRangeClickListener;

    public CustomerTypeAdapter(List<String> items, Context context) {
        this.mItemList = items;
        this.mContext = context;
    }

    /**
     * Replaces the list reference rather than copying the items, then triggers a redraw.
     */
    public void update(ArrayList<String> item) {
        this.mItemList = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never calls getView for it.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItemList != null ? mItemList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        TextView tv_name;
        LinearLayout ll_item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        String item = mItemList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
            holder.tv_name = (TextView) view.findViewById(R.id.item_tv_name);
            holder.ll_item = (LinearLayout) view.findViewById(R.id.item_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.tv_name.setText(item);
        // The click handler is rebuilt on every bind so that it captures this row's position, not
        // the position the recycled view had before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnRangeClickListener.rangeClickListener(position);
            }
        });
        return view;
    }

    public void setOnRangeClickListener(OnRangeClickListener listener) {
        this.mOnRangeClickListener = listener;
    }

    /**
     * Passes only the position. The receiver looks up the item in its own copy of the list.
     */
    public interface OnRangeClickListener {
        void rangeClickListener(int pos);
    }

}
