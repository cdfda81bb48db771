/*
 * Renders the nested ListBean entries of one CustomerMangerAdapter row, putting each entry's
 * building name in tv_house_name and its tip in tv_state. The outer adapter builds a new instance
 * on every bind, and item views are recycled through the holder kept in the view tag.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CustomerMangerEntity;

import java.util.List;

public class CustomeritemAdapter extends SimpleBaseAdapter<CustomerMangerEntity.ResultBean.ListBean> {
    public CustomeritemAdapter(Context c, List<CustomerMangerEntity.ResultBean.ListBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_customerfg_item_item, parent, false);
            holder = new viewHolder();
            holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Both values are shown as received, and tv_state here displays the tip text rather than a
        // status code.
        holder.tv_house_name.setText(datas.get(position).getBuild_name());
        holder.tv_state.setText(datas.get(position).getTip());
        return convertView;

    }


    class viewHolder {

        TextView tv_house_name;
        TextView tv_state;
    }
}
