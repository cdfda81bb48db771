/*
 * Fills a list of sign-in location rows with their addresses and reports delete taps to a Callback
 * given by the owner. Row views are reused through a holder in the view tag. The first row never
 * offers delete. Every later row shows a delete control tagged with its position, so the callback
 * can read which entry was tapped from v.getTag().
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.SignSettingEntity;

import java.util.List;

/**
 * 签到定位设置的适配器
 */
public class SignSettingAdapter extends SimpleBaseAdapter<SignSettingEntity.ResultBean> {
    /**
     * Set once in the constructor and called for every delete tap.
     */
    private Callback mcallback;

    public interface Callback {
        void click(View v);
    }

    public SignSettingAdapter(Context c, List<SignSettingEntity.ResultBean> datas, Callback callback) {
        super(c, datas);
        this.mcallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_sign_setting_item , parent , false);

            holder = new viewHolder();
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.rl_del = (RelativeLayout) convertView.findViewById(R.id.rl_del);

            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_address.setText(datas.get(position).getAddress());
        // Row 0 hides its delete area. Because views are recycled, the else branch must show it
        // again, or a view first used for row 0 would stay hidden at another position.
        if (position == 0) {
            holder.rl_del.setVisibility(View.GONE);
        }else {
            holder.rl_del.setVisibility(View.VISIBLE);
            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mcallback.click(v);
                }
            });
            // The position is stored as an Integer tag and rewritten on each bind, so a recycled
            // view reports its current row rather than an old one.
            holder.tv_del.setTag(position);
        }

        return convertView;
    }

    class viewHolder{
        TextView tv_address ;
        TextView tv_del ;
        RelativeLayout rl_del ;
    }
}
