/*
 * Lists the members taking part in a task; each row shows an avatar loaded by Picasso, then the
 * member's name and position name. Rows are recycled through a ViewHolder kept in the view's tag,
 * so the lookups run once per inflated view.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

/**
 * 任务参与人员adapter
 */
public class TaskMemBerAdapter extends BaseAdapter {
    private List<TaskMemBerBean> mList;
    private Context mContext;

    public TaskMemBerAdapter(Context context, List<TaskMemBerBean> arrayList) {
        mContext = context;
        mList = arrayList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_member, null);
            mHolder.icv_head = (ImageCircleView) convertView.findViewById(R.id.icv_head);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        TaskMemBerBean taskMemBerBean = mList.get(position);
        // Head picture paths are stored relative and get a fixed host prefix.
        Picasso.with(mContext).load("http://app.estate.example/"+taskMemBerBean.getHead_pic()).into(mHolder.icv_head);
        // The position name follows the name in parentheses, so name "A" with position "B" shows
        // "A (B)".
        mHolder.tv_name.setText(taskMemBerBean.getName()+" ("+taskMemBerBean.getPosition_name()+")");
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private ImageCircleView icv_head;
    }
}
