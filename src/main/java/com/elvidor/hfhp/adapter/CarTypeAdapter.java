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
 * Rows of the car type list, each showing the type's value.
 */
public class CarTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarTypeBean> mList;

    public CarTypeAdapter(Context context, List<CarTypeBean> list) {
        mContext = context;
        mList = list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_type, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_car_type)).setText(mList.get(position).getValue());
        return convertView;
    }
}
