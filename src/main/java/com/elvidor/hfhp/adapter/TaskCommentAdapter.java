/*
 * Lists the comments on a task; each row shows the commenter's avatar, name, time and text, plus a
 * reply button. The reply button passes the comment's task id and user id to an OnCommentListener.
 * Row views are recycled through a ViewHolder kept in the view's tag. setOnCommentListener has to
 * be called before any reply button is pressed, because the click handler calls the listener
 * without a check.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskCommentBean;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

public class TaskCommentAdapter extends BaseAdapter {
    private List<TaskCommentBean> mList;
    private Context mContext;
    private OnCommentListener mOnCommentFuncListener;
    public TaskCommentAdapter(Context context, List<TaskCommentBean> list) {
        mContext = context;
        mList = list;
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
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_all_comment_list, null);
            mHolder = new ViewHolder();
            mHolder.name = (TextView) view.findViewById(R.id.tv_name);
            mHolder.time = (TextView) view.findViewById(R.id.tv_time);
            mHolder.content = (TextView) view.findViewById(R.id.tv_content);
            mHolder.imgHead = (ImageCircleView) view.findViewById(R.id.iv_head);
            mHolder.rb_comment = (RadioButton) view.findViewById(R.id.rb_comment);
            mHolder.rb_like = (ImageView) view.findViewById(R.id.rb_like);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final TaskCommentBean bean = mList.get(i);
        // The like icon is hidden on every row, recycled ones included.
        mHolder.rb_like.setVisibility(View.GONE);
        // A comment with no replied-to user shows just the author's name. Otherwise the row reads
        // author, reply label and replied-to user, for example "A 回复了：B".
        if (TextUtils.isEmpty(bean.getCommented_user_name())) {
            mHolder.name.setText(bean.getName());
        } else {
            mHolder.name.setText(bean.getName() + " " + "回复了：" + bean.getCommented_user_name());
        }
        mHolder.time.setText(bean.getUpdated_at());
        mHolder.content.setText(bean.getContent());
        // Avatar paths are relative and get a fixed host prefix.
        Picasso.with(mContext).load("http://app.estate.example/" + bean.getHead_pic()).into(mHolder.imgHead);
        // Each bind attaches a new listener, so a recycled row reports the bean it currently
        // shows.
        mHolder.rb_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCommentFuncListener.toComent(bean.getTask_id(), bean.getUser_id());
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView name, time, content;
        private RadioButton rb_comment;
        private ImageView rb_like;
        private ImageCircleView imgHead;
    }

    /**
     * 评论回复回调
     */

    public interface OnCommentListener {
        /**
         * Receives the comment's task id as id and its author's user id as uid.
         */
        void toComent(String id, String uid);
    }


    public void setOnCommentListener(OnCommentListener listener) {
        mOnCommentFuncListener = listener;
    }
}
