/*
 * Shows a fixed array of labels, one per row. The row passed to changeSelected gets a white
 * background and theme-coloured text, and the others get the grey background and plain text. Each
 * call to changeSelected repaints the whole list at once, so only one row looks chosen at a time.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;

/**
 * Left-hand list of the range popup ("部门", "员工"): the chosen side is drawn on white like the
 * right-hand list beside it, the other on the grey background.
 */
public class DataInfoPopscropleftAdapter extends BaseAdapter {

    private Context mcontext;
    private String[] mdatas;
    /**
     * -1 matches no row, so every row starts grey until changeSelected is first called.
     */
    private int selected = -1;

    public DataInfoPopscropleftAdapter(Context context, String[] datas) {
        mcontext = context;
        mdatas = datas;
    }

    public void changeSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdatas.length;
    }

    @Override
    public Object getItem(int i) {
        return mdatas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_datainfo_pop_item, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_pop_item);
        tv.setText(mdatas[i]);
        boolean chosen = i == selected;
        // Background and text colour are both set on every bind, since a reused view keeps the
        // look of whichever row it last showed.
        view.setBackgroundResource(chosen ? R.color.white : R.color.bg_color);
        tv.setTextColor(mcontext.getResources().getColor(chosen ? R.color.tv_color_theme : R.color.tv_color_01));
        return view;
    }
}
