/*
 * Builds one commission row per entry, showing site and applicant, customer name and phone,
 * building, amount and the loan fields. Part of the row is switched on or off by the entry's loan
 * status. Clicks on the tv_jy text go to a Callback supplied by the caller. The row's position is
 * stored as the clicked view's tag, so the caller can find which entry was tapped.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CommissionEntity;

import java.util.List;

public class CommissionAdapter extends SimpleBaseAdapter<CommissionEntity.ResultBean> {
    /**
     * Receives every tv_jy click from every row; it is set once in the constructor.
     */
    private Callback mcallback;

    public CommissionAdapter(Context mContext, List<CommissionEntity.ResultBean> list,Callback mcallback) {
        super(mContext, list);
        this.mcallback=mcallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // The thirteen child views are looked up only when a new row is inflated. They are then
        // kept in the holder tag, so recycled rows skip the searches.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_commission_item, parent, false);

            holder = new viewHolder();

            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_jy = (TextView) convertView.findViewById(R.id.tv_jy);
            holder.tv_creat_time = (TextView) convertView.findViewById(R.id.tv_creat_time);
            holder.tv_jjr_name = (TextView) convertView.findViewById(R.id.tv_jjr_name);
            holder.tv_jjr_phone = (TextView) convertView.findViewById(R.id.tv_jjr_phone);
            holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
            holder.tv_house_money = (TextView) convertView.findViewById(R.id.tv_house_money);
            holder.tv_gdje = (TextView) convertView.findViewById(R.id.tv_gdje);
            holder.tv_gdje_money = (TextView) convertView.findViewById(R.id.tv_gdje_money);
            holder.tv_jyrq = (TextView) convertView.findViewById(R.id.tv_jyrq);
            holder.iv_yjr = (ImageView) convertView.findViewById(R.id.iv_yjr);
            holder.rl_jyrq = (RelativeLayout) convertView.findViewById(R.id.rl_jyrq);
            holder.rl_jy= (RelativeLayout) convertView.findViewById(R.id.rl_jy);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Joins the site name and the applicant name with a hyphen, so "A" and "B" show as "A-B".
        holder.tv_company_name.setText(datas.get(position).getSite_name()+"-"+datas.get(position).getApply_name());
        holder.tv_creat_time.setText(datas.get(position).getTime());

        holder.tv_jjr_name.setText(datas.get(position).getKehu_name());
        holder.tv_jjr_phone.setText(datas.get(position).getKehu_mobile());
        holder.tv_house_name.setText(datas.get(position).getBuild_name());
        holder.tv_house_money.setText(datas.get(position).getMoney());
        holder.tv_gdje.setText(datas.get(position).getJieyong_msg());
        holder.tv_gdje_money.setText(datas.get(position).getJieyong_money());
        holder.tv_jyrq.setText(datas.get(position).getJieyong_time());
        holder.tv_jy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcallback.click(view);
            }
        });
        // The position is set as the tag on every call, not only when the row is inflated. A
        // recycled row must report its current position rather than the one it was first built
        // for, and the callback reads it back with getTag.
        holder.tv_jy.setTag(position);
        // Status "0" shows the rl_jy block and hides the iv_yjr image and the date row; "1" does
        // the reverse. Any other status leaves all three visibilities as the recycled row last had
        // them.
        if (datas.get(position).getJieyong_status().equals("0")){
            holder.rl_jy.setVisibility(View.VISIBLE);
            holder.iv_yjr.setVisibility(View.GONE);
            holder.rl_jyrq.setVisibility(View.GONE);
        }else if (datas.get(position).getJieyong_status().equals("1")){
            holder.rl_jy.setVisibility(View.GONE);
            holder.rl_jyrq.setVisibility(View.VISIBLE);
            holder.iv_yjr.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class viewHolder {
        TextView tv_company_name, tv_jjr_name, tv_jjr_phone, tv_house_name, tv_house_money, tv_gdje, tv_gdje_money, tv_jyrq, tv_creat_time, tv_jy;
        ImageView iv_yjr;
        RelativeLayout rl_jyrq,rl_jy;
    }

    /**
     * Implemented by the caller. click receives the tapped tv_jy view, whose tag holds the row
     * position as an Integer.
     */
    public interface Callback {

        void click(View v);
    }
}
