/*
 * Lists customers, one row per ResultBean, with the name, the mobile number and a nested list of
 * that customer's ListBean entries rendered by CustomeritemAdapter. Tapping the row, or any entry
 * in its nested list, opens CustomerDetailsActivity and passes the customer's name and mobile as
 * the "name" and "phone" extras.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.SimpleBaseAdapter;
import com.elvidor.hfhp.activity.entity.CustomerMangerEntity;
import com.elvidor.hfhp.activity.house.CustomerDetailsActivity;
import com.elvidor.hfhp.view.mListView;

import java.util.List;

public class CustomerMangerAdapter extends SimpleBaseAdapter<CustomerMangerEntity.ResultBean> {
    public CustomerMangerAdapter(Context c, List<CustomerMangerEntity.ResultBean> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       viewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_customerfg_item, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.mlv = (mListView) convertView.findViewById(R.id.mlv);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.tv_name.setText(datas.get(position).getKehu_name());
        holder.tv_phone.setText(datas.get(position).getKehu_mobile());
        List<CustomerMangerEntity.ResultBean.ListBean> listbeans = datas.get(position).getList();
        // A new nested adapter per bind keeps a recycled row from showing another customer's
        // entries.
        CustomeritemAdapter mCina = new CustomeritemAdapter(c,listbeans);
        holder.mlv.setAdapter(mCina);
        // position1, the index of the tapped nested entry, is ignored. Every entry of one customer
        // opens the same screen as the row itself, so tapping the second entry of row 0 sends row
        // 0's name and phone.
        holder.mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Intent mIn = new Intent(c, CustomerDetailsActivity.class);
                mIn.putExtra("name",datas.get(position).getKehu_name());
                mIn.putExtra("phone",datas.get(position).getKehu_mobile());
                c.startActivity(mIn);
            }
        });
        // This builds the same intent as the nested-list listener, for taps on the row itself.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIn = new Intent(c, CustomerDetailsActivity.class);
                mIn.putExtra("name",datas.get(position).getKehu_name());
                mIn.putExtra("phone",datas.get(position).getKehu_mobile());
                c.startActivity(mIn);
            }
        });
        return convertView;

    }


    class viewHolder {

        TextView tv_name;
        TextView tv_phone;
        mListView mlv;
    }
}
