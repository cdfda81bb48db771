/*
 * Shows one row per DirectEntity.ResultBean in the same layout as DevelopAdapter. It puts
 * getRecored_time() in tv_time, getHouse_name() in tv_kfs and getHouse_address() in tv_kflp, so
 * those view ids do not describe what they hold here.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.DirectEntity;

import java.util.List;

public class DirectAdapter extends SimpleBaseAdapter<DirectEntity.ResultBean> {
    public DirectAdapter(Context c, List<DirectEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A row is inflated only when none is recycled. The cached holder avoids looking up the
        // three views again.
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

        // All three views are rewritten on each bind, so recycling leaves no stale text behind.
        holder.tv_time.setText(datas.get(position).getRecored_time());
        holder.tv_kfs.setText(datas.get(position).getHouse_name());
        holder.tv_kflp.setText(datas.get(position).getHouse_address());

        return convertView;

    }


    class viewHolder {

        TextView tv_time,tv_kfs,tv_kflp;
    }
}
