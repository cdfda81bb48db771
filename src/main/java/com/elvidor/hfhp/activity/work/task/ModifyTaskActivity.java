/*
 * Edits a task whose current values arrive as intent extras when isModify is true: onCreate fills
 * the form, builds the member id string from a JSON array and shows the task's photos in a grid.
 * The title bar's right button validates the fields and posts them with the task id to a modify
 * endpoint, closing with RESULT_OK on success. End time, members and new images come from other
 * screens started for result, and onActivityResult writes them into mDate, mIDs, mPaths and
 * mExistPaths, which modifyData and the grid read later. Urgency comes from an options picker that
 * sets mLevel, and the delete button asks for confirmation before calling a delete endpoint.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.car_manager.DataPickActivity;
import com.elvidor.hfhp.adapter.TaskImgUnEditAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CardBean;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.wheel.urgencyWheel.CustomListener;
import com.elvidor.hfhp.view.wheel.urgencyWheel.OptionsPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.apache.http.Header;

/**
 * 修改任务界面
 */
public class ModifyTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, TaskImgUnEditAdapter.OnImageDeleteClickListener {
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.et_task_name)
    EditText mEtTaskName;
    @Bind(R.id.rl_urgency)
    RelativeLayout mRlUrgency;
    @Bind(R.id.et_task_describe)
    EditText mEtTaskDescribe;
    @Bind(R.id.gv_photo)
    mGridView mGvPhoto;
    @Bind(R.id.tv_doing_man)
    TextView mTvDoingMan;
    @Bind(R.id.ll_member)
    LinearLayout mLlMember;
    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;
    @Bind(R.id.tv_urgency)
    TextView mTvUrgency;
    @Bind(R.id.rl_time)
    RelativeLayout mRlTime;
    @Bind(R.id.img_open)
    ImageView mImgOpen;
    @Bind(R.id.tv_delete)
    TextView mTvDelete;
    /**
     * Holds only images picked in this session; pickImage subtracts its size from the selector
     * quota, and it is cleared after a successful modify.
     */
    private ArrayList<String> mPaths;
    private static final int SELECT_TIME = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int SELECT_PHOTO = 3;
    private static final int SELECT_MEMBER = 4;
    private TaskImgUnEditAdapter mAdapter;
    private String mUserID;
    private String mCompID;

    private OptionsPickerView pvCustomOptions;
    /**
     * urgencyArr and urgencyId are parallel: picker position 1 shows the second label and stores
     * level "2", so both arrays must keep the same order and length.
     */
    private String[] urgencyArr = new String[]{"普通", "紧急", "非常紧急"};
    private String[] urgencyId = new String[]{"1", "2", "3"};
    /**
     * Picker items built from urgencyArr by getCardData; onOptionsSelect indexes this list and
     * urgencyId with the same position.
     */
    private List<CardBean> mUrgency = new ArrayList<>();
    /**
     * Empty or null means no urgency chosen, which the save button rejects; in edit mode it starts
     * as the level extra, without mTvUrgency being updated.
     */
    private String mLevel = "";
    private boolean mIsModify;
    private String mTask_id;
    /**
     * Comma-separated member user ids, where null means no members and blocks saving; built in
     * onCreate, replaced by the member screen's result and posted as users.
     */
    private String mIDs;
    /**
     * End time string taken from the end_time extra or from DataPickActivity, and posted unchanged
     * as end_time.
     */
    private String mDate;
    /**
     * The list the photo grid adapter displays; it holds the incoming photo paths plus each newly
     * picked path, and deletions in the grid remove from it.
     */
    private List<String> mExistPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create);
        ButterKnife.bind(this);
        mPaths = new ArrayList<>();
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        Intent intent = getIntent();
        // The block below runs only when the caller sets isModify; otherwise the form starts empty
        // and mTask_id stays null.
        mIsModify = intent.getBooleanExtra("isModify", false);
        List<String> photoList = new ArrayList<>();
        if (mIsModify) {
            mTask_id = getIntent().getStringExtra("task_id");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            String users = getIntent().getStringExtra("users");
            mLevel = getIntent().getStringExtra("level");
            mDate = getIntent().getStringExtra("end_time");
            ArrayList<String> photo = getIntent().getStringArrayListExtra("photo");
            mEtTaskName.setText(title);
            mEtTaskDescribe.setText(content);
            mTitlebarTitle.setText("编辑任务");
            // users is a JSON array of member objects, and the member count shown is the array
            // size.
            List<GroupDetialMemberBean> jsonMemberArr = JSONObject.parseArray(users, GroupDetialMemberBean.class);
            mTvDoingMan.setText(jsonMemberArr.size() + "");

            // The inner loop shares the index, so the remaining IDs are appended only once
            for (int i = 0; i < jsonMemberArr.size(); i++) {
                // Trace for members a, b, c: i=0 sets mIDs to a, the outer increment makes i=1,
                // the else branch appends b and c leaving i=3, and the outer check ends with
                // "a,b,c". An empty array leaves mIDs null.
                if (mIDs == null) {
                    mIDs = jsonMemberArr.get(0).getUser_id();
                } else {
                    for (; i < jsonMemberArr.size(); i++) {
                        mIDs += "," + jsonMemberArr.get(i).getUser_id();
                    }
                }
            }
            // The incoming photo paths are copied into mExistPaths so the grid shows them and
            // picked images can be appended to the same list.
            for (int i = 0; i < photo.size(); i++) {
                photoList.add(photo.get(i));
            }
            mExistPaths.addAll(photoList);
        }
        // The adapter receives mExistPaths itself, so later adds and removes on that list show
        // after notifyDataSetChanged; the third argument is the number of photos that came with
        // the task.
        mAdapter = new TaskImgUnEditAdapter(ModifyTaskActivity.this, mExistPaths, photoList.size());
        mGvPhoto.setAdapter(mAdapter);
        // initEvent builds the urgency picker and calls setPicker on mUrgency before getCardData
        // fills that list with the three options.
        initEvent();
        getCardData();
    }

    private void initEvent() {
        initCustomOptionPicker();
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setText("完成");
        mTvDelete.setVisibility(View.VISIBLE);
        mGvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);
    }

    @OnClick({R.id.ll_member, R.id.rl_time, R.id.rl_urgency, R.id.titlebar_left_ll, R.id.titlebar_right_Txt, R.id.tv_delete})
    public void onClick(View view) {
        // One handler serves the six views listed in @OnClick; an id outside these cases matches
        // nothing and does nothing.
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_Txt:
                // Checks run in the order name, content, urgency, members; the first missing one
                // shows its toast and returns without posting, and trimming makes whitespace-only
                // text count as empty.
                String taskName = mEtTaskName.getText().toString().trim();
                String taskContent = mEtTaskDescribe.getText().toString().trim();
                if (TextUtils.isEmpty(taskName)) {
                    Toast.makeText(this, "任务名字未填写", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(taskContent)) {
                    Toast.makeText(this, "任务内容未填写", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(mLevel)) {
                    Toast.makeText(this, "任务紧急程度未选择", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mIDs == null) {
                    Toast.makeText(this, "参与人未选择", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    modifyData(taskName, taskContent);
                }
                break;
            case R.id.rl_urgency:
                hideSoftInput(this, mEtTaskName);
                hideSoftInput(this, mEtTaskDescribe);
                showPop();
                break;
            case R.id.tv_delete://删除
                // Type 2 makes the confirmation dialog's right button call deleteTask.
                dialog(2);
                break;
            case R.id.rl_time:
                // The date screen receives a Date 60000 ms (one minute) before now as its date
                // extra; the chosen value comes back as a string under date with request code
                // SELECT_TIME.
                long nowTime = System.currentTimeMillis();
                long todayMillis = nowTime - 60000L;
                Date startDate = new Date(todayMillis);
                Intent dateintent = new Intent(this, DataPickActivity.class);
                dateintent.putExtra("date", startDate);
                startActivityForResult(dateintent, SELECT_TIME);
                break;
            case R.id.ll_member:
                Intent intent = new Intent(this, TaskMemberActivity.class);
                // The current id string, which may be null, goes to the member screen, whose
                // result returns under IDs to the SELECT_MEMBER case.
                intent.putExtra("IDs", mIDs);
                startActivityForResult(intent, SELECT_MEMBER);
                break;
        }
    }

    /**
     * 删除任务
     */
    private void deleteTask(){
        // A progress dialog covers the request and is dismissed first in both callbacks.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // Sends task_id as a GET parameter; in edit mode it comes from the task_id extra.
        OkHttpUtils.get()
                .url("http://app.tasks.example/apis/user-task01/delete-task")
                .addParams("task_id", mTask_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        // A network error toasts the exception's text and leaves the screen open.
                        Toast.makeText(ModifyTaskActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            // The body is read for code and message; code 200 sets RESULT_OK and
                            // closes the screen, the server message is toasted either way, and a
                            // body that is not JSON is only logged.
                            String code = JSONObject.parseObject(response).getString("code");
                            String errMsg = JSONObject.parseObject(response).getString("message");
                            if ("200".equals(code)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            Toast.makeText(ModifyTaskActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Maps up to nine paths, in order, to photo1 to photo9 and fills unused slots with empty
     * strings: for two paths photo1 and photo2 get files and photo3 to photo9 get "". A size of 0
     * or above 9 matches no case and adds nothing. Putting a File declares FileNotFoundException,
     * which goes to the caller.
     */
    private void checkFile(RequestParams params) throws FileNotFoundException {
        switch (mPaths.size()) {
            case 1:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", "");
                params.put("photo3", "");
                params.put("photo4", "");
                params.put("photo5", "");
                params.put("photo6", "");
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 2:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", "");
                params.put("photo4", "");
                params.put("photo5", "");
                params.put("photo6", "");
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 3:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", "");
                params.put("photo5", "");
                params.put("photo6", "");
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 4:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", "");
                params.put("photo6", "");
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 5:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", new File(mPaths.get(4)));
                params.put("photo6", "");
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 6:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", new File(mPaths.get(4)));
                params.put("photo6", new File(mPaths.get(5)));
                params.put("photo7", "");
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 7:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", new File(mPaths.get(4)));
                params.put("photo6", new File(mPaths.get(5)));
                params.put("photo7", new File(mPaths.get(6)));
                params.put("photo8", "");
                params.put("photo9", "");
                break;
            case 8:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", new File(mPaths.get(4)));
                params.put("photo6", new File(mPaths.get(5)));
                params.put("photo7", new File(mPaths.get(6)));
                params.put("photo8", new File(mPaths.get(7)));
                params.put("photo9", "");
                break;
            case 9:
                params.put("photo1", new File(mPaths.get(0)));
                params.put("photo2", new File(mPaths.get(1)));
                params.put("photo3", new File(mPaths.get(2)));
                params.put("photo4", new File(mPaths.get(3)));
                params.put("photo5", new File(mPaths.get(4)));
                params.put("photo6", new File(mPaths.get(5)));
                params.put("photo7", new File(mPaths.get(6)));
                params.put("photo8", new File(mPaths.get(7)));
                params.put("photo9", new File(mPaths.get(8)));
                break;
        }
    }

    /**
     * Posts the trimmed title and content together with mIDs, mDate, mLevel and mTask_id as they
     * stand at the moment of the click.
     */
    private void modifyData(String taskName, String taskContent) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("title", taskName);
        params.put("content", taskContent);
        params.put("users", mIDs);
        params.put("end_time", mDate);
        params.put("level", mLevel);
        params.put("task_id", mTask_id);
        final ProgressDialog dlg = ProgressDialog.show(ModifyTaskActivity.this, "", "请稍等");
        client.post("http://app.tasks.example/apis/user-task01/task-modify", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // The response bytes are parsed as a JSON object and given to
                    // JsonUtil.toastWrongMsg before the success test. On success mPaths is
                    // emptied, RESULT_OK is set and the screen closes, while parse errors are only
                    // logged and leave it open.
                    org.json.JSONObject json = new org.json.JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(ModifyTaskActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        mPaths.clear();
                        ModifyTaskActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any HTTP failure shows a network toast and leaves the form as it was, so the
                // user can try again.
                Toast.makeText(ModifyTaskActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }

        });
    }

    private void showPop() {
        pvCustomOptions.show();
    }

    private void initCustomOptionPicker() {//条件選擇器初始化，自定義布局
        // options1 is the chosen row: for row 2 the label of mUrgency item 2 goes into mTvUrgency
        // and mLevel becomes urgencyId[2], which is "3". The other two positions are ignored.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mUrgency.get(options1).getPickerViewText();
                mTvUrgency.setText(tx);
                mLevel = urgencyId[options1];
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The finish text calls returnData and the cancel text dismisses the picker;
                // pvCustomOptions is already assigned when these clicks happen, because build
                // returns first.
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .setDividerColor(getResources().getColor(R.color.product02))//设置分割线的颜色
                .isDialog(false)//是否显示为对话框样式
                .build();

        // setPicker gets the shared mUrgency list, which is still empty here and is filled
        // afterwards by getCardData.
        pvCustomOptions.setPicker(mUrgency);
    }

    /**
     * Adds one CardBean per urgency label with its array index as id, so list positions line up
     * with urgencyId.
     */
    private void getCardData() {
        //选项1
        for (int i = 0; i < urgencyArr.length; i++) {
            mUrgency.add(new CardBean(i, urgencyArr[i]));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the cell just past the last path opens the image picker: with three paths shown,
        // position 3 does, and taps on the photos themselves do nothing here.
        if (mExistPaths.size() == position) {
            pickImage();
        }
    }

    @Override
    public void ImageDeleteClickListener(int position) {//删除存在的图片
        // The removal touches only mExistPaths, the list the grid shows, and leaves mPaths as it
        // was.
        mExistPaths.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    int count;
    /**
     * The last selection returned by the image selector, passed back as origin on the next pick.
     */
    ArrayList<String> mData;

    /**
     * 选择图片
     */
    private void pickImage() {
        // Clearing the previous selection makes origin start empty; mPaths and mExistPaths got the
        // elements through addAll, so they keep their entries.
        if (mData != null) {
            mData.clear();
        }
        // The selector may return at most 9 minus both list sizes, with the camera offered: two
        // task photos and nothing picked yet give 9 - 0 - 2 = 7.
        MultiImageSelector selector = MultiImageSelector.create()
                .showCamera(true)
                .count(9 - mPaths.size()-mExistPaths.size())
                .multi()
                .origin(mData);
        selector.start(this, REQUEST_IMAGE);
    }

    ArrayList<String> finalPaths;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so every case below can read extras from data.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_IMAGE:
                // The new selection is appended to both lists: mPaths tracks this session's picks
                // and mExistPaths feeds the grid.
                mData = data.getStringArrayListExtra("select_result");
                mPaths.addAll(mData);
                mExistPaths.addAll(mData);
                count = count + mPaths.size();
                mAdapter.notifyDataSetChanged();
                break;
            case SELECT_PHOTO:
                mPaths.clear();
                count = 0;
                // A result extra equal to the marker string only clears mPaths; otherwise the
                // RESULT_LIST paths are appended to both lists and count becomes the number of new
                // paths.
                String result = data.getStringExtra("result");
                if ("deletl".equals(result)) {
                    mPaths.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    finalPaths = data.getStringArrayListExtra("RESULT_LIST");
                    mPaths.addAll(finalPaths);
                    mExistPaths.addAll(finalPaths);
                    count = mPaths.size();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case SELECT_TIME:
                // mDate takes the returned string every time, but the label is rewritten only when
                // it differs from the text already shown.
                mDate = data.getStringExtra("date");
                if (!mTvEndTime.getText().toString().equals(mDate)) {
                    mTvEndTime.setText(data.getStringExtra("date"));
                } else {
                    System.out.println("选择未变");
                }
                break;
            case SELECT_MEMBER:
                // The member screen returns a comma-separated id string, and the shown count is
                // the number of pieces, so "a,b" shows 2.
                mIDs = data.getStringExtra("IDs");
                String[] split = mIDs.split(",");
                mTvDoingMan.setText(split.length + "");
                break;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     */
    private void hideSoftInput(Context context, View view) {
        // Hides the keyboard using the given view's window token; the flags value 0 asks for no
        // special handling.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * dialog提示框
     *
     * @param type 1提示是否退出,2提示是否删除
     */
    private void dialog(final int type) {
        // Builds a two-button confirmation from dialog_del, where type picks the title. The left
        // button only cancels, and the right button closes the screen for type 1 or starts
        // deleteTask for type 2. Any other type gets no title and a right button that does
        // nothing.
        View view = View.inflate(this,
                R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_left = (Button) view.findViewById(R.id.tv_left);
        TextView tv_right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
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

                if (1 == type) {
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    deleteTask();
                    dialog.cancel();
                }

            }
        });
    }

}
