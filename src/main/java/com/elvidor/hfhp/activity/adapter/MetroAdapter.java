/*
 * Lists metro lines with a name and a check box per row. Each box's state comes from a static map
 * from position to boolean, which getIsSelected() exposes for reading and changing. getView only
 * reflects that map, so a change shows after the list redraws.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.MetrEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Metro lines with a check box each. The checked state is kept by position in a map shared
 * through getIsSelected(); a new adapter starts with every line unchecked.
 */
public class MetroAdapter extends SimpleBaseAdapter<MetrEntity> {
    /**
     * Static, so one map is shared by all instances; each constructor replaces it, and a reference
     * taken earlier keeps pointing at the old map.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public MetroAdapter(Context c, List<MetrEntity> datas) {
        super(c, datas);
        isSelected = new HashMap<>();
        // Adds one false entry per row; with null datas getCount() is 0 and the map stays empty.
        for (int i = 0; i < getCount(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_metro, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position).getMetro_name());
        // A position that has no entry in the map counts as unchecked.
        holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        return convertView;
    }

    public class viewHolder {
        TextView tv_name;
        public CheckBox cb;
    }
}
