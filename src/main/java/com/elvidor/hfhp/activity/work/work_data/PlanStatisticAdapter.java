/*
 * Adapts PlanStatisticEntity list entries to a ListView. Each row shows a month and three money
 * values in the four text views of work_salesstatement_activity_item, the same row layout
 * SalesStatementAdapter uses. getView inflates a row only when no recycled view is given and
 * caches its text views in a holder kept as the view's tag. It then sets all four texts from the
 * entry at that position.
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

public class PlanStatisticAdapter extends BaseAdapter {


    private Context mcontext;
    private List<PlanStatisticEntity.ResultBean.ListBean> mdatas;

    /**
     * Keeps the caller's list as is, so getCount and getView always read its current contents.
     */
    public PlanStatisticAdapter(Context context, List<PlanStatisticEntity.ResultBean.ListBean> datas){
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
        // All rows report id 0. Listeners should rely on position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (view == null){
            holder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_salesstatement_activity_item,viewGroup,false);
            holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            holder.tv_complateprice = (TextView) view.findViewById(R.id.tv_complateprice);
            holder.tv_targetprice = (TextView) view.findViewById(R.id.tv_targetprice);
            holder.tv_complatepercent = (TextView) view.findViewById(R.id.tv_complatepercent);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        // The views keep the sales layout's names: tv_complateprice gets yu_money, tv_targetprice
        // gets finsh_money, and tv_complatepercent gets no_money.
        holder.tv_month.setText(mdatas.get(i).getMonth());
        holder.tv_complateprice.setText(mdatas.get(i).getYu_money());
        holder.tv_targetprice.setText(mdatas.get(i).getFinsh_money());
        // Joining with "" makes the value a String whatever type getNo_money returns, so setText
        // always gets text.
        holder.tv_complatepercent.setText(mdatas.get(i).getNo_money()+"");
        return view;
    }

    class viewHolder{
        TextView tv_month;
        TextView tv_complateprice;
        TextView tv_targetprice;
        TextView tv_complatepercent;

    }
}
