/*
 * Binds a list of group notices to list rows, showing each notice's time and content, and sends
 * row taps to an OnToMessageListener set by the owner. Rows whose is_show_check_detail is 1 show a
 * detail area and an unread dot driven by is_view, and a tap reports the notice's type, item id
 * and id. Other rows hide both, and a tap only asks the listener to clear the dot. update swaps
 * the list and clear empties it, and each then calls notifyDataSetChanged so the list view
 * redraws. The listener must be set before any row is tapped, since both tap handlers call it
 * without a null check.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupNoticeBean;

import java.util.List;

public class GroupNoticeAdapter extends BaseAdapter {
    Context mContext;
    List<GroupNoticeBean> data;
    private GroupNoticeAdapter.OnToMessageListener mOnToMessageListener;


    public GroupNoticeAdapter(Context mContext, List<GroupNoticeBean> data) {
        this.mContext = mContext;
        this.data = data;
    }


    /**
     * Keeps the passed list by reference, so later changes the caller makes to it appear on the
     * next redraw.
     */
    public void update(List<GroupNoticeBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list object itself, so a list that the caller shares with this adapter
     * is emptied too.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parents) {

        GroupNoticeBean item = (GroupNoticeBean) getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Views are looked up once per inflated row and cached in the holder stored as the
            // tag, so recycled rows skip the lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_notify, null);
            viewHolder = new ViewHolder();
            viewHolder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.img_show_ornot = (ImageView) convertView.findViewById(R.id.img_show_ornot);
            viewHolder.rl_02 = (RelativeLayout) convertView.findViewById(R.id.rl_02);
            viewHolder.ll_00 = (LinearLayout) convertView.findViewById(R.id.ll_00);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            viewHolder.item_tv_time.setText(item.getTime());
            viewHolder.tv_message.setText(item.getContent());

            if (item.getIs_show_check_detail() == 1) {//显示
                viewHolder.rl_02.setVisibility(View.VISIBLE);
                viewHolder.ll_00.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice is read from data again at tap time, so after update the
                        // handler uses whichever list is current at this position.
                        GroupNoticeBean bean = data.get(position);
                        mOnToMessageListener.toMessageListener(bean.getType(), bean.getItem_id(), bean.getId(), viewHolder.img_show_ornot);
                    }
                });

                // An is_view other than "1" or "2" leaves the dot as the recycled row last had it,
                // and a null is_view throws into the catch below.
                if (item.getIs_view().equals("1")) {//显示红点
                    viewHolder.img_show_ornot.setVisibility(View.VISIBLE);
                } else if (item.getIs_view().equals("2")) {//不显示红点
                    viewHolder.img_show_ornot.setVisibility(View.GONE);
                }

            } else {//不显示
                viewHolder.rl_02.setVisibility(View.GONE);

                viewHolder.ll_00.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupNoticeBean bean = data.get(position);
                        mOnToMessageListener.toClearRedListener(bean.getId(), viewHolder.img_show_ornot);
                    }
                });

                viewHolder.img_show_ornot.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A failure while binding is only printed, and the row is returned with whatever was
            // set before the failure.
            e.printStackTrace();
        }
        return convertView;
    }


    public void setOnToMessageListener(GroupNoticeAdapter.OnToMessageListener onToMessageListener) {
        mOnToMessageListener = onToMessageListener;
    }

    //回调接口
    public interface OnToMessageListener {
        public void toMessageListener(String action, String action_id, String message_id, ImageView img_show_ornot);

        public void toClearRedListener(String message_id, ImageView img_show_ornot);
    }

    class ViewHolder {

        private TextView item_tv_time;
        private TextView tv_message;
        private ImageView img_show_ornot;
        private RelativeLayout rl_02;
        private LinearLayout ll_00;
    }

}
