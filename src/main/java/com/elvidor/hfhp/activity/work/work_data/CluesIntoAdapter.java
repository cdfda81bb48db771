/*
 * Binds monthly clue rows to list items, with three text cells per row: month, new count and
 * converted count. It reads from the list given to the constructor, so the owner changes that list
 * and notifies this adapter.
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
 * Rows of the clue conversion screen: per month the new clues and the clues turned into customers.
 */
public class CluesIntoAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Held by reference; getCount and getView read it on each call.
     */
    private List<CluesIntoEntity.ResultBean.ListBean> mdatas;

    public CluesIntoAdapter(Context context, List<CluesIntoEntity.ResultBean.ListBean> datas){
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
        // Each row reports id 0; the position is what identifies a row.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are reused. A new view gets a holder stored in its tag, and a recycled view gets
        // its holder back from the tag, so findViewById runs once per view.
        viewHolder holder = null;
        if (view == null){
            holder = new viewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_cluesinto_activity_item,viewGroup,false);
            holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
            holder.tv_newcount = (TextView) view.findViewById(R.id.tv_newcount);
            holder.tv_changecount = (TextView) view.findViewById(R.id.tv_changecount);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        holder.tv_month.setText(mdatas.get(i).getMonth());
        // The counts are Strings, so setText shows them as text; an int would be taken as a string
        // resource id instead.
        holder.tv_newcount.setText(mdatas.get(i).getNewLeadCount());
        holder.tv_changecount.setText(mdatas.get(i).getChangeLeadCount());
        return view;
    }

    class viewHolder{
        TextView tv_month;
        TextView tv_newcount;
        TextView tv_changecount;
    }
}
