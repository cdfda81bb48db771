/*
 * Collects a task's name, description, urgency level, end time, participant ids and up to nine
 * photos, then posts them as a multipart form. The form goes to a create endpoint or, when the
 * intent carries isModify, to a modify endpoint. onCreate binds the views, builds the urgency
 * picker and photo grid, and in modify mode fills the fields from intent extras; getCardData runs
 * last to fill the urgency options. Selections arrive through onActivityResult and the picker
 * callback, which write the shared fields mDate, mIDs, mLevel and mPaths. The finish button checks
 * those fields before commitData or modifyData reads them, and both upload paths use checkFile to
 * attach the photos.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.elvidor.hfhp.adapter.CarGridViewAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CardBean;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.MultiImageSelector;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.wheel.urgencyWheel.CustomListener;
import com.elvidor.hfhp.view.wheel.urgencyWheel.OptionsPickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class CreateTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, CarGridViewAdapter.OnImageDeleteClickListener {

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
    @Bind(R.id.rl_time)
    RelativeLayout mRlTime;
    @Bind(R.id.tv_urgency)
    TextView mTvUrgency;

    /**
     * Request codes for startActivityForResult that onActivityResult switches on. They must stay
     * distinct from each other.
     */
    private static final int SELECT_TIME = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int SELECT_PHOTO = 3;
    private static final int SELECT_MEMBER = 4;


    /**
     * mDate holds the end time as the string the date picker returns, and it is sent unchanged as
     * end_time. mIDs holds comma-separated user ids and stays null until members are picked or
     * prefilled, which the finish check depends on.
     */
    private String mUserID, mCompID, mDate, mIDs, mTask_id;
    private boolean mIsModify;
    private CarGridViewAdapter mAdapter;
    /**
     * Local image paths shown in the grid and uploaded as photo1 to photo9. The adapter is built
     * on this same list, so it is changed in place and then notifyDataSetChanged is called; it is
     * never reassigned.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private int count;
    ArrayList<String> finalPaths;
    ArrayList<String> mData;
    private OptionsPickerView pvCustomOptions;
    /**
     * urgencyArr and urgencyId are parallel arrays: the picker's selected index picks the label
     * from the first and the level sent to the server from the second.
     */
    private String[] urgencyArr = {"普通", "紧急", "非常紧急"};
    private String[] urgencyId = {"1", "2", "3"};
    private List<CardBean> mUrgency = new ArrayList<>();
    /**
     * Starts empty, so the finish check rejects a new task until an urgency is picked; modify mode
     * copies it from the level extra.
     */
    private String mLevel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create);
        ButterKnife.bind(this);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        // Only an explicit isModify true switches on edit mode. Without it, the screen creates a
        // new task and the task_id extra is never read.
        mIsModify = getIntent().getBooleanExtra("isModify", false);
        String colleague_content = getIntent().getStringExtra("colleague_content");
        // A colleague_content extra fills the description. In modify mode, the content extra set
        // below overwrites it.
        if (colleague_content != null) {
            mEtTaskDescribe.setText(colleague_content);
        }
        // initEvent sets the title to the new-task text first, and the modify branch below then
        // replaces it, so this order sets the edit title.
        initEvent();

        //修改数据
        if (mIsModify) {
            mTask_id = getIntent().getStringExtra("task_id");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            String users = getIntent().getStringExtra("users");
            String level = getIntent().getStringExtra("level");
            mLevel = level;
            String end_time = getIntent().getStringExtra("end_time");
            mDate = end_time;
            ArrayList<String> path = getIntent().getStringArrayListExtra("photo");
            mEtTaskName.setText(title);
            mEtTaskDescribe.setText(content);
            mTitlebarTitle.setText("编辑任务");
            // users must be a JSON array of member objects. If it is null, parseArray's result is
            // dereferenced right after, so a caller in modify mode has to supply it.
            List<GroupDetialMemberBean> groupDetialMemberBeen = JSONObject.parseArray(users, GroupDetialMemberBean.class);
            mTvDoingMan.setText(groupDetialMemberBeen.size() + "");
            if (groupDetialMemberBeen.size() > 0) {
                // Joins the ids with commas. For example, members with user ids 5, 9 and 12 give
                // mIDs "5,9,12" and a count of 3. With no members, mIDs stays null and the count
                // shows 0.
                mIDs = "" + groupDetialMemberBeen.get(0).getUser_id();
            }
            for (int i = 1; i < groupDetialMemberBeen.size(); i++) {
                mIDs += ("," + groupDetialMemberBeen.get(i).getUser_id());
            }
        }
        getCardData();
    }

    /**
     * Only sets up views and the picker. It is called before the modify branch, so edit-mode
     * values set later overwrite the defaults set here.
     */
    private void initEvent() {
        initCustomOptionPicker();
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("新建任务");
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setText("完成");
        //gridview
        mAdapter = new CarGridViewAdapter(this, mPaths);
        mGvPhoto.setAdapter(mAdapter);
        mGvPhoto.setOnItemClickListener(this);
        mAdapter.setOnImageDeleteClickListener(this);

    }


    @OnClick({R.id.titlebar_left_ll, R.id.ll_member, R.id.rl_time, R.id.titlebar_right_Txt, R.id.rl_urgency})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.rl_time://选择时间
                // Passes a Date one minute before now as a Serializable extra to DataPickActivity.
                // The chosen time comes back as a string under SELECT_TIME.
                long time = System.currentTimeMillis() - 60 * 1000;
                Date date = new Date(time);//当前时间前一分钟
                Intent intent = new Intent(this, DataPickActivity.class);
                intent.putExtra("date", date);
                startActivityForResult(intent, SELECT_TIME);
                break;

            case R.id.ll_member://选择人员
                Intent intent1 = new Intent(this, TaskMemberActivity.class);
                // Sends the current ids, which may be null, so the member screen can show who is
                // already selected.
                intent1.putExtra("IDs", mIDs);
                startActivityForResult(intent1, SELECT_MEMBER);
                break;
            case R.id.titlebar_right_Txt://完成

                // The checks run in order and stop at the first failure with a toast: name,
                // description, urgency, then participants. The end time and photos are not
                // required here.
                String title = mEtTaskName.getText().toString().trim();
                String content = mEtTaskDescribe.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(this, "任务名字未填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "任务内容未填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mLevel)) {
                    Toast.makeText(this, "任务紧急程度未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mIDs == null) {
                    Toast.makeText(this, "参与人未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In either mode, the form is sent only after every check above has passed.
                if (mIsModify) {
                    modifyData(title, content);
                    return;
                } else {
                    commitData(title, content);
                }
                break;
            case R.id.rl_urgency:
                // Hides the keyboard for both text fields so it does not cover the picker,
                // whichever field had focus.
                hideSoftInput(this, mEtTaskName);
                hideSoftInput(this, mEtTaskDescribe);
                showPop();
                break;
        }
    }


    //提交接口
    private void commitData(String title, String content) {
        // Builds the create request from the validated title and content plus the shared fields.
        // mDate is sent even if no time was picked.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("user_id", mUserID);
        rp.put("company_id", mCompID);
        rp.put("title", title);
        rp.put("content", content);
        rp.put("users", mIDs);
        rp.put("end_time", mDate);
        rp.put("level", mLevel);
        // If a photo file cannot be opened, checkFile throws partway through. The exception is
        // only printed, so the request is still posted with the slots set before the failure.
        try {
            checkFile(rp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The dialog is dismissed in both response callbacks, so it stays up until the request
        // ends.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/user-task01/create-task", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // Parses the response body as JSON and lets JsonUtil show any error message.
                    // The list is then cleared and the activity finishes with RESULT_OK. A body
                    // that is not JSON throws before these steps, so the screen stays open.
                    org.json.JSONObject json = new org.json.JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(CreateTaskActivity.this, json);
                    mPaths.clear();
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(CreateTaskActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }
        });
    }

    /**
     * Fills the nine fixed photo slots: the first mPaths.size() slots get File parts and the rest
     * are sent as empty strings. For example, 3 paths give photo1 to photo3 as files and photo4 to
     * photo9 as "". With 0 paths, or more than 9, no case matches and no photo fields are added.
     */
    private void checkFile(RequestParams rp) throws FileNotFoundException {
        switch (mPaths.size()) {
            case 1:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", "");
                rp.put("photo3", "");
                rp.put("photo4", "");
                rp.put("photo5", "");
                rp.put("photo6", "");
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 2:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", "");
                rp.put("photo4", "");
                rp.put("photo5", "");
                rp.put("photo6", "");
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 3:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", "");
                rp.put("photo5", "");
                rp.put("photo6", "");
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 4:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", "");
                rp.put("photo6", "");
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 5:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", new File(mPaths.get(4)));
                rp.put("photo6", "");
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 6:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", new File(mPaths.get(4)));
                rp.put("photo6", new File(mPaths.get(5)));
                rp.put("photo7", "");
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 7:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", new File(mPaths.get(4)));
                rp.put("photo6", new File(mPaths.get(5)));
                rp.put("photo7", new File(mPaths.get(6)));
                rp.put("photo8", "");
                rp.put("photo9", "");
                break;
            case 8:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", new File(mPaths.get(4)));
                rp.put("photo6", new File(mPaths.get(5)));
                rp.put("photo7", new File(mPaths.get(6)));
                rp.put("photo8", new File(mPaths.get(7)));
                rp.put("photo9", "");
                break;
            case 9:
                rp.put("photo1", new File(mPaths.get(0)));
                rp.put("photo2", new File(mPaths.get(1)));
                rp.put("photo3", new File(mPaths.get(2)));
                rp.put("photo4", new File(mPaths.get(3)));
                rp.put("photo5", new File(mPaths.get(4)));
                rp.put("photo6", new File(mPaths.get(5)));
                rp.put("photo7", new File(mPaths.get(6)));
                rp.put("photo8", new File(mPaths.get(7)));
                rp.put("photo9", new File(mPaths.get(8)));
                break;
        }
    }

    //修改接口
    private void modifyData(String title, String content) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Same fields as the create request plus task_id, which is taken from the intent in
        // onCreate.
        RequestParams rp = new RequestParams();
        rp.put("user_id", mUserID);
        rp.put("company_id", mCompID);
        rp.put("title", title);
        rp.put("content", content);
        rp.put("users", mIDs);
        rp.put("end_time", mDate);
        rp.put("level", mLevel);
        rp.put("task_id", mTask_id);
        try {
            checkFile(rp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/user-task01/task-modify", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(CreateTaskActivity.this, json);
                    // Unlike the create path, this one finishes only when JsonUtil reports
                    // success. On any other reply, the screen stays open with its inputs intact.
                    if (JsonUtil.isSuccess(json)) {
                        mPaths.clear();
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(CreateTaskActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }
        });
    }


    private void showPop() {
        pvCustomOptions.show();
    }

    /**
     * Builds the urgency picker once, in initEvent. mUrgency is still empty when setPicker runs
     * here; getCardData fills it at the end of onCreate.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mUrgency.get(options1).getPickerViewText();
                mTvUrgency.setText(tx);
                mLevel = urgencyId[options1];
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom finish button hands the current selection to the
                                // picker, which reports it through onOptionsSelect above. The
                                // cancel button only dismisses, so mLevel keeps its previous
                                // value.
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
                .setDividerColor(getResources().getColor(R.color.product02))
                .isDialog(false)
                .build();

        pvCustomOptions.setPicker(mUrgency);//一级选择器
    }

    private void getCardData() {
        // Bean ids run from 0 to 2 and match the picker index, not the level sent to the server,
        // which comes from urgencyId.
        for (int i = 0; i < urgencyArr.length; i++) {
            mUrgency.add(new CardBean(i, urgencyArr[i]));
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on the cell one past the last path opens the selector. For example, with 2
        // paths that is position 2; taps on photo cells do nothing here.
        if (mPaths.size() == position) {
            pickImage();
        }
    }

    //取消选择图片
    @Override
    public void ImageDeleteClickListener(int position) {
        this.mPaths.remove(position);
        mAdapter.notifyDataSetChanged();
    }


    //图库选择
    private void pickImage() {
        // Clears the previous selection so the selector starts with nothing preselected. This also
        // clears the list returned last time, but its paths were already copied into mPaths.
        if (mData != null) {
            mData.clear();
        }
        MultiImageSelector.create()
                .showCamera(true)
                .count(9 - mPaths.size())
                .multi()
                .origin(mData)
                .start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves the shared
        // fields unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case SELECT_TIME:
                // The returned string is stored even when it equals the text already shown. Only
                // the label update is skipped in that case.
                mDate = data.getStringExtra("date");
                if (!mTvEndTime.getText().toString().equals(mDate)) {
                    mTvEndTime.setText(data.getStringExtra("date"));
                } else {
                    System.out.println("选择未变");
                }
                break;
            case REQUEST_IMAGE://添加图片
                // Appends the new paths after the existing ones, which keeps the order of earlier
                // photos for the photo1 to photo9 slots.
                mData = data.getStringArrayListExtra("select_result");
                this.mPaths.addAll(mData);
                count = count + mPaths.size();
                mAdapter.notifyDataSetChanged();
                break;

            case SELECT_PHOTO://查看图片
                // Replaces the whole list. "deletl" leaves it empty; otherwise RESULT_LIST becomes
                // the new contents.
                mPaths.clear();
                count = 0;
                String delete = data.getStringExtra("result");
                if ("deletl".equals(delete)) {//照片全删
                    mPaths.clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                finalPaths = data.getStringArrayListExtra("RESULT_LIST");//返回图片前台集合
                this.mPaths.addAll(finalPaths);
                count = mPaths.size();
                mAdapter.notifyDataSetChanged();
                break;
            case SELECT_MEMBER:
                // The participant count is the number of comma-separated pieces. For example,
                // "5,9,12" gives 3. An empty string still splits into one piece, and a missing
                // extra makes split throw.
                mIDs = data.getStringExtra("IDs");
                String[] member = mIDs.split(",");
                mTvDoingMan.setText(member.length + "");
                break;

        }

    }

    /**
     * Uses the given view's window token, so the call has an effect only while that view is
     * attached to a window.
     */
    private void hideSoftInput(Context context, View view) {
        //获取InputMethodManager系统服务
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软件盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
