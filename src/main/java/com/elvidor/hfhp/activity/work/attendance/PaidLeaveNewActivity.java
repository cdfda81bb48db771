/*
 * Screen for filing a new time-off-in-lieu request. When it opens, it fetches the user's remaining
 * leave hours and the names of their leaders. The user then picks start and end date-times, enters
 * hours and a reason, and submits. Each picker writes a "yyyy-MM-dd H:mm:00" string into its
 * label, and checkParam copies both label texts into begindate and enddate, which LoadData then
 * sends, so checkParam must run before LoadData, as onClick does. All three server calls are
 * asynchronous GETs whose callbacks update labels, show toasts or close the screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

// 新建调休
public class PaidLeaveNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_left_txt, tv_right_txt, tv_start_time, tv_end_time, time_name, tv_paid_time;
    private EditText et_reason, et_hours;
    /**
     * Shared by both date pickers; each onDateSet overwrites its year, month and day before
     * formatting, so neither picker depends on what the other left there.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    String dateEnd = "";
    /**
     * Supplies the date both pickers open on; it is captured once, when the activity is created.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Filled by getLeaderName from the leader response; only the names are used, to build the
     * label text.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
    /**
     * Filled from the start and end labels in checkParam just before submission; LoadData sends
     * them as begin_date and end_date.
     */
    String begindate = "";
    String enddate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paidleave_new);
        initView();
        setListener();
        // Both requests start together and may finish in either order, since each callback updates
        // only its own label.
        LoadPaidleaveTime();
        getLeaderName();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建调休申请");
        tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        tv_left_txt.setText(R.string.cancel);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText(R.string.complete);
        time_name = (TextView) findViewById(R.id.tv_reportObject);
        tv_start_time = (TextView) findViewById(R.id.tv_sdate);
        tv_end_time = (TextView) findViewById(R.id.tv_edate);
        tv_paid_time = (TextView) findViewById(R.id.tv_paidtime);
        et_reason = (EditText) findViewById(R.id.et_01);
        et_hours = (EditText) findViewById(R.id.et_hours);
        // The phone input type brings up a numeric keypad for the hours field.
        et_hours.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void setListener() {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // checkParam also fills begindate and enddate, so it has to run before LoadData
                // reads them.
                if (checkParam()) {
                    LoadData();
                }
                break;
            case R.id.tv_sdate:
                showStartDate();
                break;
            case R.id.tv_edate:
                showeNDDate();
                break;
        }
    }

    /**
     * 新建调休
     */
    private void LoadData() {
        // The hours text is sent as typed under "time"; locally it is only checked for being
        // non-empty. On success the screen closes, otherwise the server message is toasted and the
        // form stays open.
        String reason = et_reason.getText().toString().trim();
        String hours = et_hours.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("begin_date", begindate);
        params.put("end_date", enddate);
        params.put("reason", reason);
        params.put("time", hours);
        // Both callbacks dismiss this dialog first, so it closes after any reply, even if parsing
        // then throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.server.example/apis/days-off/add-days-off", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        ActivityUtil.finish(PaidLeaveNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(PaidLeaveNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // A missing or non-JSON error body makes this throw; the catch only prints the
                    // trace, so the user sees no message in that case.
                    String msg = new JSONObject(new String(responseBody)).getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取调休时间
     */
    private void LoadPaidleaveTime() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.server.example/apis/days-off/reset", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // The result string is shown exactly as received, with no formatting.
                        String paidTime = json.getString("result");
                        tv_paid_time.setText(paidTime);
                    } else {
                        JsonUtil.toastWrongMsg(PaidLeaveNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    String msg = new JSONObject(new String(responseBody)).getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showStartDate() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the formatted digits ASCII whatever the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                // The start time callback reads date later to build the full start string.
                date = sdf.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date,"yyyy-MM-dd");
            }
        },
                today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));

        // The time dialog is shown before the date dialog, so the date dialog sits on top and is
        // answered first; the time callback then combines the chosen time with date.
        this.showStartTimeDialog();
        dialog.show();
    }

    private String date = "";

    String startDateTime = "";

    public void showStartTimeDialog() {
        final Calendar c = Calendar.getInstance();

        Dialog timePickerDialog = new TimePickerDialogView(
                this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Ignores a time chosen while no start date exists; after a first date
                        // pick, date keeps that value for later openings.
                        if (TextUtils.isEmpty(date)) return;

                        // The hour is not padded but the minute is: 9:05 gives date + " 9:05:00",
                        // and 14:30 gives date + " 14:30:00".
                        startDateTime = date + " " + hourOfDay + ":"
                                + (minute < 10 ? ("0" + minute) : minute) + ":00";

                        tv_start_time.setText(startDateTime);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("请选择时间");
        timePickerDialog.show();
        // Runs as soon as show() returns, before the user picks anything, so it clears the
        // previous value and the callback then sets the new one.
        startDateTime = "";
    }


    private String datEnd = "";
    String strEnd = "";

    private void showeNDDate() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
                // datEnd feeds the end time callback the same way date feeds the start one.
                datEnd = sdf.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date,"yyyy-MM-dd");
            }
        },
                today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));

        // Same stacking as the start pickers: the date dialog is answered first, then the time
        // dialog below it.
        this.showEndTimeDialog();
        dialog.show();
    }

    public void showEndTimeDialog() {
        final Calendar c = Calendar.getInstance();

        Dialog timePickerDialog = new TimePickerDialogView(
                this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Ignores a time chosen while no end date has been picked.
                        if (TextUtils.isEmpty(datEnd)) return;

                        strEnd = datEnd + " " + hourOfDay + ":"
                                + (minute < 10 ? ("0" + minute) : minute) + ":00";

                        tv_end_time.setText(strEnd);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("请选择时间");
        timePickerDialog.show();
        // Cleared right after showing, like startDateTime; the callback later writes the new
        // value.
        strEnd = "";
    }


    /**
     * Asks for confirmation before leaving: the confirm button finishes the activity, and the
     * cancel button only closes the dialog.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button btnCancle = (Button) view.findViewById(R.id.tv_left);
        Button btnSure = (Button) view.findViewById(R.id.tv_right);

        title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
    }

    private boolean checkParam() {
        // Stored even when validation fails, so these always mirror the labels at the last submit
        // attempt.
        begindate = tv_start_time.getText().toString().trim();
        enddate = tv_end_time.getText().toString().trim();
        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            toast("请选择开始时间");
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            toast("请选择结束时间时间");
            return false;
        }
        if (TextUtils.isEmpty(et_hours.getText().toString().trim())) {
            toast("请输入调休时间！！！");
            return false;
        }
        // Parsing with "yyyy-MM-dd" reads only the date part of "yyyy-MM-dd H:mm:00" and ignores
        // the rest, so two times on the same day compare equal and pass in any order.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // If either string fails to parse, the catch skips the order check and the method returns
        // true.
        try {
            Date d1 = sdf1.parse(begindate);
            Date d2 = sdf1.parse(enddate);
            if (d1.compareTo(d2) > 0) {
                toast("结束日期小于开始日期");
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    //获取上级
    private void getLeaderName() {
        // Joins the leader names with commas, so names A, B and C become "A,B,C". An empty result
        // array makes get(0) throw; the catch prints the trace and the label stays unchanged.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.server.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                try {
                    final JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        String Data = json.getString("result");
                        reportObjeceList = JSON.parseArray(Data, AddDayReportActivity.Item.class);
                        String reportobject = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                reportobject += "," + reportObjeceList.get(i).name;
                            }
                        }
                        time_name.setText(reportobject);
                    } else {
                        JsonUtil.toastWrongMsg(PaidLeaveNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure here shows a fixed network message rather than reading the server
                // body, unlike the other two requests.
                toast("请检查网络");
            }
        });
    }
}
