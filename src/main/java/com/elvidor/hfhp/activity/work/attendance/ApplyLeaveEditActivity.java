/*
 * Lets the user edit or delete an existing leave application whose fields arrive as intent extras.
 * onCreate copies the extras into fields, fills the form, wires clicks to onClick and asks the
 * server for the leader names shown on the form. The right title text validates the form with
 * checkParam and then sends the edited values through LoadData. The delete button and the left
 * title text each open a confirmation dialog first. Start and end times are built from a date
 * picker followed by a time picker, sharing the date, datEnd, str, strEnd and mDate fields, and a
 * new leave type comes back from ApplyLeaveTypeActivity through onActivityResult.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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

public class ApplyLeaveEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_left_txt, tv_right_txt, time_name, tv_out_date, tv_start_time, tv_end_time;
    private EditText et_hours, et_reason;
    private Button btn_delete;
    /**
     * Server id of the chosen leave type; seeded from the leave_config_id extra, replaced when a
     * type is picked in onActivityResult, and sent as leave_config_id.
     */
    private String leaveTypeId = "";
    private String name = "";
    /**
     * Id of the leave record being edited, from the id extra; both the modify and delete requests
     * send it as leave_id.
     */
    private String id = "";
    /**
     * Shared by both date picker callbacks, which each overwrite its year, month and day before
     * formatting it as yyyy-MM-dd.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    /**
     * Captured when the activity is created; its date is the initial selection of both date
     * pickers.
     */
    Calendar today = Calendar.getInstance();
    private int mHour;
    private int mMinute;
    private int mYear;
    private int mMonth;
    /**
     * 几日
     */
    private int mDay;
    /**
     * Leader entries parsed in getLeaderName; only their name values are used, joined for display.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
    /**
     * These five fields hold the intent values and are used only to prefill the form in initView;
     * getStringExtra gives null for a missing key.
     */
    private String applyleaveType="";
    private String startTime="";
    private String endTime="";
    private String hours="";
    private String reason="";
    private Calendar calendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyleave_new);
        // Each extra is read by exact key; the leave type label comes from applyleaveType while
        // its id comes from leave_config_id.
        id = getIntent().getStringExtra("id");
        startTime = getIntent().getStringExtra("startTime");
        applyleaveType = getIntent().getStringExtra("applyleaveType");
        endTime = getIntent().getStringExtra("endTime");
        hours = getIntent().getStringExtra("hours");
        reason = getIntent().getStringExtra("reason");
        leaveTypeId = getIntent().getStringExtra("leave_config_id");

        // initView must run before setListener, because setListener registers on the views that
        // initView looks up.
        initView();
        setListener();
        getLeaderName();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑请假申请");
        tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText(R.string.complete);
        time_name = (TextView) findViewById(R.id.tv_reportObject);
        tv_out_date = (TextView) findViewById(R.id.tv_outdate);
        et_hours = (EditText) findViewById(R.id.et_hours);
        // Phone input type brings up a numeric-style keyboard for the hours field.
        et_hours.setInputType(InputType.TYPE_CLASS_PHONE);
        btn_delete = (Button) findViewById(R.id.btn_del);
        // The delete button is shown because this screen edits a record that already exists.
        btn_delete.setVisibility(View.VISIBLE);
        tv_start_time = (TextView) findViewById(R.id.tv_sdate);
        tv_end_time = (TextView) findViewById(R.id.tv_edate);
        et_reason = (EditText) findViewById(R.id.et_01);

        // Prefill the form; checkParam later reads start and end back from these TextViews, not
        // from the startTime and endTime fields.
        tv_out_date.setText(applyleaveType);
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
        et_hours.setText(hours);
        et_reason.setText(reason);

    }

    private void setListener() {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_out_date.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views registered in setListener are routed by id: the right title text submits after
        // validation, the left one asks before leaving, and the leave type label opens the type
        // list for a result.
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                if (checkParam()){
                    LoadData();
                }

                break;
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.btn_del:
                dialogDetele();
                break;
            case R.id.tv_sdate:
                showStartDate();
                break;
            case R.id.tv_edate:
                showeNDDate();
                break;

            case R.id.tv_outdate:
                Intent intent = new Intent();
                intent.setClass(this, ApplyLeaveTypeActivity.class);
                // Request code 200 is not checked in onActivityResult, which accepts any RESULT_OK
                // reply that carries data.
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the displayed start and end into starttime and endtime, then rejects empty hours, an
     * empty start or end, and an end earlier than the start. Equal times pass because only
     * compareTo greater than zero fails. The picker writes unpadded hours such as 9:05:00, and HH
     * still parses a one-digit hour.
     */
    private boolean checkParam() {

        // These assignments are what LoadData sends, so checkParam must run before every LoadData
        // call.
        starttime = tv_start_time.getText().toString().trim();
        endtime = tv_end_time.getText().toString().trim();

        if (TextUtils.isEmpty(et_hours.getText().toString().trim())){
            toast("请填写请假小时！！！");
            return false;
        }
        if (TextUtils.isEmpty(starttime)){
            toast("请选择开始时间");
            return false;
        }
        if (TextUtils.isEmpty(endtime)) {
            toast("请选择结束时间");
            return false;
        }

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1=sdf.parse(starttime);
            Date dt2=sdf.parse(endtime);
            // Example: start at 14:00:00 and end at 9:30:00 on the same date give compareTo
            // greater than zero, so the toast is shown and submission stops.
            if (dt1.compareTo(dt2)>0){
                toast("结束时间需大于开始时间");
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the leave type picker is started for a result, so any OK reply is read as its
        // leaveTypeId and name; a cancel keeps the previous type.
        if (resultCode == RESULT_OK && data != null) {
            leaveTypeId = data.getExtras().getString("leaveTypeId");
            name = data.getExtras().getString("name");
            tv_out_date.setText(name);
        }
    }

    /**
     * Hold the start and end strings set by checkParam; their initial values are replaced before
     * each submit.
     */
    String starttime = " ";
    String endtime = "";
    /**
     * Sends the edited leave to the modify endpoint as GET query parameters, with a progress
     * dialog until either callback dismisses it. A success flag in the reply closes the screen;
     * otherwise the server's error is shown by JsonUtil.
     */
    private void LoadData() {
        // These locals shadow the reason and hours fields, so the typed values, not the intent
        // values, are sent.
        String reason = et_reason.getText().toString().trim();
        String hours =  et_hours.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("leave_id", id);
        params.put("leave_config_id", leaveTypeId);
        params.put("reason", reason);
        params.put("begin_date", starttime);
        params.put("end_date", endtime);
        params.put("hours", hours);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.office.example/apis/user-leave/leave-modify", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // A body that is not JSON is caught below and only printed, leaving the screen
                    // open.
                    JSONObject object = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(object)) {
                        ActivityUtil.finish(ApplyLeaveEditActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(ApplyLeaveEditActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // On failure the body may be absent or not JSON; the resulting exception is
                    // caught and no message is shown.
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Deletes the leave by leave_id with the same progress and error handling as LoadData; on
     * success it opens ApplyLeaveActivity before finishing this screen.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("leave_id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.office.example/apis/user-leave/leave-delete", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(object)) {
                        ActivityUtil.startActivity(ApplyLeaveEditActivity.this, ApplyLeaveActivity.class);
                        ActivityUtil.finish(ApplyLeaveEditActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(ApplyLeaveEditActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * date is set by the start date callback, and str is the full start text built from it in the
     * time callback.
     */
    String str = "";
    private String date = "";

    /**
     * 开始日期的日期对话框
     */
    private void showStartDate() {
        // Both pickers open preset to today's date and the current time. showStartTimeDialog is
        // called before dialog.show, so the date dialog is shown after the time dialog; the date
        // callback fills date, which the time callback then needs.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the formatted digits ASCII whatever the device locale is.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = format.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        showStartTimeDialog();
        dialog.show();
    }

    /**
     * 开始日期的时间对话框
     */
    public void showStartTimeDialog() {
        final Calendar mCalendar = Calendar.getInstance();
        Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Without a chosen date the picked time is ignored and the start text keeps its
                // previous value.
                if (TextUtils.isEmpty(date)) return;
                // Minutes are zero padded but hours are not: hour 9 and minute 5 give the date
                // followed by 9:05:00.
                str = date + " " + hourOfDay + ":" + ((minute < 10) ? "0" + minute : minute) + ":00";
                tv_start_time.setText(str);
            }

        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // show does not block, so str is cleared before the user picks; the callback rebuilds it
        // on each pick.
        str="";
    }
    /**
     * datEnd and strEnd play the roles of date and str for the end time.
     */
    String datEnd = "";

    /**
     * 结束日期的日期对话框
     */
    private void showeNDDate() {
        // Same flow as showStartDate, but the callback stores the formatted date in datEnd; it
        // writes the same mDate used by the start picker.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                datEnd = format.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showEndTimeDialog();
        dialog.show();
    }

    String strEnd = "";

    /**
     * 结束日期的时间对话框
     */
    public void showEndTimeDialog() {
        final Calendar mCalendar = Calendar.getInstance();
        Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Without a chosen end date the picked time is ignored and the end text keeps its
                // previous value.
                if (TextUtils.isEmpty(datEnd)) return;

                // Built like the start text, for example the end date followed by 18:00:00 for
                // hour 18 and minute 0.
                strEnd = datEnd + " " + hourOfDay + ":" + ((minute < 10) ? "0" + minute : minute) + ":00";
                tv_end_time.setText(strEnd);

            }

        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // Cleared right after show, before the callback rebuilds it.
        strEnd="";
    }

    /**
     * 获取领导与分管领导的姓名
     */
    private void getLeaderName() {
        // Fetches the leaders of the current user and company and shows their names in time_name;
        // this request uses user_id and company_id, unlike the userid and companyid of the other
        // two.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.office.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(object)) {
                        String result = object.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // An empty result throws at get(0); the catch below absorbs it and the
                        // label keeps its layout text.
                        String str = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            // Joins the remaining names with commas: names A, B and C give A,B,C,
                            // and a single entry skips the loop.
                            for (int j = 1; j < reportObjeceList.size(); j++) {
                                str = str + "," + reportObjeceList.get(j).name;
                            }
                        }

                        time_name.setText(str);
                    } else {
                        JsonUtil.toastWrongMsg(ApplyLeaveEditActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any network or HTTP failure shows the same generic toast, and the leader label
                // stays as it was.
                toast("请检查网络");

            }
        });
    }

    /**
     * Confirms leaving without saving: the right button finishes the activity, the left one only
     * closes the dialog. It reuses the dialog_del layout with its own title.
     */
    private void dialog() {
        final View entryView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) entryView.findViewById(R.id.tv_title);
        Button btn_left = (Button) entryView.findViewById(R.id.tv_left);
        Button btn_right = (Button) entryView.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(entryView);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing discards the form; nothing is sent to the server.
                finish();
                dialog.cancel();
            }
        });

    }

    /**
     * Same dialog_del layout as dialog(), titled for deletion; deleteData runs only after the
     * right button is pressed.
     */
    private void dialogDetele() {
        final View entryView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) entryView.findViewById(R.id.tv_title);
        Button btn_left = (Button) entryView.findViewById(R.id.tv_left);
        Button btn_right = (Button) entryView.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(entryView);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteData();
                // The dialog closes at once while the delete request runs under its own progress
                // dialog.
                dialog.cancel();
            }
        });

    }

}
