/*
 * Contact list adapter that also supports searching by name. getView fills each row with the name,
 * work status, a circular avatar, an admin badge and a department header. The header shows only on
 * the first row of a run of equal department names, and only when SharedPrefUtil.getType() is "1".
 * getFilter builds one PersonFilter over the list held at that moment. performFiltering keeps
 * names that start with the query, ignoring case, and publishResults puts that result into datas
 * and redraws. Headers compare each row with the one before it, so grouping follows whatever list
 * is in datas at the time.
 */
package com.elvidor.hfhp.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.SimpleBaseAdapter;
import com.elvidor.hfhp.beans.ContactEntity;
import com.elvidor.hfhp.util.CircleTransform;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class ReceivedAdapter extends SimpleBaseAdapter<ContactEntity> implements Filterable{
    /**
     * Created on the first getFilter call and reused after that. Its original list is whatever
     * datas held at that first call.
     */
    private PersonFilter filter;
    public ReceivedAdapter(Context c, List<ContactEntity> datas) {
        super(c, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_contact_item, parent, false);
            holder = new viewHolder();
            holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_admin = (ImageView) convertView.findViewById(R.id.iv_admin);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.tv_name.setText(datas.get(position).getName());
        holder.tv_state.setText(datas.get(position).getWork_status());
        // The avatar URL is the fixed image host prefix plus head_pic. img_def covers loading and
        // failure, and CircleTransform crops it round.
        String url= "http://images.example/"+datas.get(position).getHead_pic();
        Picasso.with(c).load(url).placeholder(R.drawable.img_def).error(R.drawable.img_def).transform(new CircleTransform()).into(holder.iv);
        // Switches off Picasso's debug source indicators on the shared instance each time a row is
        // bound.
        Picasso.with(c).setIndicatorsEnabled(false);
        // The header text is the department name, two spaces, then the member count and a fixed
        // unit in parentheses. For example, name "Sales" with count 5 gives "Sales  (5", the unit
        // and ")".
        holder.tv_dept.setText(datas.get(position).getDepartmentame()+"  (" + datas.get(position).getCount()+"人"+")");
        // Putting the literal first makes a null is_admin compare false, which hides the badge.
        if("1".equals(datas.get(position).getIs_admin())){
            holder.iv_admin.setVisibility(View.VISIBLE);
        }else{
            holder.iv_admin.setVisibility(View.GONE);
        }
        String departmentame = datas.get(position).getDepartmentame();
        holder.tv_dept.setClickable(false);
        // Position 0 always shows the header. A later row hides it when the previous row has the
        // same department and shows it otherwise. For departments A, A, B, rows 0 and 2 show a
        // header and row 1 does not. For any other type, headers are always hidden.
        if(SharedPrefUtil.getType().equals("1")){
            if(position==0){
                holder.tv_dept.setVisibility(View.VISIBLE);
            }else{
                if(!TextUtils.isEmpty(datas.get(position-1).getDepartmentame())){
                    if(departmentame.equals(datas.get(position-1).getDepartmentame())){
                        holder.tv_dept.setVisibility(View.GONE);
                    }else{
                        holder.tv_dept.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            holder.tv_dept.setVisibility(View.GONE);
        }
        return convertView;
    }
    class viewHolder {
        TextView tv_name;
        TextView tv_state;
        TextView tv_dept;
        ImageView iv;
        ImageView iv_admin;
        RelativeLayout rl_item;
    }

    @Override
    public Filter getFilter() {
        if(filter==null){
            filter=new PersonFilter(datas);
        }
        return filter;
    }

    class PersonFilter extends Filter {

        private List<ContactEntity> original;//保存原始数据

        public PersonFilter(List<ContactEntity> original) {
            this.original = original;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // 检测搜索字符是否为空
            if (prefix == null || prefix.length() == 0) {
                // 如果为空， 则显示原始的数据
                results.values = original;
                results.count = original.size();
            } else {
                // 如果不为空，则展示过滤的数据
                List<ContactEntity> nValues = new ArrayList<ContactEntity>();

                // Both sides are upper-cased before startsWith, so the query "li" matches "Lin"
                // and "LIU". original is only read here, never changed.
                for (ContactEntity value : original) {
                    if (value.getName().toUpperCase().startsWith(
                            prefix.toString().toUpperCase())) {
                        nValues.add(value);
                    }
                }

                results.values = nValues;
                results.count = nValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // 将过滤的数据传递到适配器
            datas = (List<ContactEntity>) results.values;

            // datas now points to the filtered list while the filter's original still holds the
            // full list, so a later empty query brings every contact back.
            notifyDataSetChanged();

        }

    }
}
