/*
 * Shows the members of a group as a list, with a letter header over each run of members, an
 * avatar, a name and a delete action. Admin members are not shown as normal rows: all their parts
 * are hidden, and their avatar path and name go to the setOnAdminName listener instead. Delete
 * taps go to the same listener with the member's user id and group user id. The listener should be
 * set through setOnAdminNameListener before any delete is tapped. For admin rows, a missing
 * listener only prints an exception.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.SpellUtil;
import com.elvidor.hfhp.view.colleagueView.SwipeListLayout;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;
import java.util.Set;

public class GroupNumberAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupDetialMemberBean> mList;
    private Set<SwipeListLayout> sets;
    private String mGroup_id;
    private setOnAdminName mSetOnAdminName;

    public GroupNumberAdapter(Context mContext, List<GroupDetialMemberBean> mList, Set<SwipeListLayout> sets, String mGroup_id) {
        this.mContext = mContext;
        this.mList = mList;
        this.sets = sets;
        this.mGroup_id = mGroup_id;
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
            convertView = View.inflate(mContext, R.layout.item_gv_group_number, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.ll_member = (LinearLayout) convertView.findViewById(R.id.ll_member);
            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.iv_number_img = (ImageCircleView) convertView.findViewById(R.id.iv_number_img);
            holder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            //设置数据
            final GroupDetialMemberBean bean = mList.get(position);
            // Admin rows collapse by hiding all four parts. The listener is called on every bind
            // of this row, so it can hear about the same admin more than once as the list scrolls.
            if (bean.getIs_admin().equals("1")) {
                holder.rl_title.setVisibility(View.GONE);
                holder.ll_title.setVisibility(View.GONE);
                holder.ll_member.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                try {
                    mSetOnAdminName.onAdminName(bean.getHead_pic(), bean.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ll_title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_title.setVisibility(View.VISIBLE);
                holder.ll_member.setVisibility(View.VISIBLE);
                // The avatar URL is the media base plus head_pic, and Picasso loads it into the
                // circular view asynchronously.
                Picasso.with(mContext).load("http://media.example/" + bean.getHead_pic()).into(holder.iv_number_img);
                holder.tv_member_name.setText(bean.getName());

                // A new handler is set on each bind, so a recycled delete button acts on the
                // member now shown, which the final bean captures.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter removes nothing itself. The row goes away on this redraw
                        // only if the listener has already removed it from mList.
                        mSetOnAdminName.ondelete(bean.getUser_id(), bean.getGroup_user_id());
                        notifyDataSetChanged();
                    }
                });
                //设置首字母
                String order = bean.getOrder();
                // The first shown row always shows its header. A later row shows one only when its
                // order differs from the nearest shown row's order above (hidden admin rows are
                // skipped) after SpellUtil.converterToFirstSpell, so consecutive rows with the same
                // letter share one header.
                int last = position - 1;
                // Walks back past admin rows, which show no header, to find the row this one is
                // compared with. For example, at position 1 with an admin at position 0, last ends
                // at -1 and the header is shown.
                while (last >= 0 && "1".equals(mList.get(last).getIs_admin())) {
                    last--;
                }
                // A last below 0 means no non-admin row comes before this one, so this is the
                // first shown row.
                if (last < 0) {
                    holder.rl_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(order);
                } else {
                    String lastOrder = SpellUtil.converterToFirstSpell(mList.get(last).getOrder());
                    // rl_title was made visible above, so each branch sets it again, hiding it for
                    // a row that shares the previous row's letter.
                    if (order.equals(lastOrder)) {
                        holder.rl_title.setVisibility(View.GONE);
                    } else {
                        holder.rl_title.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(order);
                    }
                }
            }
        } catch (Exception e) {
            // Any binding error, such as a null is_admin or order, is printed, and the row is
            // returned partly bound.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * The same listener receives both the admin details and the delete requests.
     */
    public void setOnAdminNameListener(setOnAdminName onAdminNameListener) {
        mSetOnAdminName = onAdminNameListener;
    }

    class ViewHolder {
        private TextView tvDelete;
        private ImageCircleView iv_number_img;
        private TextView tv_member_name;
        private LinearLayout ll_title;
        private TextView tv_title;
        private RelativeLayout rl_title;
        private LinearLayout ll_delete;
        private LinearLayout ll_member;
        private View line;
    }

    public interface setOnAdminName {
        public void onAdminName(String url, String name);

        public void ondelete(String user_id, String group_user_id);
    }
}
