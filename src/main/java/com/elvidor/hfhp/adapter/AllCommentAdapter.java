/*
 * Renders a list of comments, each with author name, time, text, avatar, a like icon and a nested
 * list of its replies shown through a ComentToComAdapter. Tapping the comment button hands the
 * comment and its replies to the OnCommentFuncListener. Tapping the like icon runs an animation
 * and sends a GET to the like endpoint with the user, company and group ids given at construction
 * plus the comment's id and author. When a reply body parses, the bean's isFabulousComment flag is
 * flipped and the list is redrawn, so the icon follows the flag set locally.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ColleagueGroupAllReplayBean;
import com.elvidor.hfhp.beans.GroupAllCommentBean1;
import com.elvidor.hfhp.util.AnimUtils;
import com.elvidor.hfhp.util.JsonUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AllCommentAdapter extends BaseAdapter {
    private List<GroupAllCommentBean1> mList;
    private Context mContext;
    private OnCommentFuncListener mOnCommentFuncListener;
    /**
     * User, company and group ids are fixed at construction and sent with every like request.
     */
    private String mUserID;
    private String mCompID;
    private String mGroup_id;

    public AllCommentAdapter(Context context, List<GroupAllCommentBean1> list, String userID, String compID, String group_id) {
        mContext = context;
        mList = list;
        mUserID = userID;
        mCompID = compID;
        mGroup_id = group_id;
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
        // Unlike the other adapters here, the id is the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_comment_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imgHead = (ImageCircleView) convertView.findViewById(R.id.iv_head);
            holder.rb_comment = (RadioButton) convertView.findViewById(R.id.rb_comment);
            holder.rb_like = (ImageView) convertView.findViewById(R.id.rb_like);
            holder.lv_com_com = (ListView) convertView.findViewById(R.id.lv_com_com);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that both click listeners below capture the bean of this exact row.
        final GroupAllCommentBean1 bean = mList.get(position);

        holder.name.setText(bean.getName());
        holder.time.setText(bean.getUpdated_at());
        holder.content.setText(bean.getContent());

        Picasso.with(mContext)
                .load("http://app.example/" + bean.getHead_pic())
                .into(holder.imgHead);

        // A flag of 0 shows the plain like drawable; any other value shows the filled one.
        if (bean.getIsFabulousComment() == 0) {
            holder.rb_like.setBackgroundResource(R.drawable.group_like);
        }else{
            holder.rb_like.setBackgroundResource(R.drawable.group_like_1);
        }

        final List<ColleagueGroupAllReplayBean> replayList = bean.getAllReply();

        // A new child adapter is built on every bind, so a recycled row always shows the replies
        // of its current comment.
        ComentToComAdapter adapter = new ComentToComAdapter(mContext, replayList);
        holder.lv_com_com.setAdapter(adapter);


        holder.rb_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is used directly, so setOnCommentFuncListener must be called
                // before the comment button is tapped.
                mOnCommentFuncListener.onComent(bean, replayList);
            }
        });

        holder.rb_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts at once, before the server replies or the flag changes.
                AnimUtils.rotateyAnimRun(holder.rb_like);

                // For example, a comment with flag 0 sends flag=1, and on success the flag becomes
                // 1 and the icon switches to the filled drawable; any nonzero flag sends 2
                // instead.
                if (bean.getIsFabulousComment() == 0) {
                    likeOrNot(bean, 1);
                } else {
                    likeOrNot(bean, 2);
                }
            }
        });

        return convertView;
    }

    public void setOnCommentFuncListener(OnCommentFuncListener onCommentFuncListener) {
        this.mOnCommentFuncListener = onCommentFuncListener;
    }

    public interface OnCommentFuncListener {
        void onComent(GroupAllCommentBean1 bean, List<ColleagueGroupAllReplayBean> replayList);
    }

    /**
     * Sends the like toggle for one comment; flag 1 means like and 2 means remove, and the same
     * value decides the local flag once the response arrives.
     */
    private void likeOrNot(final GroupAllCommentBean1 bean, final int flag) {

        String url = "http://app.example/apis/circle/fabulous-shuo-comment";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", mGroup_id);
        params.put("c_id", bean.getId());
        params.put("c_create_user_id", bean.getUser_id());
        params.put("flag", flag);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // toastWrongMsg runs on every parsed reply, and the local flag below is still
                    // updated after it.
                    JsonUtil.toastWrongMsg(mContext, jsonObject);

                    if (flag == 1) {
                        bean.setIsFabulousComment(1);
                        // Redrawing makes getView pick the drawable from the flag just set.
                        notifyDataSetChanged();
                    } else {
                        bean.setIsFabulousComment(0);
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // If the body cannot be parsed as JSON the flag stays unchanged, so the icon
                    // keeps its old state after the animation.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure only a short toast asking to check the network is shown,
                // and the flag stays as it was.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Caches the row's views; only the fields assigned in getView are used.
     */
    class ViewHolder {
        private ImageCircleView imgHead;
        private ImageView iv_like;
        private TextView name;
        private TextView content;
        private TextView time;
        private ListView lv_com_com;
        private ImageView iv_comment;
        private RadioButton rb_comment;
        private ImageView rb_like;

    }
}
