/*
 * ListView adapter that shows one province name per row. It inflates the row once and reuses the
 * cached viewHolder from the view's tag on recycled rows.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.ProviceEntity;

import java.util.List;

public class ProviceAdapter extends SimpleBaseAdapter<ProviceEntity.ResultBean>{
    public ProviceAdapter(Context c, List<ProviceEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_provicelist_item, parent, false);
            holder = new viewHolder();
            holder.tv_provice = (TextView) convertView.findViewById(R.id.tv_provice);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // Takes province_name from the inherited datas list at this position. This text is the
        // only thing in the row that changes, so a reused row needs only this one update.
        holder.tv_provice.setText(datas.get(position).getProvince_name());
        return convertView;
    }

    class viewHolder {
        TextView tv_provice;
    }
}
