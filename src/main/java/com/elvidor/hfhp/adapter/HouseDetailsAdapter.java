/*
 * Backs a RecyclerView of floor-plan items for one house, showing sale status, area, total price,
 * plan name, and an image loaded over the network. RecyclerView calls onCreateViewHolder to
 * inflate a row and then onBindViewHolder to fill it for a position. The list is held by reference
 * and is not copied.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.HouseDetailsEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouseDetailsAdapter extends RecyclerView.Adapter<HouseDetailsAdapter.myViewholder> {
    private List<HouseDetailsEntity> mdatas;

    private Context mcontext;


    public HouseDetailsAdapter(List<HouseDetailsEntity> mdatas, Context mcontext) {
        this.mdatas = mdatas;

        this.mcontext = mcontext;

    }


    @Override
    public HouseDetailsAdapter.myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new myViewholder(LayoutInflater.from(mcontext).inflate(R.layout.home_housedetails_activity_item,parent,false));
    }
    /**
     * Status "1" shows on-sale text and "2" shows sold-out text; any other value leaves whatever
     * text the recycled holder already had.
     */
    @Override
    public void onBindViewHolder(myViewholder holder, final int position) {
        if(mdatas.get(position).getHuxing_status().equals("1")){
            holder.tv_sell_state.setText("在售");
        }else if(mdatas.get(position).getHuxing_status().equals("2")){
            holder.tv_sell_state.setText("已售完");
        }
        // The area is shown with a 平米 suffix, e.g. "89" becomes 89平米.
        holder.tv_area.setText(mdatas.get(position).getHuxing_area()+"平米");
        // Unlike the type adapter, the money string is shown as given with only the 总价 prefix,
        // with no parsing or scaling.
        String huxing_money=mdatas.get(position).getHuxing_money();
        holder.tv_price.setText("总价"+huxing_money);
        holder.tv_housetype.setText(mdatas.get(position).getHuxing_name());
        String url="http://app.house-portal.example/"+mdatas.get(position).getHuxing_img();
        // The image path is appended to a fixed base address, with the default drawable used as
        // both placeholder and error image.
        Picasso.with(mcontext).load(url).placeholder(R.drawable.item_img_def).error(R.drawable.item_img_def).into(holder.iv);


    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }


    /**
     * Child views are looked up once, when the holder is built, so later binds reuse them.
     */
    class myViewholder extends RecyclerView.ViewHolder{
        private ImageView iv;
        private TextView tv_area;
        private TextView tv_housetype;
        private TextView tv_price;
        private TextView tv_sell_state;
        public myViewholder(View view) {
            super(view);
            iv= (ImageView) view.findViewById(R.id.iv);
            tv_area= (TextView) view.findViewById(R.id.tv_area);
            tv_housetype= (TextView) view.findViewById(R.id.tv_housetype);
            tv_price= (TextView) view.findViewById(R.id.tv_price);
            tv_sell_state= (TextView) view.findViewById(R.id.tv_sell_state);
        }
    }
}
