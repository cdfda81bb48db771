/*
 * Binds house-type records to list rows, reusing each row view through a holder kept in its tag.
 * For each position it hides the up-arrow image and writes the name, the count with a 套 suffix and
 * the price into text views. It then loads the record's image with Picasso. The data list and the
 * inflater come from SimpleBaseAdapter, and this class only reads them.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.HouseTypeEntity;
import com.elvidor.hfhp.adapter.SimpleBaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectHouseTypeAdapter extends SimpleBaseAdapter<HouseTypeEntity.ResultBean> {

    public SelectHouseTypeAdapter(Context c, List<HouseTypeEntity.ResultBean> ls) {
        super(c, ls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Children are looked up only when a new row view is inflated. A recycled view brings its
        // holder in the tag, so findViewById runs once per view rather than once per bind.
        viewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_housetype_activity_item , parent , false);
            holder = new viewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_up = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.tv_housetype = (TextView) convertView.findViewById(R.id.tv_housetype);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        // This is set on every bind, not only at inflate, so a recycled row cannot keep a visible
        // arrow.
        holder.iv_up.setVisibility(View.GONE);
        holder.tv_housetype.setText(datas.get(position).getHuxing_name());
        holder.tv_count.setText(datas.get(position).getHuxing_count()+"套");
        holder.tv_price.setText(datas.get(position).getHuxing_money());
        // The record's image path is appended to a fixed base address. The default image is shown
        // while loading and on failure, which also replaces a recycled row's old picture before
        // the new one arrives.
        Picasso.with(c).load("http://app.example/" + datas.get(position).getHuxing_img())
                .placeholder(R.drawable.img_def)
                .error(R.drawable.img_def)
                .into(holder.iv);


        return convertView;
    }

    class viewHolder{
        ImageView iv ;
        ImageView iv_up ;
        TextView tv_housetype;
        TextView tv_count ;
        TextView tv_price ;
    }
}
