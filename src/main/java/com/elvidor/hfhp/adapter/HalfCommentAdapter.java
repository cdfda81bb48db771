/*
 * Binds a post's comments to rows that show the commenter's name followed by a full-width colon,
 * and the content with smiley text from SmileUtils.getSmiledText. Only the first five comments are
 * visible, and later rows are collapsed. Once setContext has given a non-null name, every row
 * shows that name and content instead.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.GolleagueHalfCommentBean;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;

import java.util.List;

public class HalfCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<GolleagueHalfCommentBean> mCommentBeanList;
    private String mName;
    private String mContent;

    public HalfCommentAdapter(Context context, List<GolleagueHalfCommentBean> commentBeanList) {
        mContext = context;
        mCommentBeanList = commentBeanList;
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so they appear the next time
     * rows are bound. The content set here is shown as plain text, without the colon or the smiley
     * conversion.
     */
    public void setContext(String name, String content) {
        mName = name;
        mContent = content;
    }

    @Override
    public int getCount() {
        return mCommentBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_half_comment,null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.rl_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置数据
        GolleagueHalfCommentBean bean = mCommentBeanList.get(position);
        holder.name.setText(bean.getName() + "：");
        String content = bean.getContent();
        Spannable span = SmileUtils.getSmiledText(mContext, content);
        holder.content.setText(span);
        // Positions 0 to 4 are shown and 5 onward are hidden, while getCount still counts them. A
        // list of 8 comments therefore makes 8 rows, 3 of them collapsed.
        if (position < 5) {
            holder.rl_comment.setVisibility(View.VISIBLE);
        } else {
            holder.rl_comment.setVisibility(View.GONE);
        }
        // Runs after the normal binding and overwrites it, so a non-null mName makes every row
        // show the same name and content.
        if (mName != null) {
            holder.name.setText(mName);
            holder.content.setText(mContent);
        }
        return convertView;
    }


    class ViewHolder {
        private TextView name;
        private TextView content;
        private LinearLayout rl_comment;
    }
}
