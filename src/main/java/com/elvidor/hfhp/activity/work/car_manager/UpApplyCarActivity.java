/*
 * Edits an existing car application, identified by the itemID extra. onCreate reads the current
 * values from the intent and fills the form. The user then changes the car in a dialog filled from
 * the list-car endpoint, picks dates in DataPickActivity (request codes 1 and 2) and an approval
 * flow in ChooseApprovalFlowActivity (request code 400); onActivityResult writes those results
 * back to the form. commit checks the form and sends update-apply with the application id, car id
 * and flow id. It sets RESULT_OK and finishes only when the server answers with code "200". The
 * title bar's left button and the back key both go through a confirmation dialog before leaving.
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
import java.util.List;

import okhttp3.Call;

/**
 * 更改申请车辆信息
 */

public class UpApplyCarActivity extends BaseActivity {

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

    private String mUserID;
    private String mCompID;
    /**
     * Sent as car_id by commit; starts from the "car_id" extra and is replaced when a car is
     * tapped in the selection dialog.
     */
    private String mCar_id;
    /**
     * Sent as "id" by commit, and commit refuses to send while it is null; the car dialog never
     * changes it.
     */
    private String mItemID;
    private CarDialogSelectAdapter mAdapter;
    private String mMXinghao;
    private String mMStart_time;
    private String mMEnd_time;
    private String mMRemark;
    private String mMNode_name_id;
    private String mMNode_name;
    private String mMXinghao_id;
    private String mCar_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_car);
        ButterKnife.bind(this);

        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();

        mItemID = getIntent().getStringExtra("itemID");
        mMXinghao = getIntent().getStringExtra("mXinghao");
        mMStart_time = getIntent().getStringExtra("mStart_time");
        mMEnd_time = getIntent().getStringExtra("mEnd_time");
        mMRemark = getIntent().getStringExtra("mRemark");
        // Writing the extra into node_name_id lets a prefilled approval flow pass commit's check
        // without choosing it again.
        node_name_id = getIntent().getStringExtra("mNode_name_id");
        mMNode_name = getIntent().getStringExtra("mNode_name");
        mMXinghao_id = getIntent().getStringExtra("mXinghao_id");
        mCar_id = getIntent().getStringExtra("car_id");

        initEvent();
    }

    private void initEvent() {
        mTitlebarTitle.setText("申请借用");
        mTitlebarRightTxt.setText("提交");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setVisibility(View.VISIBLE);

        // The remark is filled unconditionally; the other fields only inside the check below.
        mEtRemark.setText(mMRemark);
        if (mMXinghao != null || mMStart_time != null || mMEnd_time != null ||
                mMNode_name_id != null || mMNode_name != null || mMXinghao_id != null) {
            mTvCarType.setText(mMXinghao);
            mTvDatyDate.setText(mMStart_time);
            mTvDatyDate02.setText(mMEnd_time);
            mTvApprovalFlow.setText(mMNode_name);
        }

    }

    @OnClick({R.id.rl_select_way, R.id.rl_select_car, R.id.titlebar_left_ll, R.id.titlebar_right_Txt,
            R.id.rl_dayDate, R.id.rl_dayDate02})
    public void onClick(View view) {
        // This intent serves the approval-flow case; both date cases build a fresh one.
        Intent goToIntent = new Intent();
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                commit();
                break;

            case R.id.rl_select_way:
                // Request code 400 is what onActivityResult matches to read node_name_id and
                // node_name back.
                goToIntent.putExtra("type", "16");
                goToIntent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(goToIntent, 400);

                break;
            case R.id.rl_select_car:
                // carList is emptied and dialogSelect creates mAdapter before loadData runs,
                // because loadData's response appends to carList and calls
                // mAdapter.notifyDataSetChanged. The dialog opens empty and fills when the
                // response arrives.
                carList.clear();
                dialogSelect();
                loadData(1);

                break;
            case R.id.rl_dayDate:
                goToIntent = new Intent(this, DataPickActivity.class);
                // The start picker gets 0 as its "date" extra; the end picker gets the current end
                // text instead.
                goToIntent.putExtra("date", 0);
                startActivityForResult(goToIntent, 1);
                break;
            case R.id.rl_dayDate02:
                String time = mTvDatyDate02.getText().toString().trim();
                if (time == null) {
                    Toast.makeText(this, "起始时间未选择", Toast.LENGTH_SHORT).show();
                } else {
                    goToIntent = new Intent(this, DataPickActivity.class);
                    goToIntent.putExtra("date", time);
                    startActivityForResult(goToIntent, 2);
                }
                break;

        }
    }

    /**
     * 编辑车辆申请
     */
    private void commit() {
        // The remark may be empty; commit checks only the dates, the application id and the flow.
        String remial = mEtRemark.getText().toString().trim();     //申请理由
        String start_date = mTvDatyDate.getText().toString().trim();
        String end_date = mTvDatyDate02.getText().toString().trim();
        // Checks run in order (dates, application id, flow); the first one that fails shows its
        // toast and no request is sent.
        if (TextUtils.isEmpty(start_date) || TextUtils.isEmpty(end_date)) {
            Toast.makeText(this, "未选择时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mItemID == null) {
            Toast.makeText(this, "车辆未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(node_name_id)) {
            Toast.makeText(this, "审批流程未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // Every value goes as a query parameter of a GET; start and end are sent exactly as shown
        // on screen.
        OkHttpUtils.get().url("http://app.example/apis/car/update-apply")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("node_name_id", node_name_id)
                .addParams("car_id", mCar_id)
                .addParams("id", mItemID)
                .addParams("start_time", start_date)
                .addParams("end_time", end_date)
                .addParams("remark", remial)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(UpApplyCarActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                JSONObject obj = JSONObject.parseObject(response);
                // The server's message is shown whether or not the update succeeded.
                String message = obj.getString("message");
                Toast.makeText(UpApplyCarActivity.this, message, Toast.LENGTH_SHORT).show();
                // The server's message shows whatever it says; the screen closes only on success,
                // and the detail that opened it loads the application again.
                if ("200".equals(obj.getString("code"))) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Type 1 asks to confirm leaving the edit, and its right button closes the screen; type 2 only
     * closes the dialog. Both callers in this class pass 1. The left button always just cancels.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView text = (TextView) view.findViewById(R.id.tv_title);
        Button tvLeft = (Button) view.findViewById(R.id.tv_left);
        Button tvRight = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            text.setText(R.string.determine_edit);
        } else if (2 == type) {
            text.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Holds the chosen approval flow id; starts as "" and is set from the intent or the flow
     * chooser. TextUtils.isEmpty treats null and "" alike, so commit blocks until some id is
     * present.
     */
    String node_name_id = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the form as it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1: //起始时间
                        String time1 = data.getStringExtra("date");

                        String et = mTvDatyDate.getText().toString();    //原来日期

                        // The picked date is written only if it differs from the text shown; the
                        // same date returns early.
                        if (!et.equals(time1)) {
                            mTvDatyDate.setText(data.getStringExtra("date"));
                        } else {                          //未发生改变
                            System.out.println("选择未变");
                            return;
                        }
                        break;
                    case 2:  //截止时间
                        String date2 = data.getStringExtra("date");

                        String tv = mTvDatyDate02.getText().toString();  //原来日期

                        if (!tv.equals(date2)) {
                            mTvDatyDate02.setText(data.getStringExtra("date"));
                        } else {                          //未发生改变
                            System.out.println("选择未变");
                            return;
                        }
                        break;
                    case 400: //审批流程
                        // data is checked for null only on this path; both values come from its
                        // extras bundle.
                        if (data != null) {
                            node_name_id = data.getExtras().getString("node_name_id");
                            mTvApprovalFlow.setText(data.getExtras().getString("node_name"));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        dialog(1);
    }


    /**
     * Shared with the dialog's adapter; loadData appends to it and the click handler in
     * dialogSelect reads from it by position.
     */
    private List<ApplyCarInfoBean.ResultBean> carList = new ArrayList<>();

    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView listView = (ListView) view.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        // The height cap uses carList's size when the dialog opens; rows added later do not resize
        // it. With 10 cars the list gets 9 × dip2px(45) pixels, about nine 45dp rows; with 9 or
        // fewer its height is left as laid out.
        ViewGroup.LayoutParams para = listView.getLayoutParams();
        if (carList.size() > 9) {
            para.height = MathUtil.dip2px(this, 45) * 9;
            listView.setLayoutParams(para);
        }

        mAdapter = new CarDialogSelectAdapter(this, carList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row copies that car's model into mTvCarType and its id into mCar_id;
                // the application id in mItemID stays the same.
                mTvCarType.setText(carList.get(position).getXinghao());   //车型型号
                mCar_id = carList.get(position).getId();    //ID
                dialog.cancel();
            }
        });
    }


    /**
     * 请求数据  全部车辆
     */

    private void loadData(int index) {
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // Asks for cars with status "0"; onClick only ever requests page 1.
        OkHttpUtils.get().url("http://app.example/apis/car/list-car")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("status", "0")
                .addParams("page", "" + index)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(UpApplyCarActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        JSONObject obj = JSONObject.parseObject(response);
                        String result = obj.getString("result");
                        List<ApplyCarInfoBean.ResultBean> list = JSON.parseArray(result, ApplyCarInfoBean.ResultBean.class);

                        // The response is appended and mAdapter, the one created by dialogSelect
                        // for the open dialog, is told to redraw.
                        carList.addAll(list);

                        mAdapter.notifyDataSetChanged();
                    }
                });

    }


}
