/*
 * Binds a list of ApprovalApplyBean02 items to item_trace rows drawn as a vertical timeline, one
 * row per bean in list order. getView reuses rows through a ViewHolder kept in the row's tag. It
 * loads the head picture with Picasso from a fixed server prefix plus the bean's path, then sets
 * the title, time and message text. The connector lines and the dot image depend only on the row's
 * position, so the first and last rows close off the timeline.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ApprovalApplyBean02;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

//申请详情列表adapter
public class ApprovalDetailAdapter02 extends BaseAdapter{

    Context mContext;
    List<ApprovalApplyBean02> data;
    String status;

    /**
     * The list is stored by reference, so later changes to it appear once the adapter is told the
     * data changed.
     */
    public ApprovalDetailAdapter02(Context mContext, List<ApprovalApplyBean02> data, String status) {
        this.mContext = mContext;
        this.data = data;
        this.status = status;
    }


    @Override
    public int getCount() {
        // getView and getItem index this same list, so valid positions run from 0 to size - 1.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ApprovalApplyBean02 item = (ApprovalApplyBean02) getItem(position);
        // Views are inflated and looked up only when no recycled row is passed in; a recycled row
        // already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trace, null);
            holder = new ViewHolder();
            holder.ll_photo = (LinearLayout) convertView.findViewById(R.id.ll_photo);
            holder.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);
            holder.img_photo_01 = (ImageView) convertView.findViewById(R.id.img_photo_01);
            holder.img_photo_02 = (ImageView) convertView.findViewById(R.id.img_photo_02);
            holder.img_photo_03 = (ImageView) convertView.findViewById(R.id.img_photo_03);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.img_state = (ImageView) convertView.findViewById(R.id.tvDot);
            holder.tvTopLine = (TextView) convertView.findViewById(R.id.tvTopLine);
            holder.tvBottomLine = (TextView) convertView.findViewById(R.id.tv_BottomeLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Every bind starts a new load into the same ImageView, so a recycled row shows the head
        // picture of the item now bound rather than the previous one.
        Picasso.with(mContext)
                .load("http://app.sample.example/" + item.getHead_pic())
                .into(holder.img_head);

        //初始化
        holder.ll_photo.setVisibility(View.GONE);


        holder.tv_name.setText(item.getTitle());


        // The last row hides its bottom connector with GONE. With a single item, position 0 is
        // both first and last, so both connectors are hidden.
        if (position == (data.size() - 1)) {
            holder.tvBottomLine.setVisibility(View.GONE);
        } else {
            holder.tvBottomLine.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the top connector's space, so the dot on the first row stays in line
        // with the dots below it.
        if (position == 0) {
            holder.tvTopLine.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTopLine.setVisibility(View.VISIBLE);
        }
        // The dot alternates by position: for position 1, (1 + 1) % 2 == 0 gives meeting_state01,
        // while positions 0, 2 and 4 get meeting_state02.
        if ((position + 1) % 2 == 0) {
            holder.img_state.setImageResource(R.drawable.meeting_state01);
        } else {
            holder.img_state.setImageResource(R.drawable.meeting_state02);
        }


        String time = item.getTime();
        // Both branches set visibility because a recycled row may arrive with the time hidden; a
        // null or empty time hides the field.
        if (TextUtils.isEmpty(time)) {
            holder.tv_commentNum.setVisibility(View.GONE);
        } else {
            holder.tv_commentNum.setVisibility(View.VISIBLE);
            holder.tv_commentNum.setText(time);
        }


        holder.tv_content.setText(item.getMessage());

        return convertView;
    }

    /**
     * Holds the child views found once at inflation so that rebinding a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        ImageCircleView img_head;
        TextView tv_name;
        TextView tv_commentNum;
        TextView tvTopLine;
        TextView tvBottomLine;
        LinearLayout ll_photo;
        ImageView img_photo_01;
        ImageView img_photo_02;
        ImageView img_photo_03;
        TextView tv_content;
        ImageView img_state;

    }
}
