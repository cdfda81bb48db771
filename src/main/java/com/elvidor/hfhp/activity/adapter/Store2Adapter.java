/*
 * Binds records to list rows using the same item layout as Store1Adapter. It fills the layout's
 * three text views from getShoulu_time, getKehu_name and getLianxi_type. Row views are inflated
 * once and reused through a holder kept in the view tag.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.Store2Entity;

import java.util.List;

/**
 * 客户端展点管理Adapter
 */
public class Store2Adapter extends SimpleBaseAdapter<Store2Entity.ResultBean> {

    public Store2Adapter(Context c, List<Store2Entity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_developmentmanger_item , parent , false);
            holder = new viewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_kfs = (TextView) convertView.findViewById(R.id.tv_kfs);
            holder.tv_kflp = (TextView) convertView.findViewById(R.id.tv_kflp);
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        // The views keep the ids of the shared layout (tv_kfs, tv_kflp), so only the getters here
        // decide what each row shows.
        holder.tv_time.setText(datas.get(position).getShoulu_time());
        holder.tv_kfs.setText(datas.get(position).getKehu_name());
        holder.tv_kflp.setText(datas.get(position).getLianxi_type());

        return convertView;
    }

    class viewHolder{
        TextView tv_time ;
        TextView tv_kfs ;
        TextView tv_kflp ;
    }
}
