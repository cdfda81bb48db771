/*
 * Lists task log entries; each row shows an avatar, the entry text and its creation time. Row
 * views are recycled through a holder kept in the view's tag.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskLogBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class TaskLogAdapter extends BaseAdapter {
    Context mContext;
    List<TaskLogBean> data;

    public TaskLogAdapter(Context context, List<TaskLogBean> dataList) {
        mContext = context;
        data = dataList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {

        return data.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the row positions.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder holder;
        TaskLogBean bean = (TaskLogBean) getItem(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_task_log, null);
            holder = new viewHolder();
            holder.item_imgHead = (ImageCircleView) view.findViewById(R.id.item_imgHead);
            holder.item_name = (TextView) view.findViewById(R.id.item_tvName);
            holder.item_time = (TextView) view.findViewById(R.id.item_tvTime);
            holder.ll_content= (LinearLayout) view.findViewById(R.id.ll_content);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // A row whose list element is null keeps whatever text and image its recycled view held
        // before.
        if (bean != null) {
            String str=bean.getContent();
            // Each '#' in the content becomes a line break, so "a#b" shows on two lines;
            // getContent must not return null here.
            String str2=str.replace("#","\n");
            // The log text goes into the view named item_name.
            holder.item_name.setText(str2);
            holder.item_time.setText(bean.getCreated_at());
            // Head picture paths are relative and get a fixed host prefix before Picasso loads
            // them.
            Picasso.with(mContext).load("http://app.estate.example/"+bean.getHead_pic()).into(holder.item_imgHead);
        }
        return view;
    }

    class viewHolder {
        TextView item_name, item_time;
        LinearLayout ll_content;
        ImageCircleView item_imgHead;
    }
}
