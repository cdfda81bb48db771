/*
 * Lets a user apply to borrow a car. They pick a car from a dialog filled from the server, a start
 * and end time on a date picker screen, and an approval flow on another screen, then add a remark
 * and submit. Picker results come back through onActivityResult by request code: 1 for the start
 * time, 2 for the end time and 400 for the approval flow. They are kept in the labels and fields
 * that commit reads later. commit needs times, a car id and an approval node before it sends one
 * GET request, and a "200" code closes the screen.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.adapter.CarDialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyCarInfoBean;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ApplyCarActivity extends BaseActivity {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.rl_select_way)
    RelativeLayout mRlSelectWay;
    @Bind(R.id.tv_car_type)
    TextView mTvCarType;
    @Bind(R.id.rl_select_car)
    RelativeLayout mRlSelectCar;
    @Bind(R.id.tv_daty_date)
    TextView mTvDatyDate;
    @Bind(R.id.rl_dayDate)
    RelativeLayout mRlDayDate;
    @Bind(R.id.tv_daty_date02)
    TextView mTvDatyDate02;
    @Bind(R.id.rl_dayDate02)
    RelativeLayout mRlDayDate02;
    @Bind(R.id.et_remark)
    EditText mEtRemark;
    @Bind(R.id.tv_approval_flow)
    TextView mTvApprovalFlow;
    /**
     * Starts empty and is filled only by the approval-flow result; commit will not submit while it
     * is empty.
     */
    String node_name_id = "";
    private String mUserID;
    private String mCompID;
    private String mCar_name;
    /**
     * Car id sent on submit; it comes from the "id" extra or from tapping a car in the dialog, and
     * null means no car has been chosen.
     */
    private String mId;
    private CarDialogSelectAdapter mAdapter;
    /**
     * Shared by the dialog's adapter and loadData's callback, so cars the request adds later
     * appear in a dialog that is already open.
     */
    private List<ApplyCarInfoBean.ResultBean> carList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_car);
        ButterKnife.bind(this);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        // When a caller passes a car id and name, that car is preselected and the user need not
        // open the car dialog.
        mId = getIntent().getStringExtra("id");
        mCar_name = getIntent().getStringExtra("car_name");
        initEvent();
    }

    /**
     * 初始化头部控件
     */
    private void initEvent() {
        mTitlebarTitle.setText("申请借用");
        mTitlebarRightTxt.setText("提交");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        if (mCar_name != null) {
            mTvCarType.setText(mCar_name);
        }
    }

    /**
     * One handler serves all six bound views, told apart by id.
     */
    @OnClick({R.id.rl_dayDate, R.id.rl_dayDate02, R.id.rl_select_car, R.id.rl_select_way, R.id.titlebar_left_ll, R.id.titlebar_right_Txt})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            //返回提醒
            case R.id.titlebar_left_ll:
                // Value 1 shows the edit-confirmation prompt, and confirming it finishes the
                // screen.
                dialog(1);
                break;
            //提交
            case R.id.titlebar_right_Txt:
                commit();
                break;
            //审批流程选择
            case R.id.rl_select_way:
                // The flow chooser receives type "16", and its choice comes back under request
                // code 400.
                intent.putExtra("type", "16");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            //可申请的车辆
            case R.id.rl_select_car:
                // The list is cleared so reopening the dialog does not duplicate cars. The dialog
                // opens empty and fills when loadData's callback appends items and notifies the
                // adapter.
                carList.clear();
                dialogSelect();
                loadData();
                break;

            //调用日期滚动控件
            case R.id.rl_dayDate:
                // Seeds the start picker with the current time minus 60 * 1000 ms, one minute
                // earlier, passed as a Date.
                long t = System.currentTimeMillis() - 60 * 1000;
                Date date = new Date(t);
                Intent datePickIntent = new Intent(this, DataPickActivity.class);
                datePickIntent.putExtra("date", date);
                startActivityForResult(datePickIntent, 1);
                break;
            //调用日期滚动控件
            case R.id.rl_dayDate02:
                // An end time needs a start time first; unlike the start picker, this one receives
                // the chosen start time as text under the same "date" key.
                String time = mTvDatyDate.getText().toString().trim();
                if (TextUtils.isEmpty(time)) {
                    Toast.makeText(this, "起始时间未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent dateIntent = new Intent(this, DataPickActivity.class);
                dateIntent.putExtra("date", time);
                startActivityForResult(dateIntent, 2);
                break;
        }
    }

    /**
     * 提交申请
     */
    private void commit() {
        // The time labels are filled only by onActivityResult, so empty text means that picker was
        // never completed.
        String remark = mEtRemark.getText().toString().trim();
        String start_time = mTvDatyDate.getText().toString().trim();
        String end_time = mTvDatyDate02.getText().toString().trim();
        if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {
            Toast.makeText(this, "未选择时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mId == null) {
            Toast.makeText(this, "车辆未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(node_name_id)) {
            Toast.makeText(this, "审批流程未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed in both callbacks, so the screen is not blocked whether
        // the request fails or returns.
        final ProgressDialog progressDlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils
                .get()
                .url("http://api.carmanager.example/apis/car/apply-car")//
                .addParams("user_id", mUserID)//
                .addParams("company_id", mCompID)
                .addParams("node_name_id", node_name_id)
                .addParams("id", mId)
                .addParams("start_time", start_time)
                .addParams("end_time", end_time)
                .addParams("remark", remark)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDlg.dismiss();
                        Toast.makeText(ApplyCarActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDlg.dismiss();
                        // The server message is shown for any code, but only the string "200" in
                        // "code" closes the screen; on any other code the user stays and can
                        // change the form.
                        JSONObject object = JSONObject.parseObject(response);
                        String message = object.getString("message");
                        Toast.makeText(ApplyCarActivity.this, message, Toast.LENGTH_SHORT).show();
                        if ("200".equals(object.getString("code"))) {
                            finish();
                        }
                    }
                });

    }


    /**
     * 编辑确认弹出框
     */
    private void dialog(int value) {
        // With 1 the prompt asks to confirm leaving and the right button finishes the screen. With
        // 2 it shows the delete prompt and the right button only closes the dialog. Any other
        // value leaves the title as the layout sets it.
        final int num = value;
        View view = View.inflate(this, R.layout.dialog_del, null);
        final TextView name = (TextView) view.findViewById(R.id.tv_title);
        Button left = (Button) view.findViewById(R.id.tv_left);
        Button right = (Button) view.findViewById(R.id.tv_right);
        if (1 == num) {
            name.setText(R.string.determine_edit);
        } else if (2 == num) {
            name.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == num) {
                    finish();
                    dialog.cancel();
                } else if (2 == num) {
                    dialog.cancel();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early, so earlier selections are kept.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 400) {
            if (data != null) {
                // node_name_id is what commit sends, and node_name is only displayed.
                node_name_id = data.getExtras().getString("node_name_id");
                mTvApprovalFlow.setText(data.getExtras().getString("node_name"));
            }
        } else {
            //有效申请日期
            switch (requestCode) {
                case 1:
                    String dat = data.getStringExtra("date");
                    // The label changes only when the picked text differs from what is shown; an
                    // unchanged pick just logs.
                    if (!mTvDatyDate.getText().toString().equals(dat)) {
                        mTvDatyDate.setText(data.getStringExtra("date"));
                    } else {
                        System.out.println("选择未变");
                    }
                    break;
                case 2:
                    String dat2 = data.getStringExtra("date");
                    if (!mTvDatyDate02.getText().toString().equals(dat2)) {
                        mTvDatyDate02.setText(data.getStringExtra("date"));
                    } else {
                        System.out.println("选择未变");
                    }
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the left title bar instead of closing
        // at once.
        dialog(1);
    }

    /**
     * Shows a dialog listing carList through a CarDialogSelectAdapter. If there are more than nine
     * cars, the list height is capped at nine rows of 45 dp, converted to pixels by
     * MathUtil.dip2px, so the list scrolls.
     */
    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
        if (carList.size() > 9) {
            layoutParams.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(layoutParams);
        }
        mAdapter = new CarDialogSelectAdapter(this, carList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's getXinghao value becomes the shown car label and its id replaces mId,
                // so the next commit sends the newly picked car.
                mTvCarType.setText(carList.get(position).getXinghao());
                mId = carList.get(position).getId();
                dialog.cancel();
            }
        });
    }

    /**
     * 根据用户id和公司id,加载可申请的车辆
     */
    private void loadData() {
        // Fetches the cars this user and company may apply for and appends them to carList, which
        // the open dialog's adapter already holds.
        final ProgressDialog progressDlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils
                .get()
                .url("http://api.carmanager.example/apis/car/gain-apply")//
                .addParams("user_id", mUserID)//
                .addParams("company_id", mCompID)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDlg.dismiss();
                        Toast.makeText(ApplyCarActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDlg.dismiss();
                        // Any parsing failure is caught and printed, leaving the dialog list as it
                        // was, usually empty.
                        try {
                            JSONObject o = JSONObject.parseObject(response);
                            String resultStr = o.getString("result");
                            List<ApplyCarInfoBean.ResultBean> list = JSON.parseArray(resultStr, ApplyCarInfoBean.ResultBean.class);
                            carList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

}
