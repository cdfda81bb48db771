/*
 * Shows group members in item_at_group_number rows, with a letter header above each run of
 * members. Rows whose is_admin is "1" collapse both their header and member area. Each time such a
 * row is bound, its picture path and name go to the setOnAdminName listener. The listener must be
 * set before the list is shown, because it is called without a null check. Header visibility for a
 * member row depends on the nearest non-admin row above it in the list.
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
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

//显示群成员管理及@列表
public class AtGroupNumberAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupDetialMemberBean> mList;

    public AtGroupNumberAdapter(Context mContext, List<GroupDetialMemberBean> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_at_group_number, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            holder.ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
            holder.iv_number_img = (ImageCircleView) view.findViewById(R.id.iv_number_img);
            holder.tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception thrown while binding, such as from a missing listener or field, is
        // printed, and the row is returned in whatever state it had reached.
        try {
            GroupDetialMemberBean des = mList.get(i);
            // This check calls equals on is_admin, so a null value throws and is caught below; the
            // backward walk further down uses "1".equals and treats null as a member.
            if (des.getIs_admin().equals("1")) {
                holder.rl_title.setVisibility(View.GONE);
                holder.ll_member.setVisibility(View.GONE);
                // This fires on every bind of an admin row, so the listener can be called many
                // times as the list scrolls and should tolerate repeats.
                mSetOnAdminName.onAdminName(des.getHead_pic(), des.getName());
            } else {
                holder.ll_member.setVisibility(View.VISIBLE);
                // The picture URL is a fixed server prefix plus the bean's head_pic path.
                Picasso.with(mContext)
                        .load("http://app.sample.example/" + des.getHead_pic())
                        .into(holder.iv_number_img);
                holder.tv_member_name.setText(des.getName());
                String order = des.getOrder();
                // The first visible row always gets a header. Later rows get one only when their
                // order differs from the converted order of the nearest visible row above.
                int prev = i - 1;
                // For example, if row 0 is an admin and row 1 is a member, binding row 1 walks
                // prev from 0 to -1, so row 1 gets a header.
                while (prev >= 0 && "1".equals(mList.get(prev).getIs_admin())) {
                    prev--;
                }
                if (prev < 0) {
                    holder.rl_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(order);
                } else {
                    // Hidden admin rows above are skipped.
                    GroupDetialMemberBean des02 = mList.get(prev);
                    String spellOrder = SpellUtil.converterToFirstSpell(des02.getOrder());

                    // For example, if the row above has order "A", SpellUtil converts it to "A",
                    // and this row's order is also "A", the header stays hidden.
                    if (order.equals(spellOrder)) {
                        holder.rl_title.setVisibility(View.GONE);
                    } else {
                        holder.rl_title.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {
        private TextView tv_title;
        private RelativeLayout rl_title;
        private LinearLayout ll_member;
        private ImageCircleView iv_number_img;
        private TextView tv_member_name;
        private LinearLayout ll_delete;
    }

    /**
     * The listener is stored in a field and used by getView whenever an admin row is bound.
     */
    public void setOnAdminNameListener(setOnAdminName listener) {
        this.mSetOnAdminName = listener;
    }

    private setOnAdminName mSetOnAdminName;

    /**
     * url is the bean's head_pic value without the server prefix that getView adds for member
     * pictures.
     */
    public interface setOnAdminName {
        void onAdminName(String url, String adminName);
    }
}
