/*
 * Lists the people who liked a post, one row per GroupZanMemberBean, with the name text and a
 * round head picture. Each bind sets both views again, so recycled rows show the current person.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GroupZanMemberBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

/**
 * 说说详情的点赞人列表：头像和名字
 */
public class LikeNumAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupZanMemberBean> mList;

    public LikeNumAdapter(Context context, List<GroupZanMemberBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like_num, parent, false);
        }
        GroupZanMemberBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        // The head picture path is appended to a fixed base address. Picasso then loads it
        // asynchronously into the round view, and a reused view gets a fresh request for its new
        // position.
        Picasso.with(mContext).load("http://app.example/" + bean.getHead_pic())
                .into((ImageCircleView) convertView.findViewById(R.id.iv_head));
        return convertView;
    }
}
