/*
 * Shows an approval's chain of approvers as a timeline, each row with avatar, name, a status label
 * with colour and icon, time and message. The status comes from the single string given to the
 * constructor, so every row shows the same state. The connector views v_02 and v_03 are hidden on
 * the last row and shown on all earlier rows.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ApprovalApplyBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class ApprovalDetailAdapter extends BaseAdapter {

    Context mContext;
    List<ApprovalApplyBean> data;
    /**
     * One status for the whole list, matched against "0", "1" and "2" in getView.
     */
    String status;

    public ApprovalDetailAdapter(Context context, List<ApprovalApplyBean> data, String status) {
        this.mContext = context;
        this.data = data;
        this.status = status;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The item is read before the view is set up; the cast holds because getItem returns
        // entries of the data list.
        ApprovalApplyBean item = (ApprovalApplyBean) getItem(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail02, null);
            holder = new ViewHolder();
            holder.v_01 = view.findViewById(R.id.item_v_01);
            holder.v_02 = view.findViewById(R.id.item_v_02);
            holder.v_03 = view.findViewById(R.id.item_v_03);
            holder.img_head = (ImageCircleView) view.findViewById(R.id.img_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
            holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
            view.setTag(holder);

        } else {
            // Reusing the tagged holder skips the nine view lookups on recycled rows.
            holder = (ViewHolder) view.getTag();
        }

        //加载头像
        Picasso.with(mContext)
                .load("http://app.example/"+item.head_pic)
                .into(holder.img_head);

        //真实姓名加载
        holder.tv_name.setText(item.getUsername());

        //审批状态
        if ("0".equals(status)) {
            // Reached when status is "0"; putting the literal first means a null status matches no
            // branch, and then the label and icon keep whatever a recycled row last showed.
            holder.tv_state.setText(R.string.wait_approval);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_color_03));
            holder.img_state.setImageResource(R.drawable.circle_gary);
        } else if ("1".equals(status)) {
            holder.tv_state.setText(R.string.agree);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_color_green));
            holder.img_state.setImageResource(R.drawable.icon_agree);
        } else if ("2".equals(status)) {
            holder.tv_state.setText(R.string.disagree);
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.tv_color_red));
            holder.img_state.setImageResource(R.drawable.icon_unagree);
        }

        //时间
        holder.tv_time.setText(item.getExecutor_time());

        //内容
        holder.tv_content.setText(item.getMessage());


        // The last row has no next approver, so its connector views are hidden.
        if (i == data.size()-1) {

            // INVISIBLE keeps the views' space in the layout, unlike GONE, so the last row keeps
            // the same alignment as the rows above it.
            holder.v_02.setVisibility(View.INVISIBLE);
            holder.v_03.setVisibility(View.INVISIBLE);

        } else {

            // For three rows, i=0 gives 3 and i=1 gives 2, so both show the connectors; i=2 takes
            // the branch above.
            if ((data.size()-i)>=2) {

                holder.v_02.setVisibility(View.VISIBLE);
                holder.v_03.setVisibility(View.VISIBLE);
            } else {

                holder.v_02.setVisibility(View.INVISIBLE);
                holder.v_03.setVisibility(View.INVISIBLE);
            }

        }

        return view;
    }

    /**
     * Caches the row's views; v_01 is looked up but its visibility is never changed here.
     */
    private static class ViewHolder {

        View v_01;
        View v_02;
        View v_03;
        ImageCircleView img_head;
        TextView tv_name;
        TextView tv_state;
        TextView tv_time;
        TextView tv_content;
        ImageView img_state;
    }
}
