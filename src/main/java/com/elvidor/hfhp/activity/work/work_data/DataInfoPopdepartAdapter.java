/*
 * Binds a list of strings to rows of the shared popup item layout and marks one row in the theme
 * colour. The caller picks that row with setSelectedPosition, and every other row gets the plain
 * text colour. The staff and time lists reuse it by subclassing. The list is held by reference, so
 * later changes to it show only after a notify call.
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
 * Right-hand list of the range popup on the department side: the department names ("不限"
 * first), the picked one shown in the theme colour.
 */
public class DataInfoPopdepartAdapter extends BaseAdapter {

    private Context mcontext;
    private List<String> mdatas;
    /**
     * -1 matches no row, so no row is highlighted until setSelectedPosition is first called.
     */
    private int selectedPosition = -1;

    public DataInfoPopdepartAdapter(Context context, List<String> datas) {
        mcontext = context;
        mdatas = datas;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row so the old highlight is cleared and the new one is drawn; a position
        // outside the list highlights nothing.
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_datainfo_pop_item, viewGroup, false);
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_pop_item);
        tv.setText(mdatas.get(i));
        // The colour is reset on every bind, because a recycled row may still carry the highlight
        // of the position it showed before.
        tv.setTextColor(mcontext.getResources().getColor(
                i == selectedPosition ? R.color.tv_color_theme : R.color.tv_color_01));
        return view;
    }
}
