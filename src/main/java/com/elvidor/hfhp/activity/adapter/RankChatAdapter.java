package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.RanklistEntity;

import java.util.List;

/**
 * ListView adapter for a ranking of companies. getView builds or reuses a cached viewHolder
 * through the view's tag. It shows a medal image on the first three positions and the 1-based rank
 * number on later ones. Each row then shows the company name, a count with a fixed unit suffix,
 * and sum_money with another fixed unit suffix. The rank comes only from the position, so the
 * order of datas is the ranking.
 */
public class RankChatAdapter extends SimpleBaseAdapter<RanklistEntity.ResultBean>{
    public RankChatAdapter(Context c, List<RanklistEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rankchat_activity_item, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 each pick a distinct medal drawable. Each branch sets the
        // visibility of both tv and iv, since a recycled row keeps whatever state it had.
        if(position==0){
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.icon_phb_jp);
        }else if(position==1){
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.icon_phb_yp);
        }else if(position==2){
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.icon_phb_tp);
        }else{
            holder.tv.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            // position + 1 gives the displayed rank, so position 5 shows "6". Adding "" turns it
            // into a String, so setText does not treat it as a resource id.
            holder.tv.setText((position+1)+"");
        }
        holder.tv_name.setText(datas.get(position).getCompany_name());
        holder.tv_count.setText(datas.get(position).getCount()+"套");
        // The raw sum_money value is followed by a fixed unit suffix, unlike the preformatted
        // money text the person ranking shows.
        holder.tv_money.setText(datas.get(position).getSum_money()+"万");
        return convertView;
    }

    class viewHolder {
        ImageView iv;
        TextView tv;
        TextView tv_name;
        TextView tv_count;
        TextView tv_money;
    }
}
