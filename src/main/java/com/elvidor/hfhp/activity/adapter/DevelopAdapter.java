/*
 * Shows one row per DevelopEntity.ResultBean in the shared activity_developmentmanger_item layout.
 * It puts getKaishi_time() in tv_time, getKaifashang() in tv_kfs and getKaifaloupan() in tv_kflp.
 * DirectAdapter and DirectCAdapter fill the same three views from their own fields.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.DevelopEntity;

import java.util.List;

public class DevelopAdapter extends SimpleBaseAdapter<DevelopEntity.ResultBean> {
    public DevelopAdapter(Context c, List<DevelopEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A new row is inflated only when none is recycled, and the holder kept as its tag lets
        // later binds skip the lookups.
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

        // Each bind overwrites all three texts, so a recycled view shows none of its previous
        // row's values.
        holder.tv_time.setText(datas.get(position).getKaishi_time());
        holder.tv_kfs.setText(datas.get(position).getKaifashang());
        holder.tv_kflp.setText(datas.get(position).getKaifaloupan());

        return convertView;

    }


    class viewHolder {

        TextView tv_time,tv_kfs,tv_kflp;
    }
}
