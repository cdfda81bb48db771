/*
 * Adapts a list of ResultBean rows to a ListView. Each inflated row shows creation time, username
 * and name in three text views. A new row is inflated once, and its text views are cached in a
 * holder stored as the view's tag. A recycled row reuses that holder, so only the texts are reset
 * for each position.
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

public class NewCustomerDetailsAdapter extends BaseAdapter {


    private Context mcontext;
    private List<NewContractDetailsEntity.ResultBean> mdatas;

    /**
     * The list is stored as given, so count and rows follow the caller's list. A null list fails
     * at getCount.
     */
    public NewCustomerDetailsAdapter(Context context, List<NewContractDetailsEntity.ResultBean> datas){
        mcontext = context;
        mdatas = datas;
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
        // Every row reports id 0, so the id passed to click listeners carries nothing. Callers go
        // by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder holder = null;
        if (view == null){
            holder = new viewHolder();
            // Passing the parent with false gives the row its layout params without attaching it,
            // because the ListView attaches the returned view itself.
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_newcontractdetails_activity_item,viewGroup,false);
            holder.tv_data = (TextView) view.findViewById(R.id.tv_data);
            holder.tv_compara = (TextView) view.findViewById(R.id.tv_compara);
            holder.tv_creat = (TextView) view.findViewById(R.id.tv_creat);
            view.setTag(holder);
        }else {
            holder = (viewHolder) view.getTag();
        }
        // Texts are set on every call, new or recycled, so a reused row never keeps the previous
        // entry's values.
        holder.tv_data.setText(mdatas.get(i).getCreated_at());
        holder.tv_compara.setText(mdatas.get(i).getUsername());
        holder.tv_creat.setText(mdatas.get(i).getName());
        return view;
    }

    class viewHolder{
        TextView tv_data;
        TextView tv_compara;
        TextView tv_creat;

    }
}
