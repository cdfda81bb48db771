/*
 * Backs a list of colleague-circle posts, one row per ColleagueGroupBean1.ResultBean in mList.
 * getView binds each bean into a recycled row: author, time, text with smileys, address, up to
 * nine likers, image grids for the post and for any forwarded post, and its comments. Row clicks
 * go to two listener interfaces set by the host. Like, special-focus and delete also send a GET
 * request with the stored user and company IDs, then change the bean or the list and call
 * notifyDataSetChanged so rows are bound again. Both listeners must be set before any row is
 * clicked, because the handlers call them directly; listSuImg and listForwardImg are shared by all
 * rows and refilled on each bind.
 */
package com.elvidor.hfhp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.ColleagueGroupBean1;
import com.elvidor.hfhp.beans.ColleagueLastImgBean;
import com.elvidor.hfhp.beans.GolleagueHalfCommentBean;
import com.elvidor.hfhp.util.AnimUtils;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.ExpandTextView;
import com.elvidor.hfhp.view.colleagueView.MultiImageView;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so that some row views can pass this adapter as their
 * click handler; see onClick below.
 */
public class ColleagueGroupAdapter1 extends BaseAdapter implements View.OnClickListener {
    /**
     * Replaced in the constructor by the caller's list, so clear and delete change that same list
     * object.
     */
    private List<ColleagueGroupBean1.ResultBean> mList = new ArrayList<>();
    private Context mContext;
    private String mUserID;
    private String mCompID;
    private OnFunctionClickListener mOnFunctionClickListener;
    private ToActivityClickListener mToActivityClickListener;
    /**
     * Scratch lists for image URLs, shared by every row. Each bind clears and refills them, so
     * between binds they hold the last bound row's images only.
     */
    ArrayList<String> listSuImg = new ArrayList<>();
    ArrayList<String> listForwardImg = new ArrayList<>();
    /**
     * Reassigned on every bind, so it always refers to the comment adapter of the most recently
     * bound row, not of the row that was clicked.
     */
    private HalfCommentAdapter mAdapter;
    /**
     * Read only when the comment handler builds a comment bean; this adapter never assigns either
     * field.
     */
    private String mName;
    private String mContent;

    /**
     * Keeps the list reference, not a copy; the user and company IDs are sent as user_id and
     * company_id on every request below.
     */
    public ColleagueGroupAdapter1(Context context, List<ColleagueGroupBean1.ResultBean> list, String userID, String compID) {
        this.mContext = context;
        this.mList = list;
        this.mUserID = userID;
        this.mCompID = compID;
    }

    /**
     * Empties the shared list and redraws, so the ListView shows no rows until the caller adds
     * items back.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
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
        // Uses the position as the ID, so IDs move when a post is removed before them; no stable
        // per-post ID is exposed.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with a null parent, so layout params from the XML root are not applied
            // against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_colleague_group, null);
            viewHolder = new ViewHolder();
            viewHolder.mImg_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mSource = (TextView) convertView.findViewById(R.id.source);
            viewHolder.mDelete = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.mContent = (ExpandTextView) convertView.findViewById(R.id.content);
            viewHolder.mForwardContent = (TextView) convertView.findViewById(R.id.tv_forward_content);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.tv_addr);
            viewHolder.mLike_number = (TextView) convertView.findViewById(R.id.tv_like_num);
            viewHolder.mFile_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.mFile_name02 = (TextView) convertView.findViewById(R.id.tv_file_name02);
            viewHolder.mFile_name03 = (TextView) convertView.findViewById(R.id.tv_file_name03);
            viewHolder.mTv_comment_more = (TextView) convertView.findViewById(R.id.tv_comment_more);
            viewHolder.mLike_hand = (ImageView) convertView.findViewById(R.id.rb_like_hand);
            viewHolder.mSpecial_focus = (ImageView) convertView.findViewById(R.id.rb_special_focus);
            viewHolder.mLl_file = (LinearLayout) convertView.findViewById(R.id.ll_file);
            viewHolder.mLl_file_name = (LinearLayout) convertView.findViewById(R.id.ll_file_name);
            viewHolder.mLl_file_name02 = (LinearLayout) convertView.findViewById(R.id.ll_file_name02);
            viewHolder.mLl_file_name03 = (LinearLayout) convertView.findViewById(R.id.ll_file_name03);
            viewHolder.mLl_addr = (LinearLayout) convertView.findViewById(R.id.ll_addr);
            viewHolder.mLl_transmit = (LinearLayout) convertView.findViewById(R.id.ll_transmit);
            viewHolder.mLl_toTask = (LinearLayout) convertView.findViewById(R.id.ll_toTask);
            viewHolder.mLl_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            viewHolder.mLl_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
            viewHolder.mLl_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            viewHolder.mLl_like_number = (LinearLayout) convertView.findViewById(R.id.ll_like_number);
            viewHolder.mLl_forward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
            viewHolder.mRl_like_more = (RelativeLayout) convertView.findViewById(R.id.rl_like_more);
            viewHolder.mRl_comment_more = (RelativeLayout) convertView.findViewById(R.id.rl_comment_more);
            viewHolder.mMultiImageView = (MultiImageView) convertView.findViewById(R.id.multi_imageview);
            viewHolder.mForwardMultiImageView= (MultiImageView) convertView.findViewById(R.id.multi_forward_multi_imageview);
            viewHolder.mGv_like = (GridView) convertView.findViewById(R.id.gv_like);
            viewHolder.mLv_comment = (ListView) convertView.findViewById(R.id.lv_comment);
            // Keeps the holder on the view, so the else branch below can skip the findViewById
            // calls on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed here and the row is returned half-bound, with
        // whatever values were set before the failure.
        try {

                final ColleagueGroupBean1.ResultBean resultBean = mList.get(i);
                String head_pic = resultBean.getHead_pic();
                // head_pic is a path relative to the server, so the same base address used for
                // every image below is put in front of it.
                ImageLoader.getInstance().displayImage("http://app.colleague.example/" + head_pic, viewHolder.mImg_head, BaseApplication.getDefaultOptions());
                viewHolder.mName.setText(resultBean.getName());
                viewHolder.mTime.setText(resultBean.getCreated_at());
                viewHolder.mSource.setText(resultBean.getSource());
                String content = resultBean.getContent();
                // SmileUtils turns smiley codes in the text into a Spannable with images, which
                // ExpandTextView then shows.
                Spannable smiledText = SmileUtils.getSmiledText(mContext, content);
                viewHolder.mContent.setText(smiledText);

                viewHolder.mAddress.setText(resultBean.getAddress());
                // The delete button is shown only when is_my_send is exactly 1; any other value
                // hides it.
                viewHolder.mDelete.setVisibility(resultBean.getIs_my_send() == 1 ? View.VISIBLE : View.GONE);
                // The address row is hidden only for an exactly empty string; a null address keeps
                // it visible with no text.
                viewHolder.mLl_addr.setVisibility("".equals(resultBean.getAddress()) ? View.GONE : View.VISIBLE);

                //获取所有的点赞列表
                final List<ColleagueGroupBean1.ResultBean.AllShuoFabulousBean> mAllShuoFabulousList = new ArrayList<>();
                // A null like list is replaced by a new empty list, so the size checks and
                // likeOrNot always get a list to work on.
                final List<ColleagueGroupBean1.ResultBean.AllShuoFabulousBean> allShuoFabulous = resultBean.getAllShuoFabulous() != null
                        ? resultBean.getAllShuoFabulous() : new ArrayList<ColleagueGroupBean1.ResultBean.AllShuoFabulousBean>();
                // The like-count strip shows only when at least one person has liked the post;
                // clicking it opens the post's detail screen.
                viewHolder.mLl_like_number.setVisibility(allShuoFabulous.size() == 0 ? View.GONE : View.VISIBLE);
                viewHolder.mLl_like_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mToActivityClickListener.toTalkDetialClick(resultBean.getId(),resultBean.getGroup_id());
                    }
                });
                // The grid is capped at nine likers. For example, 12 likes put the first nine in
                // the grid and show the "more" layout; 9 or fewer put all of them in and hide it.
                if (allShuoFabulous.size() > 0) {
                    if (allShuoFabulous.size() > 9) {
                        for (int j = 0; j < 9; j++) {
                            mAllShuoFabulousList.add(allShuoFabulous.get(j));
                            viewHolder.mRl_like_more.setVisibility(View.VISIBLE);
                        }

                    } else {
                        mAllShuoFabulousList.addAll(allShuoFabulous);
                        viewHolder.mRl_like_more.setVisibility(View.GONE);
                    }
                    // A fresh member adapter is built over the capped copy each bind, so a
                    // recycled grid never shows another post's likers when this post has any.
                    GroupHalfZanMemberAdapter1 zanMemberAdapter = new GroupHalfZanMemberAdapter1(mContext, mAllShuoFabulousList);
                    viewHolder.mGv_like.setAdapter(zanMemberAdapter);
                    zanMemberAdapter.notifyDataSetChanged();
                }
                //所有图片
                listSuImg.clear();
                // getLastImg must not be null; a null here throws, and the outer catch stops the
                // rest of this row's binding.
                List<ColleagueLastImgBean> lastImg = resultBean.getLastImg();

                for (int j = 0; j < lastImg.size(); j++) {
                    String url = lastImg.get(j).getUrl();
                    listSuImg.add("http://app.colleague.example/" + url);
                }
                // Visibility follows the bean's img string, not the number of URLs built above.
                viewHolder.mMultiImageView.setVisibility(TextUtils.isEmpty(resultBean.getImg()) ? View.GONE : View.VISIBLE);
                // A single image is given aspect ratio 1, so it fills a square cell instead of the
                // multi-image layout.
                if (listSuImg.size() == 1) {
                    viewHolder.mMultiImageView.setAspectRation(1f);
                }
                viewHolder.mMultiImageView.setUrls(listSuImg);

                //图片的点击事件
                viewHolder.mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        try {
                            ColleagueGroupBean1.ResultBean bean = mList.get(i);
                            List<ColleagueLastImgBean> lastImg1 = bean.getLastImg();
                            ArrayList<String> arrayList = new ArrayList<>();

                            for (int j = 0; j < lastImg1.size(); j++) {
                                arrayList.add("http://app.colleague.example/" + lastImg1.get(j).getUrl());
                            }
                            // Passes the tapped index and the full URL list so the host can open a
                            // viewer on that picture.
                            mOnFunctionClickListener.postImagePosition(position, arrayList);

                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                    }
                });
                //点赞图标
                if (resultBean.getIsFabulous() == 0) {
                    viewHolder.mLike_hand.setBackgroundResource(R.drawable.group_like);
                } else {
                    viewHolder.mLike_hand.setBackgroundResource(R.drawable.group_like_1);
                }
                //点赞数量
                viewHolder.mLike_number.setText("" + resultBean.getCountFabulous());
                // Notifies the host first, spins the hand icon, then sends flag 1 to like or flag
                // 2 to unlike, chosen from the bean's current state at click time.
                viewHolder.mLl_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFunctionClickListener.likeClick();
                        AnimUtils.rotateyAnimRun(viewHolder.mLike_hand);
                        if (resultBean.getIsFabulous() == 0) {
                            likeOrNot(resultBean, 1, allShuoFabulous);
                        } else {
                            likeOrNot(resultBean, 2, allShuoFabulous);
                        }
                    }
                });
                //特别关注
                if (TextUtils.equals(resultBean.getUser_id(), SharedPrefUtil.getUserID())) {
                    viewHolder.mSpecial_focus.setVisibility(View.GONE);
                } else {
                    viewHolder.mSpecial_focus.setVisibility(View.VISIBLE);
                    if (resultBean.getIs_special_focus() == 0) {
                        viewHolder.mSpecial_focus.setBackgroundResource(R.drawable.group_focus);
                    } else {
                        viewHolder.mSpecial_focus.setBackgroundResource(R.drawable.group_focused);
                    }
                }
                // Like the like toggle: flag 1 adds special focus and flag 2 removes it, chosen
                // from is_special_focus at click time.
                viewHolder.mSpecial_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFunctionClickListener.spcialFocusClick();
                        if (resultBean.getIs_special_focus() == 0) {
                            spcialFocusOrNot(resultBean, 1);
                        } else {
                            spcialFocusOrNot(resultBean, 2);
                        }
                    }
                });
                //删除
                viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFunctionClickListener.deleteClick();
                        // Builds a custom confirmation dialog each time; the left button only
                        // cancels and the right button deletes.
                        View view = View.inflate(mContext, R.layout.dialog_del, null);
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        final Button tv_left = (Button) view.findViewById(R.id.tv_left);
                        final Button tv_right = (Button) view.findViewById(R.id.tv_right);
                        tv_title.setText(R.string.determine_delete);
                        final Dialog dialog = new Dialog(mContext, R.style.friend_dialog);
                        dialog.setContentView(view);
                        dialog.show();
                        tv_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        tv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // id and group_id must be numeric strings; parseInt runs inside
                                // the click handler, outside the binding try. The row index i is
                                // the one captured when this row was bound.
                                delete(Integer.parseInt(resultBean.getId()),Integer.parseInt(resultBean.getGroup_id()), i);
                                dialog.cancel();
                            }
                        });
                    }
                });
                // Tapping the post text opens the post's detail screen with its id and group id.
                viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mToActivityClickListener.toTalkDetialClick(resultBean.getId(),resultBean.getGroup_id());
                    }
                });
                //报工
                viewHolder.mLl_toTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the raw post text, without smiley spans, to the host.
                        mOnFunctionClickListener.toTaskClick(resultBean.getContent());
                    }
                });
                //转播
                viewHolder.mLl_transmit.setOnClickListener(this);
                viewHolder.mRl_like_more.setOnClickListener(this);

                String forward_content = resultBean.getForward_content();
                // Non-empty forwarded text is shown as "@name：" followed by the smiley-converted
                // text; empty text leaves only the prefix.
                if (!"".equals(forward_content)) {
                    viewHolder.mLl_forward.setVisibility(View.VISIBLE);
                    Spannable smiledContent = SmileUtils.getSmiledText(mContext, forward_content);
                    viewHolder.mForwardContent.setText("@"+resultBean.getForward_name()+"：");
                    viewHolder.mForwardContent.append(smiledContent);

                } else {
                    viewHolder.mForwardContent.setText("@" + resultBean.getForward_name() + "：");
                }

                // Same shared-list pattern as listSuImg; getForwardLastImg must not be null, or
                // the outer catch ends binding here.
                listForwardImg.clear();
                List<ColleagueLastImgBean> forwardLastImg = resultBean.getForwardLastImg();
                for (int j = 0; j < forwardLastImg.size(); j++) {
                    String url = forwardLastImg.get(j).getUrl();
                    listForwardImg.add("http://app.colleague.example/" + url);
                }

                // The forward block is hidden only when there are neither forwarded images nor
                // forwarded text.
                if (listForwardImg.size() == 0 && "".equals(forward_content)) { //既没有转发图片也没有转发内容时隐藏转发区域

                        viewHolder.mLl_forward.setVisibility(View.GONE);
                    } else {
                        viewHolder.mLl_forward.setVisibility(View.VISIBLE);
                    }


                // Reset to visible first because a recycled row may have hidden it; zero URLs then
                // hides it again, and one URL gets a square aspect ratio.
                viewHolder.mForwardMultiImageView.setVisibility(View.VISIBLE);
                if (listForwardImg.size() == 1) {
                    viewHolder.mForwardMultiImageView.setAspectRation(1f);
                }else if(listForwardImg.size()==0){
                    viewHolder.mForwardMultiImageView.setVisibility(View.GONE);
                }

                viewHolder.mForwardMultiImageView.setUrls(listForwardImg);
            try {
                viewHolder.mForwardMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // As with the post images, the URLs are rebuilt from mList at click time
                        // instead of reading the shared listForwardImg.
                        ColleagueGroupBean1.ResultBean resultBean1 = mList.get(i);
                        List<ColleagueLastImgBean> forwardLastImg = resultBean1.getForwardLastImg();
                        ArrayList<String> arrayList = new ArrayList<String>();

                        for (int j = 0; j < forwardLastImg.size(); j++) {
                            arrayList.add("http://app.colleague.example/" + forwardLastImg.get(j).getUrl());
                        }
                        mOnFunctionClickListener.postForImagePosition(position, arrayList);
                        // The list is cleared right after the callback returns, so a host that
                        // wants to keep the URLs must copy them during postForImagePosition.
                        arrayList.clear();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }



                /*-------------------------------------半条评论-----------------------------------*/
                final List<GolleagueHalfCommentBean> commentBeanList = resultBean.getAllComment() != null
                        ? resultBean.getAllComment() : new ArrayList<GolleagueHalfCommentBean>();
                // More than five comments shows a "view all N comments" link; for example, 7
                // comments give "查看全部的7条评论", and tapping it opens the full detail screen.
                if (commentBeanList.size() > 5) { //显示全部评论
                    viewHolder.mRl_comment_more.setVisibility(View.VISIBLE);
                    int length = commentBeanList.size();
                    viewHolder.mTv_comment_more.setText("查看全部的" + length + "条评论");
                    viewHolder.mRl_comment_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mToActivityClickListener.moreToTalkDetialClick(resultBean.getId(),resultBean.getGroup_id());
                        }
                    });

                } else {
                    viewHolder.mRl_comment_more.setVisibility(View.GONE);
                }
                // The comment list is given the post's whole comment list, or an empty list when
                // the bean has none.
                mAdapter = new HalfCommentAdapter(mContext, commentBeanList);
                viewHolder.mLv_comment.setAdapter(mAdapter);
                // The host receives the bean, row index, live comment list and main layout, so it
                // can open an input box and add to that list. Both the comment adapter and this
                // adapter are then redrawn.
                viewHolder.mLl_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnFunctionClickListener.commentClick(resultBean, i, commentBeanList, viewHolder.mLl_main);
                        GolleagueHalfCommentBean golleagueHalfCommentBean = new GolleagueHalfCommentBean();
                        golleagueHalfCommentBean.setName(mName);
                        golleagueHalfCommentBean.setContent(mContent);


                        mAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();

                    }
                });
                // Final transmit handler for the row: passes the post's id and group id to the
                // host so it can forward the post.
                viewHolder.mLl_transmit.setOnClickListener(new View.OnClickListener() {
                    private ColleagueGroupBean1.ResultBean bean;
                    @Override
                    public void onClick(View v) {
                        try {
                            ColleagueGroupBean1.ResultBean resultBean1 = mList.get(i);
                            bean = resultBean1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mOnFunctionClickListener.transmitClick(resultBean.getId(), resultBean.getGroup_id());
                    }
                });
            } catch(Exception e){
                e.printStackTrace();
            }
        return convertView;
    }

    /**
     * Holds one row's views after the first lookup; static so it keeps no reference to the
     * adapter.
     */
    private static class ViewHolder {
        private ImageCircleView mImg_head;
        private TextView mName;
        private TextView mTime;
        private TextView mSource;
        private TextView mDelete;
        private ExpandTextView mContent;
        private TextView mForwardContent;
        private TextView mLike_number;
        private TextView mTv_comment_more;
        private TextView mAddress;
        private ImageView mLike_hand;
        private ImageView mSpecial_focus;
        private TextView mFile_name;
        private TextView mFile_name02;
        private TextView mFile_name03;
        private LinearLayout mLl_file;
        private LinearLayout mLl_file_name;
        private LinearLayout mLl_file_name02;
        private LinearLayout mLl_file_name03;
        private LinearLayout mLl_addr;
        private LinearLayout mLl_transmit;
        private LinearLayout mLl_toTask;
        private LinearLayout mLl_comment;
        private LinearLayout mLl_forward;
        private LinearLayout mLl_like;
        private LinearLayout mLl_main;
        private LinearLayout mLl_like_number;
        private RelativeLayout mRl_like_more;
        private RelativeLayout mRl_comment_more;
        private MultiImageView mMultiImageView;
        private MultiImageView mForwardMultiImageView;
        private GridView mGv_like;
        private ListView mLv_comment;
    }

    /**
     * Host callbacks. likeClick, spcialFocusClick and deleteClick fire before the matching request
     * or dialog, so they cannot see the result; the others carry the data the host needs to act.
     */
    public interface OnFunctionClickListener {
        void commentClick(ColleagueGroupBean1.ResultBean resultBean, int position, List<GolleagueHalfCommentBean> mCommentList, LinearLayout mLl_main);

        void likeClick();

        void spcialFocusClick();

        void deleteClick();

        void toTaskClick(String content);

        void transmitClick(String id, String group_id);

        void likeNumberClick();

        void postImagePosition(int position, ArrayList<String> location);
        void postForImagePosition(int position, ArrayList<String> listForwardImg);

    }


    /**
     * Navigation callbacks that open a post's detail screen, either from the post body or from the
     * "view all comments" link.
     */
    public interface ToActivityClickListener{
        void toTalkDetialClick(String s_id,String group_id);
        void moreToTalkDetialClick(String s_id,String group_id);

    }
    public void setOnFunctionClickListener(OnFunctionClickListener onFunctionClickListener) {
        this.mOnFunctionClickListener = onFunctionClickListener;
    }

    public void setToActivityClickListener(ToActivityClickListener toActivityClickListener) {
        this.mToActivityClickListener = toActivityClickListener;
    }

    /**
     * Shared handler for views given this adapter as their listener; only the ll_like_number ID is
     * acted on, and every other ID is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_like_number:
                mOnFunctionClickListener.likeNumberClick();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the delete request. After the response is passed to JsonUtil.toastWrongMsg, the row at
     * the bind-time position is removed locally and the list is redrawn.
     */
    private void delete(int s_id,int group_id,final int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", s_id);
        params.put("group_id", group_id);
        client.get("http://app.colleague.example/apis/circle/delete-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A body that is not valid JSON throws here, so the catch leaves the row in
                    // the list.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(mContext, jsonObject);
                    mList.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP or network failure only shows a "check your network" toast; the list is
                // left unchanged.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * flag 1 requests special focus on the post's author and flag 2 removes it. The group_id is
     * sent with the author's user ID.
     */
    private void spcialFocusOrNot(final ColleagueGroupBean1.ResultBean resultBean, final int flag) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("flag", flag);
        params.put("focus_user_id", resultBean.getUser_id());
        params.put("group_id", resultBean.getGroup_id());
        client.get("http://app.colleague.example/apis/circle/special-fabulous", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try{
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                JsonUtil.toastWrongMsg(mContext, jsonObject);

                    // On success the local flag is set to match the request (1 for focus, 0 for
                    // unfocus), and the list is redrawn so the icon updates without a reload.
                    if (flag == 1) {
                        resultBean.setIs_special_focus(1);
                        notifyDataSetChanged();
                    } else {
                        resultBean.setIs_special_focus(0);
                        notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * flag 1 likes and flag 2 unlikes post s_id. The post creator's ID is also sent. allFabulous
     * is the liker list that the row's grid was built from.
     */
    private void likeOrNot(final ColleagueGroupBean1.ResultBean resultBean, final int flag, final List<ColleagueGroupBean1.ResultBean.AllShuoFabulousBean> allFabulous) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", resultBean.getId());
        params.put("s_create_user_id", resultBean.getUser_id());
        params.put("flag", flag);
        // Prepares an entry for the current user with the stored head picture; it is added to the
        // liker list only after a successful like.
        final ColleagueGroupBean1.ResultBean.AllShuoFabulousBean bean = new ColleagueGroupBean1.ResultBean.AllShuoFabulousBean();
        bean.setHead_pic(SharedPrefUtil.getNoPreHeadPic());
        bean.setUser_id(mUserID);
        client.get("http://app.colleague.example/apis/circle/fabulous-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(mContext, jsonObject);
                    // Like: the state is set to 1 and the count goes up by one (for example 4 to
                    // 5), and the user's entry is added so the grid shows them on the next bind.
                    if (flag == 1) {
                        resultBean.setIsFabulous(1);
                        resultBean.setCountFabulous(resultBean.getCountFabulous() + 1);
                        allFabulous.add(bean);
                        notifyDataSetChanged();
                    } else {
                        // Unlike: the state is set to 0, the count goes down by one, and entries
                        // whose user_id equals the stored user ID are removed from the liker list.
                        resultBean.setIsFabulous(0);
                        resultBean.setCountFabulous(resultBean.getCountFabulous() - 1);
                        notifyDataSetChanged();
                        for (int i = 0; i < allFabulous.size(); i++) {
                            if (mUserID.equals(allFabulous.get(i).getUser_id())) {
                               allFabulous.remove(i);
                            }
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only a toast is shown; the bean's like state and count stay as they
                // were.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
