/*
 * Binds monthly contract rows to list items, showing the month and the amount for each row. Data
 * comes from the list passed to the constructor. Rows reuse their views through a holder kept in
 * the view tag, so lookups happen only when a view is first inflated.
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

/**
 * Rows of the contract report: per month the contract amount.
 */
public class ContractReportAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Held by reference; the owner updates it and then notifies the adapter.
     */
    private List<ContractReportEntity.ResultBean.ListBean> mdatas;

    public ContractReportAdapter(Context context, List<ContractReportEntity.ResultBean.ListBean> datas){
        mcontext = context;
        mdatas = datas;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mdatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view gets a holder in its tag; a recycled view reads the holder back from the tag.
        viewHolder holder = null;
        if (view == null){
            holder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_contractreport_activity_item,viewGroup,false);
            holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        holder.tv_month.setText(mdatas.get(i).getMonth());
        // The amount comes from getFinsh_money as a String and is shown as text.
        holder.tv_money.setText(mdatas.get(i).getFinsh_money());
        return view;
    }

    class viewHolder{
        TextView tv_month;
        TextView tv_money;
    }
}
