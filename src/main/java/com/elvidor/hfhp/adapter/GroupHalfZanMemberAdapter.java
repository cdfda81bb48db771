/*
 * Shows the avatars of members who gave a like as round images, loading each head picture through
 * Picasso. getCount reports every entry, but from position 8 on the avatar is hidden, so at most
 * eight are visible.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupZanMemberBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

/**
 * 点赞成员头像列表，最多显示8个
 * */
public class GroupHalfZanMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupZanMemberBean> mZanMemberBeanList ;

    /**
     * The list is held by reference and must be non-null, since getCount calls size() on it.
     */
    public GroupHalfZanMemberAdapter(Context context ,List<GroupZanMemberBean> zanMemberBeanList) {
        this.mContext = context;
        this.mZanMemberBeanList = zanMemberBeanList;
    }
    @Override
    public int getCount() {
        return mZanMemberBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mZanMemberBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_half_zan, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageCircleView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each avatar is loaded from a fixed prefix joined to head_pic, with no placeholder or
        // error image; hidden positions are still loaded.
        GroupZanMemberBean zanMemberBean = mZanMemberBeanList.get(position);
        Picasso.with(mContext).
                load("http://app.company.example/" + zanMemberBean.getHead_pic()).into(holder.iv_head);
        // Positions 0 to 7 show their avatar; with 10 members, positions 8 and 9 are bound but set
        // to GONE. The VISIBLE branch is needed because a recycled view may have been hidden
        // earlier.
        if (position >= 8)
        {
            holder.iv_head.setVisibility(View.GONE);
        }
        else
        {
            holder.iv_head.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder
    {
        private ImageCircleView iv_head;
    }
}
