/*
 * Fills one list row with the zone name of each area entry, taking the entries and the inflater
 * from the base adapter.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.AreaListEntity;

import java.util.List;

public class AreaListAdapter extends SimpleBaseAdapter<AreaListEntity.ResultBean> {

    public AreaListAdapter(Context mContext, List<AreaListEntity.ResultBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A null convertView means there is no row to recycle, so a row is inflated and its
        // TextView is cached in a holder stored as the tag. A recycled row reuses that holder and
        // skips findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_citylist_item, parent, false);
            holder = new viewHolder();
            holder.tv_provice = (TextView) convertView.findViewById(R.id.tv_provice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.tv_provice.setText(datas.get(position).getZone_name());

        return convertView;
    }

    class viewHolder {
        TextView tv_provice;
    }
}
