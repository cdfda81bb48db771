/*
 * Shows a list of strings in item_list1_drop_down rows and highlights at most one chosen row. The
 * choice starts at -1, which means no row is marked. setCheckItem changes the choice and redraws
 * every visible row. getView finds or creates the holder, and fillValue then sets the text and the
 * selected or unselected colours.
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

import java.util.List;

public class Area2DropDownAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * -1 is the "nothing chosen" value; while it holds, fillValue sets only the text and leaves
     * the colours from the layout or from the row's previous bind.
     */
    private int checkItemPosition = -1;

    public Area2DropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Any int is accepted. A value other than -1 that matches no position paints every row as
     * unselected.
     */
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attach false lets the row take layout params from the list
            // without adding it to the list directly.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list1_drop_down, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        fillValue(position, holder);

        return convertView;
    }

    private void fillValue(final int position, ViewHolder holder) {

        holder.mText.setText(list.get(position));
        // For example, with checkItemPosition 2, row 2 gets tv_color_theme text on white and every
        // other row gets tv_color_01 text on background_color.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                holder.mText.setTextColor(context.getResources().getColor(R.color.tv_color_theme));
                holder.ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.mText.setTextColor(context.getResources().getColor(R.color.tv_color_01));
                holder.ll_bg.setBackgroundColor(context.getResources().getColor(R.color.background_color));
            }
        }
    }

    static class ViewHolder {
        TextView mText;
        LinearLayout ll_bg;

        ViewHolder(View v) {
            mText = (TextView) v.findViewById(R.id.text);
            ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);

        }
    }
}
