/*
 * Renders each clue ResultBean as a three-column ListView row: creation time, contact name and the
 * name field. It keeps row views in a tag-held holder so recycled rows skip findViewById, and
 * reads the list it was given by reference whenever the ListView asks.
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

public class NewCluesDetailsAdapter extends BaseAdapter {
    private Context mcontext;
    private List<NewContractDetailsEntity.ResultBean> mdatas;

    public NewCluesDetailsAdapter(Context mcontext, List<NewContractDetailsEntity.ResultBean> mdatas) {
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
        // Always 0; the activity finds rows by position, never by this id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewCluesDetailsAdapter.viewHolder viewHolder = null;
        // A null view means a fresh row; otherwise the holder stored on the recycled view is
        // reused.
        if (view == null) {
            viewHolder = new NewCluesDetailsAdapter.viewHolder();
            // The clue rows use the contract item layout, so tv_data, tv_compara and tv_creat must
            // exist in that layout.
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_newcontractdetails_activity_item, viewGroup, false);
            viewHolder.tv_data = (TextView) view.findViewById(R.id.tv_data);
            viewHolder.tv_compara = (TextView) view.findViewById(R.id.tv_compara);
            viewHolder.tv_creat = (TextView) view.findViewById(R.id.tv_creat);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NewCluesDetailsAdapter.viewHolder) view.getTag();
        }
        viewHolder.tv_data.setText(mdatas.get(i).getCreated_at());
        // For clues the middle column shows the contact name, where the contract list uses the
        // customer name.
        viewHolder.tv_compara.setText(mdatas.get(i).getContacts_name());
        viewHolder.tv_creat.setText(mdatas.get(i).getName());
        return view;
    }

    /**
     * Caches the three TextViews so each is looked up once per inflated row.
     */
    class viewHolder {
        TextView tv_data;
        TextView tv_compara;
        TextView tv_creat;
    }
}
