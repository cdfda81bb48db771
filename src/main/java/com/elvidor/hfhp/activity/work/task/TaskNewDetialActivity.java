/*
 * Shows one task's details: fetches the task by id, fills the header, member grid and image strip,
 * and chooses which action buttons to show from whether the user published the task, takes part in
 * it, and the task status. Three tabs swap comment, subtask and log fragments into one container.
 * A bottom comment bar opens with the soft keyboard, and its send button posts a comment and then
 * refreshes the comment fragment. onCreate binds the views before initEvent uses them, and
 * initEvent creates the fragments before handing them arguments. Results from the add-subtask and
 * edit screens either refresh the subtask tab or close this screen.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.colleague_group.PictureViewerActivity;
import com.elvidor.hfhp.adapter.GroupNumberFourAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskNewDetialActivity extends BaseActivity {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.tv_complete_time)
    TextView mTvCompleteTime;
    @Bind(R.id.img_head)
    ImageCircleView mImgHead;
    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.time)
    TextView mTime;
    @Bind(R.id.tv_notice_title)
    TextView mTvNoticeTitle;
    @Bind(R.id.tv_complete_mem)
    TextView mTvCompleteMem;
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.multi_imageview)
    MultiImageView mMultiImageview;
    @Bind(R.id.gv_number)
    GridView mGvNumber;
    @Bind(R.id.tv_number)
    TextView mTvNumber;
    @Bind(R.id.ll_number)
    LinearLayout mLlNumber;
    @Bind(R.id.rb_comment)
    TextView mRbComment;
    @Bind(R.id.line_comment)
    View mLineComment;
    @Bind(R.id.rl_comment)
    RelativeLayout mRlComment;
    @Bind(R.id.rb_task)
    TextView mRbTask;
    @Bind(R.id.line_task)
    View mLineTask;
    @Bind(R.id.rl_task)
    RelativeLayout mRlTask;
    @Bind(R.id.rb_log)
    TextView mRbLog;
    @Bind(R.id.line_log)
    View mLineLog;
    @Bind(R.id.rl_log)
    RelativeLayout mRlLog;
    @Bind(R.id.fl_detail)
    FrameLayout mFlDetail;
    @Bind(R.id.sv)
    ScrollView mSv;
    @Bind(R.id.ll_comment)
    LinearLayout mLlComment;
    @Bind(R.id.ll_add_task)
    LinearLayout mLlAddTask;
    @Bind(R.id.ll_complete)
    LinearLayout mLlComplete;
    @Bind(R.id.ll_func)
    LinearLayout mLlFunc;
    @Bind(R.id.line01)
    View mLine01;
    @Bind(R.id.btn_set_mode_voice)
    Button mBtnSetModeVoice;
    @Bind(R.id.btn_set_mode_keyboard)
    Button mBtnSetModeKeyboard;
    @Bind(R.id.btn_press_to_speak)
    LinearLayout mBtnPressToSpeak;
    @Bind(R.id.et_sendmessage)
    EditText mEtSendmessage;
    @Bind(R.id.edittext_layout)
    RelativeLayout mEdittextLayout;
    @Bind(R.id.btn_send)
    Button mBtnSend;
    @Bind(R.id.rl_bottom)
    LinearLayout mRlBottom;
    @Bind(R.id.ll_noData)
    LinearLayout mLlNoData;
    @Bind(R.id.line)
    View line;

    /**
     * Set in initFragment and used only by clearBackStack, so clearBackStack must not run before
     * initFragment.
     */
    private FragmentManager mFragmentManager;
    private TaskCommentFragment mTaskCommentFragment;
    private TaskSubkFragment mTaskSubkFragment;
    private TaskLogFragment mTaskLogFragment;

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private String mUserID;
    private String mCompID;
    private String mTask_id;
    private String title;
    private String content;

    /**
     * Backing list for the member grid adapter; setData appends at most four members to it and
     * then notifies the adapter.
     */
    private List<GroupDetialMemberBean> mList = new ArrayList<>();
    private String user;
    private String level;
    /**
     * Relative image paths from the response; listImg holds the same images as full URLs.
     */
    private List<String> imgList;
    /**
     * Request codes that onActivityResult uses to tell a returning add-subtask screen from a
     * returning edit screen.
     */
    private static final int REQUEST_ADD_TASK=101;
    private static final  int MODIFY_TASK =102;
    private GroupNumberFourAdapter mFourAdapter;
    /**
     * Deadline taken from the response and passed on to both the edit and the add-subtask screens.
     */
    private String end_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_new_detial);
        ButterKnife.bind(this);
        // User and company ids are read once here and sent with every request this screen makes.
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        Intent intent =getIntent();
        // Task id from the launching intent; every request and every fragment argument bundle uses
        // it.
        mTask_id = intent.getStringExtra("task_id");
        initEvent();
    }

    /**
     * Uses replace without addToBackStack, so switching tabs keeps only one fragment in the
     * container and Back does not step through earlier tabs.
     */
    public void changeFragment(Fragment to) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_detail, to).commit();
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
     */
    public void clearBackStack() {
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    /**
     * Full image URLs, shared by the image strip, the picture viewer and the edit screen; setData
     * only appends to it.
     */
    ArrayList<String> listImg = new ArrayList<>();
    private void initEvent() {
        // Touching the scroll area closes the comment bar and keyboard.
        mSv.setOnTouchListener(listener);
        //加载数据
        mFourAdapter = new GroupNumberFourAdapter(this, mList);
        mGvNumber.setAdapter(mFourAdapter);
        // The request runs asynchronously, so the rest of initEvent finishes before any task data
        // arrives.
        loadData();
        //加载fragment
        initFragment();
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("任务详情");
        mTitlebarRightTxt.setText("编辑");
        Bundle bd = new Bundle();
        bd.putString("task_id",mTask_id);
        // commit only schedules the replace, so the comment fragment is not yet attached when its
        // arguments are set on the next line.
        changeFragment(mTaskCommentFragment);
        mTaskCommentFragment.setArguments(bd);
        mTaskSubkFragment.setArguments(bd);
        mTaskLogFragment.setArguments(bd);
        // The comment fragment calls back with the id of the user being replied to; that id is
        // captured for this send listener and posted as commented_user_id.
        mTaskCommentFragment.ToCommentListener(new TaskCommentFragment.OnToCommentListener() {
            @Override
            public void toComment(String title, final String user_id) {
                mRlBottom.setVisibility(View.VISIBLE);
                mEtSendmessage.requestFocus();
                showSoftInput(TaskNewDetialActivity.this, mEtSendmessage);
                // Each opening of the comment bar installs a new send listener, so the last opener
                // decides whether a send is a reply or a top-level comment.
                mBtnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!mEtSendmessage.getText().toString().trim().equals("")){
                            String commented_user_id = user_id;
                            subComment(commented_user_id);
                        }else{
                            Toast.makeText(TaskNewDetialActivity.this,"请输入评论内容",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


    }

    private void loadData() {
        // Modal progress dialog; both callbacks dismiss it before doing anything else.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        OkHttpUtils.get().url("http://server.example/apis/user-task01/task-detail")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", mTask_id)
                .build().execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(TaskNewDetialActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                try {
                    // The status code is compared as a string. For example, a code of "404" or a
                    // missing code shows the no-data layout, and a parse exception is only logged
                    // and leaves the layouts unchanged.
                    String code = JSONObject.parseObject(response).getString("code");

                    if ("200".equals(code)) {
                        String result = JSONObject.parseObject(response).getString("result");
                        setData(result);
                        mLlFunc.setVisibility(View.VISIBLE);
                        mSv.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mLlFunc.setVisibility(View.GONE);
                        mSv.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the task object, sets action visibility from publisher, participation and status,
     * fills the member grid, images and avatar, then sets the text fields.
     */
    private void setData(String response) {
        //解析数据
        JSONObject object = JSONObject.parseObject(response);
        title = object.getString("title");
        content = object.getString("content");
        String users_name = object.getString("name");
        String publisher = object.getString("publisher");
        String position_name = object.getString("position_name");
        String head_pic = object.getString("head_pic");
        String finish_time = object.getString("finish_time");
        String created_at = object.getString("created_at");
        end_time = object.getString("end_time");
        String finished_users_count = object.getString("finished_users_count");
        String task_total_users_count = object.getString("task_total_users_count");
         user = object.getString("users");
         level = object.getString("level");
        object.getString("task_img");
        String img_collection = object.getString("img_collection");
        String is_task_user = object.getString("is_task_user");// 1: 是该任务参与人  0:不是


        String task_status = object.getString("task_status"); //0代表是任务编辑状态

        // Edit is offered only to the publisher, and only while task_status is "0".
        if(mUserID.equals(publisher)&&"0".equals(task_status)){
            mTitlebarRightTxt.setVisibility(View.VISIBLE);
        }else{
            mTitlebarRightTxt.setVisibility(View.GONE);
        }
        // Example: if the user is the publisher, is_task_user is "1" and task_status is "3", the
        // complete button and its divider show but add-subtask is hidden. Statuses 2, 3 and 4
        // always hide add-subtask for the publisher. A non-publisher always gets complete and
        // never gets add-subtask.
        if(mUserID.equals(publisher)){//发起人

            if("0".equals(is_task_user)){//不是参加者
                line.setVisibility(View.GONE);
                mLlComplete.setVisibility(View.GONE);
                if("2".equals(task_status)||"3".equals(task_status)||"4".equals(task_status)){
                    mLlAddTask.setVisibility(View.GONE);
                }else {
                    mLlAddTask.setVisibility(View.VISIBLE);
                }

            }else{//是参加者
                line.setVisibility(View.VISIBLE);
                mLlComplete.setVisibility(View.VISIBLE);
                if("2".equals(task_status)||"3".equals(task_status)||"4".equals(task_status)){
                    mLlAddTask.setVisibility(View.GONE);
                }else {
                    mLlAddTask.setVisibility(View.VISIBLE);
                }

            }

        }else{//参加者
            mLlAddTask.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            mLlComplete.setVisibility(View.VISIBLE);
        }



        // users holds the full member list; only its first four entries go to the grid.
        List<GroupDetialMemberBean> users = JSONObject.parseArray(user,GroupDetialMemberBean.class);
        imgList = JSONObject.parseArray(img_collection,String.class);



        // Example: with 7 members the grid gets 4 entries while the label below reads 7 members;
        // with 3, all 3 are added.
        if (users.size()>4){
            for (int i = 0;i<4;i++){
                mList.add(users.get(i));
            }
        }else{
            mList.addAll(users);
        }


        // With no img_collection the list is null and the image strip is left untouched; otherwise
        // each relative path gets the server base prefixed.
        if (imgList!=null){
            for (int i = 0;i<imgList.size();i++){
                String str = imgList.get(i);
                listImg.add("http://server.example/"+str);
            }
            // A single image gets aspect ratio 1 so it is laid out square.
            if (imgList.size()==1){
                mMultiImageview.setAspectRation(1f);
            }
            mMultiImageview.setUrls(listImg);
            // A tap opens the full-screen viewer at the tapped index with the whole URL list, so
            // the viewer can page through all images.
            mMultiImageview.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent pictureIntent = new Intent(TaskNewDetialActivity.this, PictureViewerActivity.class);
                    pictureIntent.putExtra("position", position);
                    pictureIntent.putStringArrayListExtra("ImageStandardUrls", listImg);
                    startActivity(pictureIntent);
                }
            });
        }
        mTvNumber.setText(users.size()+"名成员");
        mFourAdapter.notifyDataSetChanged();
        // The default avatar serves both as placeholder while loading and as fallback on error.
        Picasso.with(this)
                .load("http://server.example/" + head_pic)
                .error(R.drawable.umeng_socialize_default_avatar)
                .placeholder(R.drawable.umeng_socialize_default_avatar)
                .into(mImgHead);
        // The finish time row shows only when the server sent a non-empty value.
        if (!TextUtils.isEmpty(finish_time)) {
            mTvCompleteTime.setVisibility(View.VISIBLE);
            mTvCompleteTime.setText(finish_time);
        } else {
            mTvCompleteTime.setVisibility(View.GONE);
        }
        mName.setText(users_name + " (" + position_name + ")");
        mTime.setText(created_at);
        // Shown as finished over total, for example "3/5".
        mTvCompleteMem.setText(finished_users_count + "/" + task_total_users_count);
        mTvNoticeTitle.setText(title);
        mContent.setText(content);

    }

    /**
     * Creates fresh fragment instances on every call and captures the fragment manager that
     * clearBackStack needs.
     */
    private void initFragment() {
        mFragmentList.clear();
        mTaskCommentFragment = new TaskCommentFragment();
        mTaskSubkFragment = new TaskSubkFragment();
        mTaskLogFragment = new TaskLogFragment();
        mFragmentManager = getSupportFragmentManager();

    }

    /**
     * Dispatches by view id; most branches first close the comment bar and keyboard so it does not
     * stay open over another tab or screen.
     */
    @OnClick({R.id.btn_send,R.id.rl_task,R.id.rl_log,R.id.rl_comment,R.id.titlebar_left_ll,R.id.titlebar_right_Txt,
            R.id.ll_number,R.id.ll_complete,R.id.ll_comment,R.id.ll_add_task})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                hide();
                finish();
                break;
            // Tab switches share one pattern: clear the back stack, set arguments only if the
            // fragment is not attached, replace the container, then highlight the chosen tab. The
            // chosen tab's underline is visible with tv_color_01, and the other two are hidden
            // with tv_color_03.
            case R.id.rl_task:
                hide();
                 clearBackStack();
                    Bundle b = new Bundle();
                    b.putString("task_id",mTask_id);
                    if (!mTaskSubkFragment.isAdded()){
                        mTaskSubkFragment.setArguments(b);
                    }
                    changeFragment(mTaskSubkFragment);
                    mLineComment.setVisibility(View.GONE);
                    mRbComment.setTextColor(getResources().getColor(R.color.tv_color_03));
                    mLineTask.setVisibility(View.VISIBLE);
                    mRbTask.setTextColor(getResources().getColor(R.color.tv_color_01));
                    mLineLog.setVisibility(View.GONE);
                    mRbLog.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;
            case R.id.rl_comment:
                hide();
                clearBackStack();
                Bundle bd = new Bundle();
                bd.putString("task_id",mTask_id);
                if (!mTaskCommentFragment.isAdded()){
                    mTaskCommentFragment.setArguments(bd);
                }
                changeFragment(mTaskCommentFragment);
                mLineComment.setVisibility(View.VISIBLE);
                mRbComment.setTextColor(getResources().getColor(R.color.tv_color_01));
                mLineTask.setVisibility(View.GONE);
                mRbTask.setTextColor(getResources().getColor(R.color.tv_color_03));
                mLineLog.setVisibility(View.GONE);
                mRbLog.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;
            case R.id.rl_log:
                hide();
                clearBackStack();
                Bundle bL = new Bundle();
                bL.putString("task_id",mTask_id);
                if (!mTaskLogFragment.isAdded()){
                    mTaskLogFragment.setArguments(bL);
                }
                changeFragment(mTaskLogFragment);
                mLineComment.setVisibility(View.GONE);
                mRbComment.setTextColor(getResources().getColor(R.color.tv_color_03));
                mLineTask.setVisibility(View.GONE);
                mRbTask.setTextColor(getResources().getColor(R.color.tv_color_03));
                mLineLog.setVisibility(View.VISIBLE);
                mRbLog.setTextColor(getResources().getColor(R.color.tv_color_01));
                break;

            // Sends the current task fields, raw member JSON and image URLs to the edit screen; a
            // RESULT_OK under MODIFY_TASK closes this screen.
            case R.id.titlebar_right_Txt:
                hide();
                Intent it = new Intent(this, ModifyTaskActivity.class);
                it.putExtra("isModify",true);
                it.putExtra("task_id",mTask_id);
                it.putExtra("title",title);
                it.putExtra("content",content);
                it.putExtra("users",user);
                it.putExtra("level",level);
                it.putExtra("end_time",end_time);
                it.putStringArrayListExtra("photo",listImg);
                startActivityForResult(it,MODIFY_TASK);

                break;
            case R.id.ll_number:
                hide();
                Intent i = new Intent(this,ParticipantDetialActivity.class);
                i.putExtra("task_id",mTask_id);
                startActivity(i);
                break;
            // Marks the task finished for this user; on success the screen closes.
            case R.id.ll_complete:
                hide();
                finishTask();
                break;
            // Opens the comment bar for a top-level comment, which sends an empty
            // commented_user_id.
            case R.id.ll_comment:
                mRlBottom.setVisibility(View.VISIBLE);
                mEtSendmessage.requestFocus();
                showSoftInput(TaskNewDetialActivity.this, mEtSendmessage);
                mBtnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!mEtSendmessage.getText().toString().trim().equals("")){
                            String commented_user_id = "";
                            subComment(commented_user_id);
                        }else{
                            Toast.makeText(TaskNewDetialActivity.this,"请输入评论内容",Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                break;
            // Starts the add-subtask screen in create mode with the task deadline; a RESULT_OK
            // refreshes the subtask tab.
            case R.id.ll_add_task:
                hide();
                Intent intent =new Intent(this,AddSubTaskActicity.class);
                intent.putExtra("task_id",mTask_id);
                intent.putExtra("isModify",false);
                intent.putExtra("task_end_time",end_time);
                startActivityForResult(intent,REQUEST_ADD_TASK);
                break;
        }
    }
    /** 完成任务
     *
     */
    private void finishTask() {
        // On a "200" code the activity finishes; the server message is shown as a toast whether or
        // not the call succeeded.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        OkHttpUtils.get().url("http://server.example/apis/user-task01/task-finish")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", mTask_id)
                .build().execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(TaskNewDetialActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
               try{
                   String code = JSONObject.parseObject(response).getString("code");
                   String message = JSONObject.parseObject(response).getString("message");
                   if("200".equals(code)){
                       finish();
                   }
                   Toast.makeText(TaskNewDetialActivity.this,message,Toast.LENGTH_SHORT).show();
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
        });
    }
    /**
     * 评论任务
     *
     * @param commented_user_id
     */
    private void subComment(String commented_user_id) {
        // The comment text is read and trimmed here, before the request is built.
        String content = mEtSendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            Toast.makeText(TaskNewDetialActivity.this,"请输入评论",Toast.LENGTH_SHORT).show();
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // commented_user_id is empty for a top-level comment and holds the replied-to user's id
        // for a reply.
        OkHttpUtils.get().url("http://server.example/apis/user-task01/publish-task-comment")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", mTask_id)
                .addParams("commented_user_id", commented_user_id)// 非必填（仅当回复该条评论时才填写）
                .addParams("content", content)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(TaskNewDetialActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                try {
                    String code = JSONObject.parseObject(response).getString("code");
                    String message = JSONObject.parseObject(response).getString("message");
                    // On success, hide() clears the input and closes the bar, and the comment
                    // fragment reloads so the new comment appears.
                    if ("200".equals(code)) {
                        hide();
                       mTaskCommentFragment.upData();

                    }
                    Toast.makeText(TaskNewDetialActivity.this, message, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only RESULT_OK is handled: a new subtask refreshes the subtask fragment, and an edit passes
     * RESULT_OK back to this screen's caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode ==RESULT_OK){
            switch (requestCode){
                case REQUEST_ADD_TASK:
                    mTaskSubkFragment.upData();
                    break;
                case MODIFY_TASK:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }


    }
    /**
     * Only the first key-up of Back (repeat count 0) closes the comment bar; the event still goes
     * to super, so Back also runs its normal handling.
     */
    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            hide();
        }
        return super.onKeyUp(KeyCode, event);
    }

    /**
     * Besides hiding the bar, this clears the input text and hint through hideSoftInput, so
     * closing the bar discards any draft.
     */
    private void hide() {
        mRlBottom.setVisibility(View.GONE);
        hideSoftInput(this, mEtSendmessage);
    }

    /**
     * Toggles the keyboard and then forces it shown for the given field.
     */
    private void showSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Clearing text and hint here means every path that closes the keyboard also empties the
     * comment field.
     */
    private void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        mEtSendmessage.setHint("");
        mEtSendmessage.setText("");
    }

    /**
     * Returns false so the scroll view still gets the touch and scrolls normally after the bar is
     * hidden.
     */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hide();
            return false;
        }
    };
}
