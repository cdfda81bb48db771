package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.util.List;

/**
 * Grid of choice labels for the customer report. Each cell is a TextView; the first one ("不限")
 * starts selected, and the screen's click listener moves the selection.
 */
public class CustomerReportAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public CustomerReportAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setSingleLine(true);
            // Only new cells take the initial state; recycled cells keep what the clicks set.
            tv.setBackgroundResource(position == 0 ? R.drawable.gv_shape_select : R.drawable.gv_shape_def);
            tv.setTextColor(context.getResources().getColor(position == 0 ? R.color.white : R.color.tv_color_02));
        }
        tv.setText(list.get(position));
        return tv;
    }
}
