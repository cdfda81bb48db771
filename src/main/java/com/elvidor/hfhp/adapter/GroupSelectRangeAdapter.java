/*
 * Lists the user's groups by name for picking a range, and reports a tapped row's group id, name,
 * admin flag and add type to an OnRangeClickListener. getCount and getItem treat a null list as
 * empty, so no rows are bound then, and update swaps in a new list and redraws. The listener must
 * be set before a row is tapped, since the click handler calls it directly.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.MyGroupListBean;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectRangeAdapter extends BaseAdapter {

    private Context mContext;
    private OnRangeClickListener mOnRangeClickListener;
    private List<MyGroupListBean> mItemList;

    public GroupSelectRangeAdapter(List<MyGroupListBean> mItemList, Context mContext) {
        this.mItemList = mItemList;
        this.mContext = mContext;
    }

    /**
     * Takes the new list by reference and calls notifyDataSetChanged so the list view asks for
     * counts and rows again.
     */
    public void update(ArrayList<MyGroupListBean> mItemList) {
        this.mItemList = mItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mItemList != null) {
            return mItemList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mItemList != null) {
            return mItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is captured as final, and each bind installs a new click handler, so a recycled
        // row reports the group it now shows.
        final MyGroupListBean groupListBean = mItemList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.item_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        holder.tv_name.setText(groupListBean.getGroup_name());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // group_id is parsed only at tap time, so it must hold a decimal integer string
                // such as "12", or parseInt throws a NumberFormatException inside the click.
                mOnRangeClickListener.rangeClickListener(Integer.parseInt(groupListBean.getGroup_id()),
                        groupListBean.getGroup_name(),groupListBean.getIs_admin(),groupListBean.getAdd_type());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        LinearLayout ll_item;
    }

    public void setOnRangeClickListener(OnRangeClickListener onRangeClickListener) {
        mOnRangeClickListener = onRangeClickListener;
    }

    public interface OnRangeClickListener {
        public void rangeClickListener(int group_id,String groupName,String is_admin,String add_type);
    }
}
