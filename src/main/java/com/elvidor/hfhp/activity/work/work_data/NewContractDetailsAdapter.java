/*
 * Renders each contract ResultBean as a three-column ListView row: creation time, customer name
 * and the name field. Row views are recycled with a holder stored in the view's tag, and the list
 * is read by reference on each count or row request.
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

public class NewContractDetailsAdapter extends BaseAdapter {
    private Context mcontext;
    private List<NewContractDetailsEntity.ResultBean> mdatas;

    public NewContractDetailsAdapter(Context mcontext, List<NewContractDetailsEntity.ResultBean> mdatas) {
        this.mcontext = mcontext;
        this.mdatas = mdatas;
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
        // Always 0; the activity resolves clicks by position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewContractDetailsAdapter.viewHolder viewHolder = null;
        // Only a null view is inflated; a recycled view brings back the holder set on it the first
        // time.
        if (view == null) {
            viewHolder = new NewContractDetailsAdapter.viewHolder();
            // Inflating against the parent without attaching keeps the item layout's params while
            // the ListView decides where to add the row.
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_newcontractdetails_activity_item, viewGroup, false);
            viewHolder.tv_data = (TextView) view.findViewById(R.id.tv_data);
            viewHolder.tv_compara = (TextView) view.findViewById(R.id.tv_compara);
            viewHolder.tv_creat = (TextView) view.findViewById(R.id.tv_creat);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NewContractDetailsAdapter.viewHolder) view.getTag();
        }
        viewHolder.tv_data.setText(mdatas.get(i).getCreated_at());
        // For contracts the middle column shows the customer name, where the clue list uses the
        // contact name.
        viewHolder.tv_compara.setText(mdatas.get(i).getCustorm_name());
        viewHolder.tv_creat.setText(mdatas.get(i).getName());
        return view;
    }

    /**
     * Holds the three TextViews so each row view does its lookups only once.
     */
    class viewHolder {
        TextView tv_data;
        TextView tv_compara;
        TextView tv_creat;
    }
}
