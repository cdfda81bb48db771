/*
 * Shows one row per DirectCEntity.ResultBean in the shared activity_developmentmanger_item layout.
 * It puts getRecord_time() in tv_time, getName() in tv_kfs and getMobile() in tv_kflp, so the view
 * ids say nothing about the contents here.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.DirectCEntity;

import java.util.List;

public class DirectCAdapter extends SimpleBaseAdapter<DirectCEntity.ResultBean> {
    public DirectCAdapter(Context c, List<DirectCEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // Inflation happens only for a missing convertView, and later binds get the views from the
        // tag holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_developmentmanger_item, parent, false);
            holder = new viewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_kfs = (TextView) convertView.findViewById(R.id.tv_kfs);
            holder.tv_kflp = (TextView) convertView.findViewById(R.id.tv_kflp);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Each bind sets all three texts, so a reused view never keeps its previous row's values.
        holder.tv_time.setText(datas.get(position).getRecord_time());
        holder.tv_kfs.setText(datas.get(position).getName());
        holder.tv_kflp.setText(datas.get(position).getMobile());

        return convertView;

    }


    class viewHolder {

        TextView tv_time,tv_kfs,tv_kflp;
    }
}
