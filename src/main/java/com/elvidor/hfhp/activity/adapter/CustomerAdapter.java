/*
 * Binds each customer row to a layout with name, phone, state and time texts, and makes a tap open
 * the customer details screen with the name and phone as extras. Views are recycled through a
 * holder kept in the row's tag, so the view lookups run once per inflated row rather than on every
 * bind.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CustomerEntity;
import com.elvidor.hfhp.activity.house.CustomerDetailsActivity;

import java.util.List;

/**
 * Customers of one building: name, phone, state and time. A tap opens the customer's details by
 * name and phone, as CustomerMangerAdapter does.
 */
public class CustomerAdapter extends SimpleBaseAdapter<CustomerEntity.ResultBean> {
    public CustomerAdapter(Context c, List<CustomerEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_customer_item, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its holder, whose views are filled below with this position's
            // data.
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position).getKehu_name());
        holder.tv_phone.setText(datas.get(position).getKehu_mobile());
        holder.tv_state.setText(datas.get(position).getTip());
        holder.tv_time.setText(datas.get(position).getTime());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // position. It reads datas again at tap time, so it sends whatever sits at that position
        // when the tap happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIn = new Intent(c, CustomerDetailsActivity.class);
                // The keys "name" and "phone" are what the details screen receives.
                mIn.putExtra("name", datas.get(position).getKehu_name());
                mIn.putExtra("phone", datas.get(position).getKehu_mobile());
                c.startActivity(mIn);
            }
        });
        return convertView;
    }

    class viewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_state;
        TextView tv_time;
    }
}
