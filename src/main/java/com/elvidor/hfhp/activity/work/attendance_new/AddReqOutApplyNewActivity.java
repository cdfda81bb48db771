/*
 * Android screen for filing an outing request: the user picks a date, a start time, an end time,
 * an approval flow and a reason, then submits them with an HTTP GET. On creation it fetches the
 * user's leaders and shows their names, joined by commas, as approvers. Submitting runs checkParam
 * and then LoadData. checkParam copies the displayed times into starttime and endtime, which
 * LoadData sends, so it must run first. node_name_id comes back from the flow chooser through
 * onActivityResult. A successful submit broadcasts an "approval" intent and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles every clickable row itself through onClick, which dispatches by view id.
 */
public class AddReqOutApplyNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView tv_title_right, title;

    private TextView tv_apply_type;

    private TextView tv_start_time;

    private TextView tv_end_time;

    private Calendar calendar;
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;

    private TextView tv_per_approver;
    /**
     * Replaced as a whole by each successful leader response; it is only read to build the
     * approver label.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();

    /**
     * Overwritten by checkParam before LoadData reads it, so this initial value is never sent.
     */
    String starttime = " ";

    String endtime = "";

    private EditText et_dec_content;

    /**
     * Reused for every date pick; only year, month and day are set on it, and only the date part
     * is formatted.
     */
    protected Calendar mDate = Calendar.getInstance();

    String dateStr = "";
    /**
     * Captured once at creation and used as the date picker's starting point while no date has
     * been chosen.
     */
    Calendar today = Calendar.getInstance();

    private RelativeLayout mRl_select_way;
    private TextView mTv_approval_flow;

    private String type = "0";
    /**
     * Empty until the chooser returns a flow; checkParam refuses to submit while it is empty.
     */
    String node_name_id = "";

    private RelativeLayout rl_apply_starttime, rl_apply_endtime;

    private EditText et_applynum;
    /**
     * Hold the last picked start and end time text; each time dialog clears its field right after
     * showing, and the listener refills it on confirm.
     */
    String str = "";
    String endStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reqout_apply_new);
        initView();
        // Runs once per creation and asynchronously, so the approver label keeps its layout text
        // until the reply arrives.
        getLeaderName();
    }


    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("外出申请");
        tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提交");
        // Hides the rl_gogn row, which this screen does not use.
        RelativeLayout rl_gongshi = (RelativeLayout) findViewById(R.id.rl_gogn);
        rl_gongshi.setVisibility(View.GONE);
        tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        et_dec_content = (EditText) findViewById(R.id.et_dec_content);

        ly_goback.setOnClickListener(this);
        mRl_select_way.setOnClickListener(this);
        tv_apply_type.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Created for every click but only the approval-flow branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // The order matters: checkParam fills starttime and endtime, and LoadData sends
                // those fields.
                if (checkParam()) {
                    LoadData();
                }
                break;

            case R.id.tv_apply_type:
                showOutDate();
                break;

            case R.id.rl_apply_starttime:
                showStartTimeDialog();
                break;
            case R.id.rl_apply_endtime:
                showEndTimeDialog();
                break;
            case R.id.rl_select_way:
                // The chooser receives "18" as its type; the request code 400 is the one
                // onActivityResult matches.
                intent.putExtra("type", "18");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    private void getLeaderName() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        client.get("https://api.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                try {
                    // Decodes the body with the platform default charset.
                    JSONObject json = new JSONObject(new String(data));
                    if (JsonUtil.isSuccess(json)) {

                        String result = json.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);

                        // An empty list makes get(0) throw; the catch below swallows it and the
                        // label stays unchanged. With names A, B and C the loop builds "A,B,C".
                        String userName = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                userName = userName + "," + reportObjeceList.get(i).name;
                            }
                        }
                        tv_per_approver.setText(userName);

                    } else {
                        JsonUtil.toastWrongMsg(AddReqOutApplyNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Shows the same network toast whatever the status code or body.
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                toast("请检查网络");
            }
        });
    }

    private void showOutDate() {

        String s = tv_apply_type.getText().toString().trim();

        int myYear = 0, myMonth = 0, myDay = 0;
        // Text longer than four characters is taken as the yyyy-MM-dd value set by onDateSet and
        // split on "-". The month is decremented below because the picker's months are 0-based.
        // Zeros mean no earlier pick, so today is used.
        if (s.length() > 4) {
            String year = s.split("-")[0];
            myYear = Integer.parseInt(year);
            String month = s.split("-")[1];
            myMonth = Integer.parseInt(month);
            String day = s.split("-")[2];
            myDay = Integer.parseInt(day);
        }
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.US keeps the digits ASCII, so the split and parseInt in showOutDate can
                // read the text back.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);

                String result = dateFormat.format(mDate.getTime());

                // Keeps the DateUtil.DateToLong conversion of the picked date string.
                dateStr = DateUtil.DateToLong(result, "yyyy-MM-dd");

                tv_apply_type.setText(result);
            }

        }, myYear == 0 ? today.get(Calendar.YEAR) : myYear,
                myMonth == 0 ? today.get(Calendar.MONTH) : (myMonth - 1),
                myDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : myDay);

        datePickerDialog.show();
    }

    public void showStartTimeDialog() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        /**
                         * 此处得到选择的时间
                         */
                        str = hourOfDay + ":"
                                + (minute < 10 ? ("0" + minute) : minute);
                        tv_start_time.setText(str);
                    }
                }
                /**
                 * 取得当前时间
                 */
                , c.get(Calendar.HOUR_OF_DAY)
                , c.get(Calendar.MINUTE)
                /**
                 * true表示采用24小时制
                 */
                , true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // show does not block, so this runs before the user picks. If the dialog is cancelled, str
        // stays empty, but tv_start_time keeps its earlier text, and that text is what checkParam
        // reads.
        str = "";
    }

    public void showEndTimeDialog() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        /**
                         * 此处得到选择的时间
                         */
                        endStr = hourOfDay + ":"
                                + (minute < 10 ? ("0" + minute) : minute);
                        tv_end_time.setText(endStr);

                    }
                }
                /**
                 * 取得当前时间
                 */
                , c.get(Calendar.HOUR_OF_DAY)
                , c.get(Calendar.MINUTE)
                /**
                 * true表示采用24小时制
                 */
                , true);
        // Mirrors showStartTimeDialog for the end time, writing endStr and tv_end_time.
        dialog.setTitle("请选择时间");
        dialog.show();
        endStr = "";
    }

    /**
     * 中断编辑
     */
    private void dialog() {
        // Confirmation dialog built from the dialog_del layout; cancel closes it, and ok finishes
        // the activity.
        View view = View.inflate(AddReqOutApplyNewActivity.this, R.layout.dialog_del, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
        Button btn_ok = (Button) view.findViewById(R.id.tv_right);

        tv_content.setText("确定退出编辑吗");

        final Dialog dialog = new Dialog(AddReqOutApplyNewActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddReqOutApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    private boolean checkParam() {
        // These copies are what LoadData sends, so any edit made after validation is not sent
        // until checkParam runs again.
        starttime = tv_start_time.getText().toString().trim();
        endtime = tv_end_time.getText().toString().trim();

        // Checks run in a fixed order (date, start time, end time, flow), and only the first
        // failure is toasted.
        if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
            toast("外出日期不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            toast("外出开始时间为空！");
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            toast("外出结束时间为空！");
            return false;
        }
        if (TextUtils.isEmpty(node_name_id)) {
            toast("未选择审批流");
            return false;
        }
        //　防止参数格式正确但是结束时间小于开始时间
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");

        try {
            Date date1 = df.parse(starttime);
            Date date2 = df.parse(endtime);
            if (date1.compareTo(date2) > 0) {
                toast("结束时间小于开始时间");
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    private void LoadData() {
        String typeTime = tv_apply_type.getText().toString().trim();
        String reason = et_dec_content.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("reason", reason);
        // begin_date and end_date carry only the H:mm time text, and out_date carries the
        // yyyy-MM-dd date.
        params.put("begin_date", starttime);
        params.put("out_date", typeTime);
        params.put("end_date", endtime);

        // Dismissed in both callbacks before the body is inspected.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("https://api.example/apis/work-out/create01", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(data));
                            if (JsonUtil.isSuccess(json)) {

                                // Sends an implicit broadcast with action "approval" before
                                // closing the screen.
                                Intent intent = new Intent("approval");
                                sendBroadcast(intent);
                                ActivityUtil.finish(AddReqOutApplyNewActivity.this);
                            } else {
                                // A server-side rejection leaves the screen open, so the user can
                                // correct the input and resubmit.
                                JsonUtil.toastWrongMsg(AddReqOutApplyNewActivity.this, json);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        try {
                            // Reads a "message" field from the error body. If the body is missing
                            // or is not such JSON, the exception is caught and no toast appears.
                            JSONObject json = new JSONObject(new String(arg2));
                            String message = json.getString("message");
                            toast(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed chooser results leave the previously chosen flow in place.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 400 && data != null) {
            // Stores the id that checkParam requires and LoadData sends, and shows the flow's name
            // in its label.
            node_name_id = data.getExtras().getString("node_name_id");
            mTv_approval_flow.setText(data.getExtras().getString("node_name"));
        }
    }
}
