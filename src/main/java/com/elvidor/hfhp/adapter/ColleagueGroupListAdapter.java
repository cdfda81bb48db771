/*
 * Backs a list of colleague groups in which each row shows the group name and, depending on the
 * member flag and add type, an action label. Rows are reused through a ViewHolder stored in the
 * view tag, so every bind rewrites the name, the label text and its visibility. Taps on the label
 * go to the listener registered with setOnApplyClickListener, which must be set before any label
 * is tapped because the click handlers call it directly.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ColleagueGroupListBean;

import java.util.List;

public class ColleagueGroupListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ColleagueGroupListBean> mList;
    /**
     * Receives label taps. It stays null until setOnApplyClickListener is called.
     */
    private OnApplyClickListener mOnApplyClickListener;

    public ColleagueGroupListAdapter(Context mContext, List<ColleagueGroupListBean> mList){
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
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the two TextViews so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        private TextView mName,mType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if(view == null){
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_group_list,null);
            holder = new ViewHolder();
            holder.mName = (TextView) view.findViewById(R.id.tv_name);
            holder.mType = (TextView) view.findViewById(R.id.tv_send);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
       final ColleagueGroupListBean groupListBean = mList.get(position);
        holder.mName.setText(groupListBean.getGroup_name());
        final int isIn = groupListBean.getIsIn();
        String add_type = groupListBean.getAdd_type();
        // Visibility is reset on every bind because a recycled row may have been hidden by an
        // earlier group with add type 1 or 2.
        holder.mType.setVisibility(View.VISIBLE);
        holder.mName.setText(groupListBean.getGroup_name());
        // A member (isIn 1) gets the "进入" label. Its tap passes the group fields together with the
        // admin user id.
        if(isIn == 1){
            holder.mType.setText("进入");
            holder.mType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnApplyClickListener.joinClickListener(groupListBean.getGroup_id(),
                            groupListBean.getGroup_name(),
                            groupListBean.getAdd_type(),
                            groupListBean.getGroup_num(),
                            groupListBean.getIsIn(),
                            groupListBean.getAdmin_user_id());
                }
            });
        }else if(isIn == 0){
            // For non-members, add types "1" and "2" hide the label and only "3" offers the apply
            // action. A null add type throws here, because equals is called on it.
            if(add_type.equals("1")){
                holder.mType.setText("");
                holder.mType.setVisibility(View.GONE);
            }else if(add_type.equals("2")){
                holder.mType.setText("");
                holder.mType.setVisibility(View.GONE);
            }else if(add_type.equals("3")){
                holder.mType.setText("申请加入");
                holder.mType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnApplyClickListener.applyClickListener(groupListBean.getGroup_id(),
                                groupListBean.getGroup_name(),
                                groupListBean.getAdd_type(),
                                groupListBean.getGroup_num(),
                                groupListBean.getIsIn());
                    }
                });
            }
        }
        return view;
    }

    public void setOnApplyClickListener(OnApplyClickListener listener){
        this.mOnApplyClickListener = listener;
    }

    /**
     * Apply reports the group without an admin id, while join also carries the group's admin user
     * id.
     */
    public interface OnApplyClickListener{
        void applyClickListener(String groupId,String groupName,String addType,String groupNum,int isIn);
        void joinClickListener(String groupId, String groupName, String addType, String groupNum, int isIn, String adminUserId);
    }
}
