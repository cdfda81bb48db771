/*
 * Fills list rows for house layout types with name, unit count, total price, and an image, and
 * reports taps on each row's iv_up icon through a caller-supplied Callback. The icon's tag carries
 * the row position, so the callback can tell which row was tapped from the View alone. Rows are
 * recycled through a holder kept in the view tag.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.HouseTypeEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouseTypeAdapter extends SimpleBaseAdapter<HouseTypeEntity.ResultBean> {
   private Callback mcallback;

    /**
     * Receives the tapped iv_up view; its tag holds the Integer position of the row.
     */
    public interface Callback{
        void click (View view);
    }
    public HouseTypeAdapter(Context context, List<HouseTypeEntity.ResultBean> mDatas,Callback mcallback) {
         super(context,mDatas);
        this.mcallback=mcallback;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        if (convertView == null) {

            holder = new viewHolder();
            convertView = layoutInflater.inflate(R.layout.home_housetype_activity_item,parent,false);
            holder.iv= (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_up= (ImageView) convertView.findViewById(R.id.iv_up);
           holder.tv_housetype= (TextView) convertView.findViewById(R.id.tv_housetype);
            holder.tv_count= (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_housetype.setText(datas.get(position).getHuxing_name());
        // The count gets a 套 suffix, e.g. 12 becomes 12套.
        holder.tv_count.setText(datas.get(position).getHuxing_count()+"套");
        // The money string must parse as a float, or NumberFormatException is thrown; dividing by
        // 10000 gives units of 万, e.g. "850000" shows 总价85.0万.
        float price=Float.parseFloat(datas.get(position).getHuxing_money());

        holder.tv_price.setText("总价"+price/10000+"万");

        String url="http://app.house-portal.example/"+datas.get(position).getHuxing_img();
        Picasso.with(c).load(url).placeholder(R.drawable.img_def).error(R.drawable.img_def).into(holder.iv);

        // A new listener is set on every bind, replacing the one from the row this view showed
        // before; mcallback must be non-null when the icon is tapped.
        holder.iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcallback.click(view);


            }
        });
        // The tag is reset on every bind, so a recycled view reports its current position and not
        // an older one.
        holder.iv_up.setTag(position);
        return convertView;
    }
    class viewHolder {
        private ImageView iv;
        private ImageView iv_up;
        private TextView tv_housetype;
        private TextView tv_count;
        private TextView tv_price;

    }
}
