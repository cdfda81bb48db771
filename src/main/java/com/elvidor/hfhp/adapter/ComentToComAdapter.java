/*
 * Lists the replies under one comment, one row per reply. Each row shows the replier's name
 * followed by a full-width colon, then the reply content passed through SmileUtils.getSmiledText.
 * Rows reuse recycled views and rebind both text views each time.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ColleagueGroupAllReplayBean;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;

import java.util.List;

/**
 * 评论下的回复列表：“回复人：内容”
 */
public class ComentToComAdapter extends BaseAdapter {
    private Context mContext;
    private List<ColleagueGroupAllReplayBean> mList;

    public ComentToComAdapter(Context context, List<ColleagueGroupAllReplayBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before any replies exist;
        // getItem and getView are asked only for counted positions.
        return mList == null ? 0 : mList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_half_comment, parent, false);
        }
        // Both text views are rewritten on each bind, so a recycled row never keeps the previous
        // reply's name or content.
        ColleagueGroupAllReplayBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_name)).setText(bean.getDo_name() + "：");
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(SmileUtils.getSmiledText(mContext, bean.getContent()));
        return convertView;
    }
}
