/*
 * Feeds a list of CarTypeBean to a list view. Each bean gets one row in the item_data layout,
 * showing its getValue() text. The list is held by reference and its size is read on every
 * getCount call, so it must not be null.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CarTypeBean;

import java.util.List;

/**
 * The car type list: one row per type, showing its name.
 */
public class CarTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarTypeBean> mList;

    public CarTypeAdapter(Context context, List<CarTypeBean> list) {
        this.mContext = context;
        this.mList = list;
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
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's own layout parameters, so the
            // row takes the list's defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_tv);
        // The text is set on every bind, so a reused row shows its new bean.
        tv.setText(mList.get(position).getValue());
        return convertView;
    }
}
