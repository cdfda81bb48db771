/*
 * ListView adapter for sales detail rows. getView inflates the row once and keeps its four text
 * views in a viewHolder set as the view's tag. On each call it fills in the time, the building
 * name, a labelled money text and a count with a fixed unit.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.SalesDetailEntity;

import java.util.List;

public class SalesDetailAdapter extends SimpleBaseAdapter<SalesDetailEntity.ResultBean>{
    public SalesDetailAdapter(Context c, List<SalesDetailEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // Only a fresh row runs findViewById. A recycled convertView hands back its holder through
        // getTag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.salesdetail_activity_item, parent, false);
            holder = new viewHolder();
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tv_housename = (TextView) convertView.findViewById(R.id.tv_housename);
            holder.tv_trailcount = (TextView) convertView.findViewById(R.id.tv_trailcount);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_data.setText(datas.get(position).getTime());
        holder.tv_housename.setText(datas.get(position).getBuild_name());
        // The money text is a fixed label followed directly by the preformatted sum_money_name
        // value, with no separator.
        holder.tv_trailcount.setText("成交金额"+datas.get(position).getSum_money_name());
        // The count gets a fixed unit suffix. The concatenation also hands setText a String, so
        // the int is not read as a resource id.
        holder.tv_count.setText(datas.get(position).getCount()+"套");
        return convertView;
    }

    class viewHolder {
        TextView tv_count;
        TextView tv_data;
        TextView tv_housename;
        TextView tv_trailcount;
    }
}
