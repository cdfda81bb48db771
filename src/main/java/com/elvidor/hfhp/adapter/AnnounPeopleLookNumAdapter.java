/*
 * A RecyclerView adapter listing the people who can see an announcement, each with an avatar
 * loaded by Picasso, a username and a department heading. The heading shows on the first row and
 * is hidden on any row whose department name equals the previous row's, so a list ordered by
 * department reads as groups under one heading each. Any exception while binding is caught and
 * printed, leaving the row as far as it was bound.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.AnnounPeopleLookNumBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class AnnounPeopleLookNumAdapter extends RecyclerView.Adapter<AnnounPeopleLookNumAdapter.AnnounPeopleLookNumViewHolder> {
    private Context mContext;
    private List<AnnounPeopleLookNumBean.ResultBean> mList;

    public AnnounPeopleLookNumAdapter(Context mContext, List<AnnounPeopleLookNumBean.ResultBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public AnnounPeopleLookNumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout's own size parameters are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_people_look_num, null);

        AnnounPeopleLookNumViewHolder viewHolder = new AnnounPeopleLookNumViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AnnounPeopleLookNumViewHolder holder, int position) {
        try {
            //可见人信息显示
            AnnounPeopleLookNumBean.ResultBean resultBean = mList.get(position);
            Picasso.with(mContext)
                    .load("http://app.example/" + resultBean.getHead_pic())
                    .into(holder.mItem_img);
            holder.mItem_tv_name.setText(resultBean.getUsername());
            String depatName = resultBean.getDepart_name();
            holder.mItem_tv_dept.setText(resultBean.getDepart_name());
            // The first row has no predecessor and always shows its heading.
            if (position==0){
                holder.mItem_tv_dept.setVisibility(View.VISIBLE);
            }else{
                //如果部门名称与上一条的相同则隐藏部门名称
                if (!TextUtils.isEmpty(mList.get(position - 1).getDepart_name())){
                    // Departments A, A, B give visible, gone, visible; a null name on this row
                    // throws here, and the catch leaves visibility unchanged.
                    if (depatName.equals(mList.get(position - 1).getDepart_name())){
                        holder.mItem_tv_dept.setVisibility(View.GONE);
                    }else{
                        holder.mItem_tv_dept.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Size is read from the shared list on each call, so callers must notify the adapter after
        // changing it.
        return mList.size();
    }

    /**
     * Looks up the item's views once per holder so binding only sets values.
     */
    class AnnounPeopleLookNumViewHolder extends RecyclerView.ViewHolder {

        private final TextView mItem_tv_dept;
        private final LinearLayout mItem_ll;
        private final ImageCircleView mItem_img;
        private final TextView mItem_tv_name;
        private final TextView mItem_tv_pos;

        public AnnounPeopleLookNumViewHolder(View view) {
            super(view);
            mItem_tv_dept = (TextView) view.findViewById(R.id.item_tv_dept);
            mItem_ll = (LinearLayout) view.findViewById(R.id.item_ll);
            mItem_img = (ImageCircleView) view.findViewById(R.id.item_img);
            mItem_tv_name = (TextView) view.findViewById(R.id.item_tv_name);
            mItem_tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
        }
    }
}
