/*
 * Renders each home-visit ResultBean as one ListView row, keeping the row's four TextViews in a
 * holder attached as the view's tag so recycled rows skip the lookups. The adapter keeps the list
 * it is given by reference and reads it whenever the ListView asks for a count or a row.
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

public class HomeVisitsDetailsAdapter extends BaseAdapter {
    private Context mcontext;
    private List<HomeVisitsDetailsEntity.ResultBean> mdatas;

    public HomeVisitsDetailsAdapter(Context mcontext, List<HomeVisitsDetailsEntity.ResultBean> mdatas) {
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
        // Returns 0 for every row; the activity looks rows up by position instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomeVisitsDetailsAdapter.viewHolder viewHolder = null;
        // A null view means a new row must be inflated; a recycled row already carries the holder
        // it got when first inflated.
        if (view == null) {
            viewHolder = new HomeVisitsDetailsAdapter.viewHolder();
            // Passing the parent with attachToRoot false applies the item layout's own layout
            // params without adding the row to the ListView.
            view = LayoutInflater.from(mcontext).inflate(R.layout.work_homevisitsdetails_activity_item, viewGroup, false);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_creatname = (TextView) view.findViewById(R.id.tv_creatname);
            viewHolder.tv_creatstate = (TextView) view.findViewById(R.id.tv_creatstate);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HomeVisitsDetailsAdapter.viewHolder) view.getTag();
        }
        // Contact A at company B shows as A(B); a null value in either getter appears as the text
        // null.
        viewHolder.tv_name.setText(mdatas.get(i).getContanct_name() +"("+ mdatas.get(i).getCompany_name()+")");
        viewHolder.tv_time.setText(mdatas.get(i).getFollow_time());
        viewHolder.tv_creatname.setText(mdatas.get(i).getUser_name());
        // The customer type string is shown in the status column as it is, with no mapping.
        viewHolder.tv_creatstate.setText(mdatas.get(i).getCustorm_type());
        return view;
    }

    /**
     * Holds the row's TextViews so each is found once per inflated view rather than on every bind.
     */
    class viewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_creatname;
        TextView tv_creatstate;
    }
}
