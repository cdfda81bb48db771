/*
 * Lists announcement entries by name, one row each, reusing the province-list row layout and the
 * entries held by the base adapter.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CompAnnounInfoEntity;

import java.util.List;

public class CompAnnounInfoAdapter extends SimpleBaseAdapter<CompAnnounInfoEntity> {

    public CompAnnounInfoAdapter(Context mContext, List<CompAnnounInfoEntity> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // When no row is offered for reuse, a new one is inflated and its TextView is cached as
        // the tag. Otherwise the cached holder is read back, so findViewById runs only once per
        // row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_provicelist_item, parent, false);
            holder = new viewHolder();
            holder.tv_provice = (TextView) convertView.findViewById(R.id.tv_provice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.tv_provice.setText(datas.get(position).getName());

        return convertView;
    }

    class viewHolder {
        TextView tv_provice;
    }
}
