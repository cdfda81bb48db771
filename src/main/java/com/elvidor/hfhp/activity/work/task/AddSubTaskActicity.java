/*
 * Lets a user create a sub-task under the task given by the "task_id" extra, or view and delete an
 * existing one when "isModify" is true. onCreate reads the user and company IDs from
 * SharedPrefUtil and, depending on the mode, fills the fields from intent extras. onClick opens
 * the member picker or DataPickActivity with a request code, and onActivityResult stores the
 * returned assignee ID and end date in mUser_id and mDate. Done and Delete send GET requests to
 * the task service and finish with RESULT_OK when the reply's "code" is "200". Edit mode locks the
 * description, hides Done and ignores taps on the member and time rows.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.car_manager.DataPickActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;

import okhttp3.Call;

public class AddSubTaskActicity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell member picks from date picks; the only
     * requirement is that they differ.
     */
    private static final int SELECT_MEMBER = 110;
    private static final int SELECT_TIME = 111;
    @Bind(R.id.et_task_describe)
    EditText mEtTaskDescribe;
    @Bind(R.id.tv_doing_man)
    TextView mTvDoingMan;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.tv_delete)
    TextView mTvDelete;
    @Bind(R.id.ll_member)
    LinearLayout mLlMember;
    @Bind(R.id.rl_time)
    RelativeLayout mRlTime;
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    /**
     * End time sent as "end_time". It comes from an extra or from DataPickActivity and is sent as
     * received, so its format is whatever those sources supply.
     */
    private String mDate;
    /**
     * Current user ID, read once in onCreate and sent with each create request.
     */
    private String mUserID;
    private String mCompID;
    /**
     * Parent task ID from the "task_id" extra. It is passed to the member picker and sent as
     * "task_id" when creating.
     */
    private String mTask_id;
    /**
     * Assignee ID, chosen in SelectSubTaskMemberActivity or taken from "task_user_id" in edit
     * mode. createSubTask refuses to send while it is null.
     */
    private String mUser_id;
    /**
     * Set from the "isModify" extra and checked by the member, time and Done click cases.
     */
    private boolean mIsModify;
    /**
     * ID of the existing sub-task, read only in edit mode; the delete request sends it as
     * "task_id".
     */
    private String mSubTask_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_task);
        // Binding must follow setContentView so that the @Bind fields exist before initEvent and
        // the prefill below use them.
        ButterKnife.bind(this);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        Intent intent = getIntent();
        mTask_id = intent.getStringExtra("task_id");
        mIsModify = intent.getBooleanExtra("isModify", false);
        // initEvent runs before the edit branch so that branch can hide the Done button initEvent
        // has just made visible.
        initEvent();
        //修改子任务
        if (mIsModify) {
            mTvDelete.setVisibility(View.VISIBLE);
            mSubTask_id = intent.getStringExtra("sub_task_id");
            String content = intent.getStringExtra("content");
            mDate = intent.getStringExtra("end_time");
            mUser_id = intent.getStringExtra("task_user_id");
            String userName = intent.getStringExtra("task_user_name");

            mEtTaskDescribe.setText(content);
            mTvDoingMan.setText(userName);
            mTvEndTime.setText(mDate);
            // With the description read-only and Done hidden, delete is the only server action
            // left in edit mode.
            mEtTaskDescribe.setEnabled(false);
            mTitlebarRightTxt.setVisibility(View.GONE);
        } else {
            // New sub-tasks default to the parent task's end time. If that extra is absent, mDate
            // stays null until a date is picked.
            mDate = intent.getStringExtra("task_end_time");
            if (mDate != null) {
                mTvEndTime.setText(mDate);
            }
        }
    }

    private void initEvent() {
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("新建子任务");
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setText("完成");
    }

    @OnClick({R.id.ll_member, R.id.rl_time, R.id.tv_delete, R.id.titlebar_right_Txt, R.id.titlebar_left_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            //点击指派人
            case R.id.ll_member:
                // The picker is given the parent task ID, and its result returns through
                // onActivityResult under SELECT_MEMBER.
                if (!mIsModify) {
                    Intent intent = new Intent(AddSubTaskActicity.this, SelectSubTaskMemberActivity.class);
                    intent.putExtra("task_id", mTask_id);
                    startActivityForResult(intent, SELECT_MEMBER);
                }
                break;
            //结束时间
            case R.id.rl_time:
                if (!mIsModify) {
                    // Sends a Date one minute (60000 ms) before now as the "date" extra. The
                    // picked date comes back as a string under the same key.
                    long date=System.currentTimeMillis()-60000;
                    Date d=new Date(date);
                    Intent intent2 = new Intent(AddSubTaskActicity.this, DataPickActivity.class);
                    intent2.putExtra("date",d);
                    startActivityForResult(intent2, SELECT_TIME);
                }
                break;
            //删除
            case R.id.tv_delete:
                deleteSubTask();
                break;
            //返回
            case R.id.titlebar_left_ll:
                finish();
                break;
            //完成
            case R.id.titlebar_right_Txt:
                if (!mIsModify) {
                    createSubTask();
                }
                break;
        }
    }

    /**
     * 创建子任务
     */
    private void createSubTask() {
        // Checks run in order: an empty or whitespace-only description is reported first, then a
        // missing assignee. A request is sent only when both pass.
        final String content = mEtTaskDescribe.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (mUser_id == null) {
            Toast.makeText(this, "请选择指派人", Toast.LENGTH_SHORT).show();
        }else {
            // Both callbacks dismiss this dialog first, so it closes on success, on a server error
            // code and on a network failure alike.
            final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
            OkHttpUtils.get()
                    .url("http://app.worktrack.example/apis/user-task01/create-child-task")
                    .addParams("user_id", mUserID)
                    .addParams("company_id", mCompID)
                    .addParams("task_id", mTask_id)
                    .addParams("task_user_id", mUser_id)
                    .addParams("content", content)
                    .addParams("end_time", mDate)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dlg.dismiss();
                            Toast.makeText(AddSubTaskActicity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dlg.dismiss();
                            try {
                                // Example: a reply of {"code":"200","message":"ok"} sets
                                // RESULT_OK, finishes and toasts "ok". Any other code toasts the
                                // message and leaves the screen open. A reply that is not JSON
                                // falls into the catch, and only a stack trace is printed.
                                String code = JSONObject.parseObject(response).getString("code");
                                String message = JSONObject.parseObject(response).getString("message");
                                if ("200".equals(code)) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                Toast.makeText(AddSubTaskActicity.this, message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 修改子任务
     */
    private void modifySubTask() {
        final String content = mEtTaskDescribe.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (mUser_id == null) {
            Toast.makeText(this, "请选择指派人", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
            OkHttpUtils.get()
                    .url("http://app.worktrack.example/apis/user-task01/edit-child-task")
                    .addParams("user_id", mUserID)
                    .addParams("company_id", mCompID)
                    .addParams("task_id", mSubTask_id)
                    .addParams("task_user_id", mSubTask_id)
                    .addParams("content", content)
                    .addParams("end_time", mDate)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dlg.dismiss();
                            Toast.makeText(AddSubTaskActicity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dlg.dismiss();
                            try {
                                String code = JSONObject.parseObject(response).getString("code");
                                String message = JSONObject.parseObject(response).getString("message");
                                if ("200".equals(code)) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                Toast.makeText(AddSubTaskActicity.this, message, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 删除子任务
     */
    private void deleteSubTask() {
        // Sends only the sub-task ID, with no user or company attached. Success handling matches
        // createSubTask, so the caller sees RESULT_OK after a deletion.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.get()
                .url("http://app.worktrack.example/apis/user-task01/delete-child-task")
                .addParams("task_id", mSubTask_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(AddSubTaskActicity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            String code = JSONObject.parseObject(response).getString("code");
                            String message = JSONObject.parseObject(response).getString("message");
                            if ("200".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            Toast.makeText(AddSubTaskActicity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early, keeping the previous assignee and date. An OK result
        // is expected to carry a data Intent.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case SELECT_TIME:
                String date = data.getStringExtra("date");
                // mDate is replaced even when the text already matches; in that case only the
                // TextView update is skipped.
                mDate = date;
                boolean q=mTvEndTime.getText().toString().equals(mDate);
                if(!q){
                    mTvEndTime.setText(data.getStringExtra("date"));
                }else {
                    System.out.println("选择未变");
                }

                break;
            case SELECT_MEMBER:
                String name = data.getStringExtra("name");
                // The name is shown to the user, while the ID is kept for the create request.
                mUser_id = data.getStringExtra("user_id");
                mTvDoingMan.setText(name);
                break;
        }
    }
}
