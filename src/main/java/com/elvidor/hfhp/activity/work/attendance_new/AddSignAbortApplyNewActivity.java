/*
 * Lets a user file an attendance-exception request: pick a date, a period type and a reason, add
 * free text, and post it to the server. On creation it fetches the user's leader names and shows
 * them joined by commas. The date picker, the period dialog and the reason list each fill a label
 * and, for period and reason, a field (type, id). Submission reads those fields and labels only
 * after checkParam passes. On success it broadcasts an "approval" intent and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.SignReasonListActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own title-bar buttons and the three selector labels, and
 * keeps the chosen period code and reason id between those dialogs and the final submit.
 */
public class AddSignAbortApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_sign_date, tv_sign_time, tv_sign_reason;
    private TextView tv_title, tv_left_txt, tv_right_txt, time_name;
    private EditText et_reason;
    /**
     * Period code sent as error_type: 1, 2 or 3 from the matching option in dialogChooseType; it
     * stays 1 if the dialog is never used.
     */
    private int type = 1;
    protected Calendar mDate = Calendar.getInstance();
    /**
     * Replaced wholesale by the leader response; its names fill the time_name label.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
    /**
     * Set by the date picker from DateUtil.DateToLong; the submit path reads the date label
     * instead.
     */
    String dateStr = "";
    Calendar today = Calendar.getInstance();
    String reasonName = "";
    /**
     * Reason id from the reason list screen, sent as error_cause; stays empty until a result with
     * code 200 arrives.
     */
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signobort_apply_new);
        // The request is asynchronous, so its handler runs after onCreate returns and initView has
        // assigned time_name.
        getLeaderName();
        initView();
        setListener();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("考勤异常申请");
        tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText("提交");
        time_name = (TextView) findViewById(R.id.tv_reportObject);
        et_reason = (EditText) findViewById(R.id.et_01);
        tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
        tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
        tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);

    }


    private void setListener() {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_sign_time.setOnClickListener(this);
        tv_sign_date.setOnClickListener(this);
        tv_sign_reason.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the reason list with flag "1" and request code 200; the reply is handled in
            // onActivityResult.
            case R.id.tv_sign_reason:
                Intent  intent = new Intent();
                intent.setClass(AddSignAbortApplyNewActivity.this,SignReasonListActivity.class);
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_sdate:
                showStartDate();
                break;
            case R.id.tv_sign_shiduan:
                dialogChooseType();
                break;
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Nothing is sent unless all three selector labels have text.
                if (checkParam()) {
                    completeData();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Checks the labels in order date, period, reason and toasts only the first empty one. The
     * free-text reason is not checked and may be sent empty.
     */
    private boolean checkParam() {
        if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
            toast("请选择异常日期");
            return false;
        } else if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
            toast("请选择异常时段");
            return false;
        } else if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
            toast("请选择异常原因");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, not the request code; a result with code 200 must carry
        // "id" and "name" extras, or reading them throws.
        if (resultCode == 200) {
            id = data.getExtras().getString("id");
            reasonName = data.getExtras().getString("name");
            tv_sign_reason.setText(reasonName);
        }
    }

    /**
     * Each option copies its own text into the period label, sets type to its code and closes the
     * dialog; dismissing the dialog any other way leaves both unchanged.
     */
    private void dialogChooseType() {
        View view = View.inflate(AddSignAbortApplyNewActivity.this, R.layout.do_select_sign_ytpe, null);
        TextView tv_workday = (TextView) view.findViewById(R.id.tv_work_day);
        TextView tv_weekday = (TextView) view.findViewById(R.id.tv_weekend);
        TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
        final Dialog dialog = new Dialog(AddSignAbortApplyNewActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_workday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_sign_time.setText(tv_workday.getText().toString().trim());
                type = 1;
                dialog.cancel();
            }
        });
        tv_weekday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_sign_time.setText(tv_weekday.getText().toString().trim());
                type = 2;
                dialog.cancel();
            }
        });
        tv_holiday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_sign_time.setText(tv_holiday.getText().toString().trim());
                type = 3;
                dialog.cancel();
            }
        });

    }

    /**
     * Loads the leaders for the stored user and company and shows their names joined by commas.
     */
    private void getLeaderName() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.company.example/apis/common/leader", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        String result = object.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // An empty result list makes get(0) throw; the catch below swallows it and
                        // the label keeps its earlier text.
                        String data = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            // Appends the rest after the first, so names a, b, c become "a,b,c".
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                data += "," + reportObjeceList.get(i).name;
                            }
                        }
                        time_name.setText(data);
                    } else {
                        JsonUtil.toastWrongMsg(AddSignAbortApplyNewActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("请检查网络");

            }

        });
    }

    /**
     * Opens a date picker set to the date already in the label, or to today when the label holds
     * no date.
     */
    private void showStartDate() {
        int y = 0;
        int m = 0;
        int d = 0;
        String times = tv_sign_date.getText().toString().trim();
        int l = times.length();
        // Any text longer than four characters is taken as yyyy-MM-dd, the format written at the
        // end of onDateSet.
        if (l > 4) {
            y = Integer.parseInt(times.split("-")[0]);//设置日期的年月日
            m = Integer.parseInt(times.split("-")[1]);
            d = Integer.parseInt(times.split("-")[2]);
        }

        // The label month is 1-based while the picker's is 0-based, hence m - 1: a label month of
        // 7 opens the picker on month index 6. A zero part falls back to today's value.
        DatePickerDialog dateDialog = new DatePickerDialog(AddSignAbortApplyNewActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, monthOfYear);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
                        // The local dateStr shadows the field, so the field is reached through the
                        // outer this.
                        AddSignAbortApplyNewActivity.this.dateStr = DateUtil.DateToLong(dateStr, "yyyy-MM-dd");
                        tv_sign_date.setText(dateStr);

                    }
                }, y == 0 ? today.get(Calendar.YEAR) : y
                , m == 0 ? today.get(Calendar.MONTH) : m - 1, d == 0 ? today
                .get(Calendar.DAY_OF_MONTH) : d);
        dateDialog.show();
    }

    /**
     * Asks before leaving: the left button only closes the dialog, the right one finishes the
     * activity.
     */
    private void dialog() {
        View view = View.inflate(AddSignAbortApplyNewActivity.this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(AddSignAbortApplyNewActivity.this, R.style.friend_dialog);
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
                AddSignAbortApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the exception request; a progress dialog blocks the screen until either callback
     * dismisses it.
     */
    private void completeData() {
        String date = tv_sign_date.getText().toString().trim();
        String reason = et_reason.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        // The date is the yyyy-MM-dd label text, not the dateStr field.
        params.put("error_date", date);
        params.put("error_type", type);
        // The id from the reason list screen; the label check in checkParam only ensures a reason
        // name is shown.
        params.put("error_cause", id);
        params.put("reason", reason);

        final ProgressDialog dlg = ProgressDialog.show(AddSignAbortApplyNewActivity.this, "", "请稍等");
        client.post("http://app.company.example/apis/attendance-error/error-create", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        // Broadcasts action "approval" so receivers of that action can react
                        // before this screen closes.
                        Intent intent = new Intent("approval");
                        sendBroadcast(intent);
                        // On a server-reported error the screen stays open with the message from
                        // JsonUtil.toastWrongMsg.
                        ActivityUtil.finish(AddSignAbortApplyNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(AddSignAbortApplyNewActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Tries to show the server's "message" from the error body; if the body is missing or
            // not JSON with that key, the catch shows the network-check toast instead.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));

                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("请检查网络");
                }

            }

        });

    }

}
