/*
 * Shows each city entry's city name as one list row, built from the province-list row layout and
 * the entries held by the base adapter.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CitylistEntity;

import java.util.List;

public class CityListAdapter extends SimpleBaseAdapter<CitylistEntity.ResultBean> {
    public CityListAdapter(Context mContext, List<CitylistEntity.ResultBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A row is inflated only when none is offered for reuse. The holder kept in its tag lets
        // later calls set the text without searching the row again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_provicelist_item, parent, false);
            holder = new viewHolder();
            holder.tv_provice = (TextView) convertView.findViewById(R.id.tv_provice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.tv_provice.setText(datas.get(position).getCity_name());

        return convertView;
    }

    class viewHolder {
        TextView tv_provice;
    }
}
