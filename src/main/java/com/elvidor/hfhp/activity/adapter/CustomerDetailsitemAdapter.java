/*
 * Renders the nested ListBean records inside one CustomerDetailsAdapter row and writes each
 * record's title and time into a two-TextView item layout. The row adapter creates a new instance
 * with that row's list on every bind.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CustomerDetailsEntity;

import java.util.List;

public class CustomerDetailsitemAdapter extends SimpleBaseAdapter<CustomerDetailsEntity.ResultBean.ListBeanX.ListBean> {
    public CustomerDetailsitemAdapter(Context c, List<CustomerDetailsEntity.ResultBean.ListBeanX.ListBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A new item view is inflated only when none is recycled. The holder stored as its tag
        // saves repeated findViewById calls on later binds.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_customerdetails_activity_item_item, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Only the two texts change per position, and everything else comes from the inflated
        // layout.
        holder.tv_name.setText(datas.get(position).getTitle());
        holder.tv_time.setText(datas.get(position).getTime());
        return convertView;

    }


    class viewHolder {

        TextView tv_name;
        TextView tv_time;
    }
}
