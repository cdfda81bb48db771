/*
 * Binds records to list rows by copying three string fields of each ResultBean into the three text
 * views of an item layout. A row view is inflated only when no recycled view is passed in, and its
 * holder is kept in the view tag for later binds. The data list and the inflater come from
 * SimpleBaseAdapter.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.Store1Entity;

import java.util.List;

/**
 * 开发商展厅管理
 */
public class Store1Adapter extends SimpleBaseAdapter<Store1Entity.ResultBean> {

    public Store1Adapter(Context c, List<Store1Entity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse. The layout is then inflated and
        // its children are looked up once. Otherwise the holder saved with setTag is taken back.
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
        // Each bind overwrites all three views, so no text from a recycled row's earlier position
        // remains.
        holder.tv_time.setText(datas.get(position).getShoulu_time());
        holder.tv_kfs.setText(datas.get(position).getXiaoqu_name());
        holder.tv_kflp.setText(datas.get(position).getFangwu_type());

        return convertView;
    }

    class viewHolder{
        TextView tv_time ;
        TextView tv_kfs ;
        TextView tv_kflp ;
    }
}
