/*
 * Shows the detail page of one group post: onCreate takes the post id and group id from the
 * launching Intent, loadData fetches the post from the server, and setData fills the author
 * header, the text with smileys, the address, the images, any forwarded content, the counters and
 * the like, comment and forward tab fragments. On each load, functionClick binds the bottom action
 * bar (comment, like, special focus, delete, forward, create task) with that load's values, and
 * each action sends its own GET request. A bottom input bar is shared by top-level comments and
 * replies to comments. hide() collapses that bar, hides the keyboard and discards the typed text,
 * and most interactions call it first. After a comment or reply is sent, loadData runs again to
 * refresh the page.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.task.CreateTaskActivity;
import com.elvidor.hfhp.adapter.AllCommentAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ColleagueGroupAllReplayBean;
import com.elvidor.hfhp.beans.ColleagueLastImgBean;
import com.elvidor.hfhp.beans.GroupAllCommentBean;
import com.elvidor.hfhp.beans.GroupAllCommentBean1;
import com.elvidor.hfhp.beans.GroupAllForwardBean;
import com.elvidor.hfhp.util.AnimUtils;
import com.elvidor.hfhp.util.ColleagueGroup.SmileUtils;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 此Activity用于显示讨论组首页（说说）内容的详细信息，需要说说id和groupid，注意实现单独页面评论点赞的功能
 */
public class TalkContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageCircleView mImg_head;
    private TextView mName;
    private TextView mSource;
    private TextView mTime;
    private TextView mDelete;
    private TextView mContent;
    private TextView mTv_addr;
    private TextView mTv_like_num;
    /** "赞数" "评论数" "转发数" */
    private RadioButton mRb_like_num, mRb_comment, mRb_transpond;
    /**
     * Icons whose backgrounds show the like and special-focus states. setData sets them from the
     * server flags, and the click handlers in functionClick flip them before the request's
     * response arrives.
     */
    private ImageView mRb_like_hand, mRb_special_focus;
    /**
     * The three tab fragments are created once in initFragment and reused on every tab switch.
     * Their arguments are set again before each one is shown.
     */
    private LikeNumFragment mLikeNumFragment;
    private CommentFragment mCommentFragment;
    private TranspondFragment mTranspondFragment;
    /**
     * Obtained after initFragment and used only by clearBackStack.
     */
    private FragmentManager mFragmentManager;
    /** 图片框架 */
    private MultiImageView mMulti_imageview;
    /** 返回、“评论”“赞”的布局、地址布局、文件布局 */
    private LinearLayout mLl_goback, mLl_comment, mLl_like, mLl_addr, mLl_file;
    /**
     * mLl_func, mLl_noData, mLine01 and mSv are switched by loadData between the content state and
     * the no-data state.
     */
    private LinearLayout mLl_toTask, mLl_transmit, mLl_main, mLl_func, mLl_noData;
    /** 说说id、讨论组id、评论、转发、用户信息 */
    private String mId, mGroup_id, mAllComment, mAllForward, mUserID, mCompID, mUserName;
    /**
     * Absolute URLs of the post's images. The list is cleared and rebuilt in setData on every
     * load, and the same instance is handed to the picture viewer.
     */
    ArrayList<String> listImg = new ArrayList<>();
    // 底部二级评论
    private EditText mEt_sendmessage;
    private Button mBtn_send;
    private LinearLayout mRl_bottom;
    /** 点赞人列表 */
    private String mZanMember1;
    /** 转发内容 转发的多图片 转发的多图片 ll */
    private TextView mForwardContent;
    private MultiImageView mForwardMultiImageView;
    private LinearLayout mLl_forward;
    /**
     * Absolute URLs of the forwarded post's images. Like listImg, it is rebuilt on each load and
     * read by the viewer click listener when the image is tapped.
     */
    ArrayList<String> listForwardImg = new ArrayList<>();
    /** 标题栏 */
    private TextView mTv_title;
    private ImageView mIv_right_img;
    /** line01 line_comment line_like_num line_transpond */
    private View mLine01, mLine_comment, mLine_like_num, mLine_transpond;
    /**
     * These local toggles start false and are combined with the server flag captured in
     * functionClick to choose the next request. The effective state is the server flag with each
     * click flipping it.
     */
    private boolean isLike;
    private boolean isFocus;
    private FrameLayout mFl_detail;
    private ScrollView mSv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // User and company ids come from shared preferences. Every request below sends them as
        // user_id and company_id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_content);

        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mUserName = SharedPrefUtil.getUserName();
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mGroup_id = intent.getStringExtra("group_id");

        // initView must run before initEvent, because initEvent uses the views and
        // mCommentFragment that initView creates.
        initView();
        initEvent();
    }

    private void initView() {
        // The fragments are built before any view lookup so they exist by the time initEvent
        // registers the reply callback on mCommentFragment.
        initFragment();
        mFragmentManager = getSupportFragmentManager();
        doTitle();
        mImg_head = (ImageCircleView) findViewById(R.id.img_head);
        mName = (TextView) findViewById(R.id.name);
        mTime = (TextView) findViewById(R.id.time);
        mSource = (TextView) findViewById(R.id.source);
        mDelete = (TextView) findViewById(R.id.delete);
        mContent = (TextView) findViewById(R.id.content);
        mTv_addr = (TextView) findViewById(R.id.tv_addr);
        mTv_like_num = (TextView) findViewById(R.id.tv_like_num);
        TextView tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        TextView tv_file_name02 = (TextView) findViewById(R.id.tv_file_name02);
        TextView tv_file_name03 = (TextView) findViewById(R.id.tv_file_name03);
        mRb_like_hand = (ImageView) findViewById(R.id.rb_like_hand);
        mRb_special_focus = (ImageView) findViewById(R.id.rb_special_focus);
        mLl_file = (LinearLayout) findViewById(R.id.ll_file);
        LinearLayout ll_file_name = (LinearLayout) findViewById(R.id.ll_file_name);
        LinearLayout ll_file_name02 = (LinearLayout) findViewById(R.id.ll_file_name02);
        LinearLayout ll_file_name03 = (LinearLayout) findViewById(R.id.ll_file_name03);
        mLl_addr = (LinearLayout) findViewById(R.id.ll_addr);
        mLl_transmit = (LinearLayout) findViewById(R.id.ll_transmit);
        mLl_toTask = (LinearLayout) findViewById(R.id.ll_toTask);
        mLl_comment = (LinearLayout) findViewById(R.id.ll_comment);
        mLl_like = (LinearLayout) findViewById(R.id.ll_like);
        mLl_main = (LinearLayout) findViewById(R.id.ll_main);
        mLl_func = (LinearLayout) findViewById(R.id.ll_func);
        mLl_noData = (LinearLayout) findViewById(R.id.ll_noData);
        mSv = (ScrollView) findViewById(R.id.sv);
        mLine01 = findViewById(R.id.line01);
        // 底部二级评论
        mRl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mEt_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        mBtn_send = (Button) findViewById(R.id.btn_send);
        // 操作下三条线
        mLine_comment = findViewById(R.id.line_comment);
        mLine_like_num = findViewById(R.id.line_like_num);
        mLine_transpond = findViewById(R.id.line_transpond);
        // 图片框架
        mMulti_imageview = (MultiImageView) findViewById(R.id.multi_imageview);
        // 转发
        mForwardContent = (TextView) findViewById(R.id.tv_forward_content);
        mForwardMultiImageView = (MultiImageView) findViewById(R.id.multi_forward_multi_imageview);
        mLl_forward = (LinearLayout) findViewById(R.id.ll_forward);
        mRb_like_num = (RadioButton) findViewById(R.id.rb_like_num);
        mRb_comment = (RadioButton) findViewById(R.id.rb_comment);
        mRb_transpond = (RadioButton) findViewById(R.id.rb_transpond);
        // 执行fragment容器
        mFl_detail = (FrameLayout) findViewById(R.id.fl_detail);
    }

    /** 初始化头部 */
    private void doTitle() {
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mTv_title = (TextView) findViewById(R.id.titlebar_title);
        LinearLayout  mLl_function = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        mIv_right_img = (ImageView) findViewById(R.id.titlebar_right_Img);

    }

    private void initEvent() {
        // The post is fetched only when both extras are present. Otherwise the page keeps its
        // layout defaults and the bottom actions stay unbound.
        if (mId != null  && mGroup_id != null) {
            loadData();
        }
        mTv_title.setText("说说正文");
        // Any touch on the main layout collapses the input bar; see the listener field near the
        // end of the class.
        mLl_main.setOnTouchListener(listener);
        mLl_goback.setOnClickListener(this);
        mIv_right_img.setOnClickListener(this);
        mRb_like_num.setOnClickListener(this);
        mRb_comment.setOnClickListener(this);
        mRb_transpond.setOnClickListener(this);
        // 转发
        mLl_transmit.setOnClickListener(this);
        // 点击回复
        mCommentFragment.ToCommentListener(new CommentFragment.OnToCommentListener() {
            @Override
            public void toComment(
                    final GroupAllCommentBean1 bean, final AllCommentAdapter adapter,
                    final List<ColleagueGroupAllReplayBean> replayList) {
                hide();
                mRl_bottom.setVisibility(View.VISIBLE);
                mEt_sendmessage.requestFocus();
                showSoftInput(TalkContentActivity.this, mEt_sendmessage);
                // setOnClickListener replaces any earlier listener, including the top-level
                // comment one set in functionClick, so the single send button posts in whichever
                // mode was opened last.
                mBtn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text that is empty after trimming only shows a toast and sends no
                        // request.
                        final String s = mEt_sendmessage.getText().toString().trim();
                        if (!s.equals("")) {
                            toCommit(bean, s, adapter, replayList);
                        } else {
                            Toast.makeText(TalkContentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /** 初始化fragment */
    private void initFragment() {
        // Plain instances with no arguments. Each tab click and setData supply a Bundle before the
        // fragment is shown.
        mLikeNumFragment = new LikeNumFragment();
        mCommentFragment = new CommentFragment();
        mTranspondFragment = new TranspondFragment();
    }

    @Override
    public void onClick(View v) {
        // 清空回退栈
        clearBackStack();
        // Each tab case puts its current JSON string into a new Bundle, swaps the fragment into
        // fl_detail, shows only its own underline, colours its label with tv_color_01 and the
        // other two with tv_color_03, and then collapses the input bar.
        switch (v.getId()) {
            // 回退
            case R.id.titlebar_left_ll:
                hide();
            finish();
                break;
            case R.id.titlebar_right_Img:
                showPopupWindow(mIv_right_img);
                hide();
                break;
            // 赞
            case R.id.rb_like_num:
                Bundle bundle1 = new Bundle();
                bundle1.putString("zanMember", mZanMember1);
                // setArguments throws IllegalStateException when the fragment is already active.
                // The catch logs the error, the switch goes on, and the fragment keeps the
                // arguments it already holds.
                try {
                    mLikeNumFragment.setArguments(bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeFragment(mLikeNumFragment);
                mLine_comment.setVisibility(View.GONE);
                mLine_like_num.setVisibility(View.VISIBLE);
                mLine_transpond.setVisibility(View.GONE);
                mRb_comment.setTextColor(getResources().getColor(R.color.tv_color_03));
                mRb_like_num.setTextColor(getResources().getColor(R.color.tv_color_01));
                mRb_transpond.setTextColor(getResources().getColor(R.color.tv_color_03));
                hide();
                break;
            // 评论
            case R.id.rb_comment:
                // 传值
                Bundle bundle2 = new Bundle();
                bundle2.putString("AllComment", mAllComment);
                bundle2.putString("Group_id", mGroup_id);
                try {
                    mCommentFragment.setArguments(bundle2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeFragment(mCommentFragment);
                mLine_comment.setVisibility(View.VISIBLE);
                mLine_like_num.setVisibility(View.GONE);
                mLine_transpond.setVisibility(View.GONE);
                mRb_comment.setTextColor(getResources().getColor(R.color.tv_color_01));
                mRb_like_num.setTextColor(getResources().getColor(R.color.tv_color_03));
                mRb_transpond.setTextColor(getResources().getColor(R.color.tv_color_03));
                hide();
                break;
            // 转发
            case R.id.rb_transpond:
                Bundle bundle3 = new Bundle();
                bundle3.putString("AllForward", mAllForward);
                try {
                    mTranspondFragment.setArguments(bundle3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                changeFragment(mTranspondFragment);
                mLine_comment.setVisibility(View.GONE);
                mLine_like_num.setVisibility(View.GONE);
                mLine_transpond.setVisibility(View.VISIBLE);
                mRb_comment.setTextColor(getResources().getColor(R.color.tv_color_03));
                mRb_like_num.setTextColor(getResources().getColor(R.color.tv_color_03));
                mRb_transpond.setTextColor(getResources().getColor(R.color.tv_color_01));
                hide();
                break;
        }
    }

    /** 网络请求 提交评论 */
    private void toCommit(final GroupAllCommentBean1 bean, final String s, final AllCommentAdapter adapter, final List<ColleagueGroupAllReplayBean> replayList) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", mGroup_id);
        params.put("comment_id", bean.getId());
        params.put("receive_user_id", bean.getUser_id());
        params.put("content", s);
        // loopj delivers the callbacks on the thread that created the handler. Here that is the UI
        // thread, so the handlers touch views directly.
        client.get("http://app.workgroup.example/apis/circle/reply-comment", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                    // No success field is checked. Once the body parses as JSON, a local reply
                    // made from the current user's name and the sent text is appended and the
                    // adapter is notified, so the reply shows at once.
                    ColleagueGroupAllReplayBean replayBean = new ColleagueGroupAllReplayBean();
                    replayBean.setDo_name(mUserName);
                    replayBean.setContent(s);
                    replayList.add(replayBean);
                    adapter.notifyDataSetChanged();
                    hide();
                    // The reload also refreshes the comment count and rebuilds the comment
                    // fragment with the server's data.
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a small menu below the title bar's right icon. Both entries in pop_talk_content only
     * dismiss it.
     */
    private void showPopupWindow(View v) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_talk_content, null);
        new Intent();
        // The fourth argument makes the popup focusable, so a back press or a touch outside goes
        // to the popup and dismisses it.
        final PopupWindow popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tv01 = (TextView) inflate.findViewById(R.id.tv_01);
        TextView tv05 = (TextView) inflate.findViewById(R.id.tv_05);
        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views as normal.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Offsets are in pixels from the anchor's bottom-left corner: 110 to the left and 10 down.
        popupWindow.showAsDropDown(v, -110, 10);
    }

    /** 执行fragment */
    public void changeFragment(Fragment fragment) {
        // replace() removes whatever fragment fl_detail holds. With no addToBackStack, the back
        // key leaves the activity rather than stepping through tabs. commit() is asynchronous, so
        // the swap happens on a later main-loop pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_detail, fragment).commit();
    }

    /** 回退栈 */
    public void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops all entries. With an empty stack it does
        // nothing.
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** 设置内容 */
    private void setData(JSONObject jsonObject) {
        // getString and getInt throw JSONException when a key is missing. The catch ends the fill
        // at that point, so views after the failing key keep their earlier values.
        try {
            // get() returns an Object, which the concatenation turns into text before it is
            // appended to the base URL for Picasso.
            Picasso.with(TalkContentActivity.this).load("http://app.workgroup.example/" + jsonObject.get("head_pic"))
                    .into(mImg_head);
            mName.setText(jsonObject.getString("name"));
            // 日期 来源
            mTime.setText(jsonObject.getString("created_at"));
            mSource.setText(jsonObject.getString("source"));
            // 删除按钮显示
            String user_id = jsonObject.getString("user_id");
            // Only the post's author sees the delete button.
            mDelete.setVisibility(user_id.equals(mUserID) ? View.VISIBLE : View.GONE);
            // 内容
            String contentStr = jsonObject.getString("content");
            // Android's JSONObject.getString returns the text "null" for a JSON null, so that text
            // is mapped to an empty string before the smiley conversion.
            if ("null".equals(contentStr)) {
                contentStr = "";
            }
            Spannable span = SmileUtils.getSmiledText(this, contentStr);
            // 设置内容
            mContent.setText(span);
            // 地址
            String address = jsonObject.getString("address");
            mTv_addr.setText(address);
            mLl_addr.setVisibility(address == "null" ? View.GONE : View.VISIBLE);
            // s_id user_id groupid 是否赞 是否特别关注
            String s_id = jsonObject.getString("id");
            String create_user_id = jsonObject.getString("user_id");
            final String group_id = jsonObject.getString("group_id");
            // 0 means the current user has not liked or focused. Any other value counts as set.
            int IsFabulous = jsonObject.getInt("IsFabulous");
            int is_special_focus = jsonObject.getInt("is_special_focus");
            if (IsFabulous == 0) {
                mRb_like_hand.setBackgroundResource(R.drawable.group_like);
            } else {
                mRb_like_hand.setBackgroundResource(R.drawable.group_like_1);
            }
            if (is_special_focus == 0) {
                mRb_special_focus.setBackgroundResource(R.drawable.group_focus);
            } else {
                mRb_special_focus.setBackgroundResource(R.drawable.group_focused);
            }
            // The author cannot special-focus their own post, so the button is hidden for them.
            if (create_user_id.equals(SharedPrefUtil.getUserID())) {
                mRb_special_focus.setVisibility(View.GONE);
            }
            String zanMember = jsonObject.getString("zanMember");
            String zan = jsonObject.getString("zan");
            mZanMember1 = zanMember;
            // With zan "5" the tab reads "赞 5". Integer.parseInt throws NumberFormatException for
            // non-numeric text, which the JSONException catch here does not handle, so it reaches
            // loadData's catch-all.
            mRb_like_num.setText("赞" + " " + zan);
            mTv_like_num.setText(zan);
            SharedPrefUtil.setLikeNum(Integer.parseInt(zan));
            // 初始化点击按钮
            functionClick(s_id, create_user_id, group_id, IsFabulous, is_special_focus, jsonObject.getString("content"));
            // 评论
            mAllComment = jsonObject.getString("AllComment");
            // 转发显示
            String forward_content = jsonObject.getString("forward_content");
            // 转发图片
            String forwardImg = jsonObject.getString("ForwardImg");
            String forward_name = jsonObject.getString("forward_name");
            if (forward_content != "null") {
                mLl_forward.setVisibility(View.VISIBLE);
                Spannable span2 = SmileUtils.getSmiledText(this, forward_content);
                if (forward_name != null) {
                    mForwardContent.setText("@" + forward_name + "：");
                }
                mForwardContent.append(span2);
            } else {
                if (forward_name != null) {
                    mForwardContent.setText("@" + forward_name + "：");
                }
            }
            // 转发
            listForwardImg.clear();
            // ForwardImg is a JSON array of objects with a url field. Each url is prefixed with
            // the site base.
            List<ColleagueLastImgBean> arrForwardImg = JSON.parseArray(forwardImg, ColleagueLastImgBean.class);
            for (int i = 0; i < arrForwardImg.size(); i++) {
                String bean = arrForwardImg.get(i).getUrl();
                listForwardImg.add("http://app.workgroup.example/" + bean);
            }
            if ((listForwardImg.size() == 0) && (forward_content == "null")) {
                mLl_forward.setVisibility(View.GONE);
            } else {
                mLl_forward.setVisibility(View.VISIBLE);
            }
            // The grid starts visible. A single image gets aspect ratio 1, an empty list hides the
            // grid, and two or more images keep the grid's default ratio.
            mForwardMultiImageView.setVisibility(View.VISIBLE);
            if (listForwardImg.size() == 1) {
                mForwardMultiImageView.setAspectRation(Float.valueOf(1));
            } else if (listForwardImg.size() == 0) {
                mForwardMultiImageView.setVisibility(View.GONE);
            }
            mForwardMultiImageView.setUrls(listForwardImg);
            // The listener reads listForwardImg when the image is tapped. Because it is the same
            // instance rebuilt on refresh, it always opens the latest URLs.
            mForwardMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(TalkContentActivity.this, PictureViewerActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("ImageStandardUrls", listForwardImg);
                    startActivity(intent);
                }
            });
            // 评论数
            List<GroupAllCommentBean> commentBeens = JSON.parseArray(mAllComment, GroupAllCommentBean.class);
            mRb_comment.setText("评论" + " " + commentBeens.size());
            Bundle bundle = new Bundle();
            bundle.putString("AllComment", mAllComment);
            // On the first load this succeeds. On later loads the fragment is usually added, and
            // the branch below updates its existing Bundle instead.
            try {
                mCommentFragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCommentFragment.isAdded()) {
                // 已显示的评论页：更新评论数据并重建列表，显示新的评论
                mCommentFragment.getArguments().putString("AllComment", mAllComment);
                // Detaching and reattaching rebuilds the fragment's view, so it reads the updated
                // AllComment argument.
                getSupportFragmentManager().beginTransaction().detach(mCommentFragment).attach(mCommentFragment).commit();
            } else {
                // On the first load the comment tab is shown by default.
                changeFragment(mCommentFragment);
            }
            // 转发
            mAllForward = jsonObject.getString("AllForward");
            List<GroupAllForwardBean> allForwardBeen = JSON.parseArray(mAllForward, GroupAllForwardBean.class);
            mRb_transpond.setText("转发" + " " + allForwardBeen.size());
            // lastimg
            listImg.clear();
            List<ColleagueLastImgBean> arrImg = JSON.parseArray(jsonObject.getString("LastImg"), ColleagueLastImgBean.class);
            for (int i = 0; i < arrImg.size(); i++) {
                String bean = arrImg.get(i).getUrl();
                listImg.add("http://app.workgroup.example/" + bean);
            }
            // 显示图片
            mMulti_imageview.setVisibility(!TextUtils.isEmpty(jsonObject.getString("img")) ? View.VISIBLE : View.GONE);
            // 如果是单张图片，则改变宽、高
            if (listImg.size() == 1) {
                mMulti_imageview.setAspectRation(Float.valueOf(1));
            }
            mMulti_imageview.setUrls(listImg);
            //设置图片点击跳转
            mMulti_imageview.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(TalkContentActivity.this, PictureViewerActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("ImageStandardUrls", listImg);
                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 详情底部功能点击：设置所有的点击事件 */
    private void functionClick(final String s_id, final String create_user_id, final String group_id,
                               final int isFabulous, final int is_special_focus, final String content) {
        // 评论
        mLl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top-level comment path. It rebinds the shared send button to post a comment on
                // the whole post.
                mRl_bottom.setVisibility(View.VISIBLE);
                mEt_sendmessage.requestFocus();
                showSoftInput(TalkContentActivity.this, mEt_sendmessage);
                mBtn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String s = mEt_sendmessage.getText().toString().trim();
                        if (!s.equals("")) {
                            // s_id must be a decimal integer string, because Integer.parseInt
                            // throws NumberFormatException for anything else.
                            commit(Integer.parseInt(s_id), s);
                        } else {
                            Toast.makeText(TalkContentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        // 发布任务
        mLl_toTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TalkContentActivity.this, CreateTaskActivity.class);
                // 去掉表情代码，如 [bq_12]
                String replaceContent = content.replaceAll("\\[bq_[0-9]+\\]", "");
                intent.putExtra("colleague_content", replaceContent);
                intent.putExtra("isModify", false);
                startActivity(intent);
                hide();
            }
        });
        // 点赞
        mLl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                AnimUtils.rotateyAnimRun(mLl_like);
                // 赞还是取消赞
                if (isFabulous == 0) {
                    if (isLike) {
                        isLike = false;
                        likeOrNot(Integer.parseInt(s_id), Integer.parseInt(create_user_id), 2);
                        mRb_like_hand.setBackgroundResource(R.drawable.group_like);
                    } else {
                        isLike = true;
                        likeOrNot(Integer.parseInt(s_id), Integer.parseInt(create_user_id), 1);
                        mRb_like_hand.setBackgroundResource(R.drawable.group_like_1);
                    }
                } else {
                    if (isLike) {
                        isLike = false;
                        likeOrNot(Integer.parseInt(s_id), Integer.parseInt(create_user_id), 1);
                        mRb_like_hand.setBackgroundResource(R.drawable.group_like_1);
                    } else {
                        isLike = true;
                        likeOrNot(Integer.parseInt(s_id), Integer.parseInt(create_user_id), 2);
                        mRb_like_hand.setBackgroundResource(R.drawable.group_like);
                    }
                }
            }
        });
        // 特别关注
        mRb_special_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as liking: with is_special_focus 0 the first tap sends 1 (focus),
                // otherwise it sends 2 (unfocus), and later taps alternate.
                if (is_special_focus == 0) {
                    if (isFocus) {
                        isFocus = false;
                        spcialFocusOrNot(Integer.parseInt(create_user_id), Integer.parseInt(group_id), 2);
                        mRb_special_focus.setBackgroundResource(R.drawable.group_focus);
                    } else {
                        isFocus = true;
                        spcialFocusOrNot(Integer.parseInt(create_user_id), Integer.parseInt(group_id), 1);
                        mRb_special_focus.setBackgroundResource(R.drawable.group_focused);
                    }
                } else {
                    if (isFocus) {
                        isFocus = false;
                        spcialFocusOrNot(Integer.parseInt(create_user_id), Integer.parseInt(group_id), 1);
                        mRb_special_focus.setBackgroundResource(R.drawable.group_focused);
                    } else {
                        isFocus = true;
                        spcialFocusOrNot(Integer.parseInt(create_user_id), Integer.parseInt(group_id), 2);
                        mRb_special_focus.setBackgroundResource(R.drawable.group_focus);
                    }
                }
            }
        });
        // 删除
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs straight away on tap. The activity finishes when the response arrives.
                delete(Integer.parseInt(s_id), Integer.parseInt(group_id));
            }
        });
        // 转发
        mLl_transmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward screen gets the ids from the launching Intent, not the ones read
                // from the response.
                Intent intent = new Intent(TalkContentActivity.this, ForwardSendTalkActivity.class);
                intent.putExtra("forward_s_id", mId);
                intent.putExtra("group_id", mGroup_id);
                startActivity(intent);
                hide();
            }
        });
    }

    /** 网络请求 获取数据 */
    private void loadData() {
        // Fetches the post detail. A success code shows the content and calls setData, code "400"
        // shows the no-data view and a message, and any other code leaves the views unchanged.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", mId);
        params.put("group_id", mGroup_id);
        client.get("http://app.workgroup.example/apis/circle/detail-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    boolean isSuccess = JsonUtil.isSuccess(jsonObject);
                    if (isSuccess) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        mLl_func.setVisibility(View.VISIBLE);
                        mLine01.setVisibility(View.VISIBLE);
                        mLl_noData.setVisibility(View.GONE);
                        mSv.setVisibility(View.VISIBLE);
                        setData(result);
                    } else if (("400").equals(jsonObject.getString("code"))) {
                        mLl_func.setVisibility(View.GONE);
                        mLl_noData.setVisibility(View.VISIBLE);
                        mSv.setVisibility(View.GONE);
                        mLine01.setVisibility(View.GONE);
                        JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 网络请求 特别关注、取消特别关注
     *
     * @param create_user_id 说说创建人的用户id
     * @param flag 1关注，2取消关注
     */
    private void spcialFocusOrNot(int create_user_id, int group_id, int flag) {
        // Sends the request and only passes the response to JsonUtil.toastWrongMsg. On a network
        // failure a toast appears and the icon keeps the state the tap gave it.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("flag", flag);
        params.put("focus_user_id", create_user_id);
        params.put("group_id", group_id);
        client.get("http://app.workgroup.example/apis/circle/special-fabulous", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 网络请求 评论 */
    private void commit(int s_id, String s) {
        // Posts a top-level comment with an empty at_user_id. After the response parses, the bar
        // is collapsed and the page reloads so the new comment and count appear.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", s_id);
        params.put("content", s);
        params.put("at_user_id", "");
        client.get("http://app.workgroup.example/apis/circle/comment-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                    hide();
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 提交赞、取消赞 s_id s_create_user_id 说说创建者userID 1当前登录用户点赞，2取消赞 */
    private void likeOrNot(int id, int s_create_user_id, int flag) {
        // Sends the like or unlike request. The like count views are not changed here and update
        // only on the next loadData.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", id);
        params.put("s_create_user_id", s_create_user_id);
        params.put("flag", flag);
        client.get("http://app.workgroup.example/apis/circle/fabulous-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 网络请求 删除讨论组说说 */
    private void delete(int s_id, int group_id) {
        // Deletes the post. The activity finishes after any response that parses as JSON, since no
        // success field is checked here.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("s_id", s_id);
        params.put("group_id", group_id);
        client.get("http://app.workgroup.example/apis/circle/delete-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(TalkContentActivity.this, jsonObject);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(TalkContentActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 返回键抬起时隐藏底部输入框 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back event collapses the bar. The call to super keeps the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            hide();
        }
        return super.onKeyUp(keyCode, event);
    }

    /** 判断点击非输入框位置，隐藏键盘 */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hide();
            return false;
        }
    };

    /** 隐藏底部布局、隐藏软件盘 */
    private void hide() {
        // Through hideSoftInput this also clears the text and hint, so any draft is lost whenever
        // the bar is hidden.
        mRl_bottom.setVisibility(View.GONE);
        hideSoftInput(TalkContentActivity.this, mEt_sendmessage);
    }

    /** 弹出软键盘 */
    private void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput is followed by showSoftInput on the view. The view should already have
        // focus, which each caller ensures with requestFocus.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /** 隐藏软键盘 */
    private void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The EditText's window token identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        mEt_sendmessage.setHint("");
        mEt_sendmessage.setText("");
    }

}
