/*
 * Binds group members to a grid of avatars and names but fills only the first four positions.
 * getCount still counts every member, yet each later position has its avatar and name hidden. Each
 * shown member's picture is loaded by Picasso from the media base plus head_pic.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class GroupNumberFourAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupDetialMemberBean> mList;
    public GroupNumberFourAdapter(Context mContext, List<GroupDetialMemberBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_gv_four_number, null);
            holder.iv_img = (ImageCircleView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 3 are filled and from 4 on both parts are set GONE. Because the parts are
        // set back to VISIBLE here, a view recycled from a hidden slot shows again when it is
        // reused for one of the first four.
        if (position <= 3) {
            //设置数据
            GroupDetialMemberBean bean = mList.get(position);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.iv_img.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load("http://media.example/" + bean.getHead_pic()).into(holder.iv_img);
            holder.tv_name.setText(bean.getName());
        } else {
            holder.tv_name.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder {
        private ImageCircleView iv_img;
        private TextView tv_name;
    }
}
