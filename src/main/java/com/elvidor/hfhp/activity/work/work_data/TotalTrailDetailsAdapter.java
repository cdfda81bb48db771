/*
 * Supplies a list with one row per ResultBean, showing a person's name and six counts read from
 * the bean's nested list object. getView inflates the row layout only when no recycled view is
 * passed in, keeps the seven TextViews in a holder stored as the view's tag, and rewrites every
 * field on each call so a recycled row keeps no text from its earlier item. The list given to the
 * constructor is kept by reference, so later changes to it show once the host notifies the
 * adapter.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.util.List;

public class TotalTrailDetailsAdapter extends BaseAdapter {

    /**
     * Row data, one entry per list row; getCount and getView both index straight into it.
     */
    private List<TotalTrailDetailsEntity.ResultBean> mdatas;
    private Context mcontext;

    public TotalTrailDetailsAdapter(Context context, List<TotalTrailDetailsEntity.ResultBean> datas) {
        this.mdatas = datas;
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout's own size
            // parameters without adding the row to the list.
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_totaltraildetails_activity_item, viewGroup, false);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_qq = (TextView) view.findViewById(R.id.tv_qq);
            holder.tv_wx = (TextView) view.findViewById(R.id.tv_wx);
            holder.tv_smbf = (TextView) view.findViewById(R.id.tv_smbf);
            holder.tv_email = (TextView) view.findViewById(R.id.tv_email);
            holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            // Storing the holder as the tag lets the else branch skip the seven findViewById
            // lookups when a view is recycled.
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        // All seven fields are set on every call, whether the view is new or recycled.
        holder.tv_name.setText(mdatas.get(i).getName());
        holder.tv_phone.setText(mdatas.get(i).getList().getPhone_count());
        // Joining the count with "" turns it into a String, so setText shows its text.
        holder.tv_qq.setText("" + mdatas.get(i).getList().getQq_count());
        holder.tv_wx.setText("" + mdatas.get(i).getList().getWeixin_count());
        holder.tv_smbf.setText("" + mdatas.get(i).getList().getShangmen_count());
        holder.tv_email.setText("" + mdatas.get(i).getList().getYoujian_count());
        holder.tv_msg.setText("" + mdatas.get(i).getList().getDuanxin_count());

        return view;
    }

    class viewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_qq;
        TextView tv_wx;
        TextView tv_smbf;
        TextView tv_email;
        TextView tv_msg;
    }

}
