/*
 * Shows a list of strings, one per row, and colours the checked row's text with the theme colour
 * and all other rows with the plain colour. setCheckItem moves the mark and repaints the list at
 * once.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.util.List;

/**
 * Drop-down list of plain strings on a white list; the checked row's text is shown in the theme
 * colour.
 */
public class GirdDropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first row is marked before any setCheckItem call; an index past the end
     * marks no row.
     */
    private int checkItemPosition = 0;

    public GirdDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        this.checkItemPosition = position;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list1_drop_down, parent, false);
        }
        TextView mText = (TextView) convertView.findViewById(R.id.text);
        mText.setText(list.get(position));
        // The colour is set on every bind, because a recycled row may still show the colour of the
        // row it displayed last.
        mText.setTextColor(context.getResources().getColor(
                checkItemPosition == position ? R.color.tv_color_theme : R.color.tv_color_01));
        return convertView;
    }
}
