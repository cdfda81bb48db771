/*
 * Lists ApplyCarInfoBean.ResultBean entries in item_add_pos_per_01 rows, showing each entry's
 * xinghao as the row text. getView reuses rows through a ViewHolder stored in the row's tag, so
 * each child is looked up once per inflated row. The name text is the only value set per bind.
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
import com.elvidor.hfhp.beans.ApplyCarInfoBean;

import java.util.List;

public class CarDialogSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so changes made by the caller appear after
     * notifyDataSetChanged.
     */
    private List<ApplyCarInfoBean.ResultBean> mCarList;

    public CarDialogSelectAdapter(Context context, List<ApplyCarInfoBean.ResultBean> carList){
        this.mContext = context;
        this.mCarList = carList;
    }

    @Override
    public int getCount() {
        return mCarList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is read before the recycling check, so a position out of range throws before
        // any view work is done.
        final ApplyCarInfoBean.ResultBean item_data = mCarList.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01,null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind, so a recycled row always shows the current entry's model.
        holder.tv_name.setText(item_data.getXinghao());

        return convertView;
    }

    private static class ViewHolder{
        TextView tv_name;
        LinearLayout item_ll;
    }
}
