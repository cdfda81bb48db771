/*
 * Shows approval messages from ColleagueGroupApproveBean entries, each with its content and
 * creation time. A message_status of "0" shows agree and reject buttons, while "1" or "2" shows a
 * replied label instead. Tapping a button forwards the message's group id and id to the
 * OnAdminListener set through setOnToMessageListener. The row then switches to the replied view at
 * once.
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
import com.elvidor.hfhp.beans.ColleagueGroupApproveBean;

import java.util.List;

public class GroupApproveNoticeAdapter extends BaseAdapter {

    List<ColleagueGroupApproveBean> data;
    Context mContext;
    public GroupApproveNoticeAdapter(Context mContext, List<ColleagueGroupApproveBean> data) {
        this.mContext = mContext;
        this.data =data;
    }
    /**
     * Swaps in a new list reference and redraws.
     */
    public void update(List<ColleagueGroupApproveBean> data){
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Empties the list in place; because the list is held by reference, the list the caller passed
     * in is emptied too.
     */
    public void clear(){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ColleagueGroupApproveBean item = (ColleagueGroupApproveBean) getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approve_notify, null);

            holder = new ViewHolder();
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
            holder.tv_rejust = (TextView) convertView.findViewById(R.id.tv_rejust);
            holder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.tv_replyed = (TextView) convertView.findViewById(R.id.tv_replyed);
            holder.ll_replyed = (LinearLayout) convertView.findViewById(R.id.ll_replyed);
            holder.ll_unReplay = (LinearLayout) convertView.findViewById(R.id.ll_unReplay);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_msg.setText(item.getContent());
        holder.item_tv_time.setText(item.getCreated_at());

        // Status "0" means no reply yet. getMessage_status must not be null, or equals throws.
        if (!item.getMessage_status().equals("0"))
        {
            holder.ll_replyed.setVisibility(View.VISIBLE);
            holder.ll_unReplay.setVisibility(View.GONE);
            // Status "1" is shown as agreed and "2" as rejected.
            if(item.getMessage_status().equals("1")){
                holder.tv_replyed.setText("已同意");
            }
            else if(item.getMessage_status().equals("2")){
                holder.tv_replyed.setText("已拒绝");
            }



        }
        else {
            holder.ll_replyed.setVisibility(View.GONE);
            holder.ll_unReplay.setVisibility(View.VISIBLE);
            // Click listeners are set only for pending rows; replied rows hide the buttons, so a
            // listener left on a recycled view cannot be reached.
            holder.tv_agree.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The bean is read again from data at click time, so if update ran between
                    // bind and click, this is the item now at that position.
                    final ColleagueGroupApproveBean item = data.get(position);
                    mOnToMessageListener.toAgreeListener(item.getGroup_id(), item.getId());
                    // Only the row's views change here. The bean's status is not modified, so a
                    // later redraw shows whatever status the data then holds.
                    holder.ll_replyed.setVisibility(View.VISIBLE);
                    holder.ll_unReplay.setVisibility(View.GONE);
                    holder.tv_replyed.setText("已同意");
                }
            });

            holder.tv_rejust.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final ColleagueGroupApproveBean item = data.get(position);
                    mOnToMessageListener.toRejustListener(item.getGroup_id(), item.getId());
                    holder.ll_replyed.setVisibility(View.VISIBLE);
                    holder.ll_unReplay.setVisibility(View.GONE);
                    holder.tv_replyed.setText("已拒绝");

                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        private TextView item_tv_time ,tv_msg ,tv_agree ,tv_rejust,tv_replyed;
        private LinearLayout ll_replyed ,ll_unReplay;
    }

    /**
     * Both methods receive the group id and the approval message id. The listener must be set
     * before a pending row's button is tapped.
     */
    public interface OnAdminListener{
        public void toAgreeListener(String group_id, String approve_id);
        public void toRejustListener(String group_id, String approve_id);
    }
    OnAdminListener mOnToMessageListener;

    public void setOnToMessageListener(OnAdminListener onToMessage) {
        this.mOnToMessageListener = onToMessage;
    }

}
