/*
 * Edits an existing leave request whose fields and approval flow arrive as Intent extras, then
 * submits the changes to the server. onCreate reads the extras and initView binds the views,
 * starts two background requests (available leave time and the approver names) and fills the form
 * from the extras. The start and end pickers each open a time dialog and a date dialog together;
 * the date callback stores the chosen day in a field that the time callback then reads. Submitting
 * runs checkParam, which also copies the shown start and end text into begin_date and end_date,
 * and then LoadData sends every field. Choosing an approval flow opens ChooseApprovalFlowActivity
 * with request code 400, and onActivityResult stores the returned flow.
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
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 年休，调休编辑
 */
public class UpdataPaidLeaveNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback, ly_check_time_type;
    private TextView title, tv_title_right, tv_start_time, tv_end_time, tv_time_type;
    private EditText et_applynum, et_dec_content;
    private RelativeLayout rl_apply_starttime, rl_apply_endtime;
    /**
     * Approvers parsed from the leader response; getLeaderName replaces the whole list and joins
     * the names into tv_per_approver.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
    //审批流
    private TextView mTv_approval_flow,tv_per_approver;
    private RelativeLayout mRl_select_way;
    /**
     * Id of the selected approval flow: starts as the Intent extra, is replaced by the result of
     * request 400, and is sent as node_name_id on submit.
     */
    String node_name_id = "";
    /**
     * Calendar shared by both date callbacks, which set only year, month and day on it before
     * formatting, so the start and end pickers overwrite the same instance.
     */
    protected Calendar mDate = Calendar.getInstance();
    // 年
    private int mYear;
    // 月
    private int mMonth;
    // 日
    private int mDay;
    // 时
    private int mHour;
    // 分
    private int mMinute;
    private Calendar calendar;
    // 字符串日期
    String dateStr = "";
    /**
     * Taken once when the activity is built; both date pickers open on this day.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Filled from Intent extras in onCreate and possibly null. checkParam overwrites begin_date
     * and end_date from the screen, the unit toggle rewrites type, and LoadData rewrites reason.
     */
    String begin_date = "", end_date = "", time = "", type = "", reason = "", item_id = "";
    private TextView tv_paidtime;//可休时长
    /**
     * Start day as yyyy-MM-dd, set by the start date callback; the start time callback does
     * nothing while it is empty.
     */
    private String date = "";
    /**
     * str holds the built start text and datEnd the end day as yyyy-MM-dd, which the end time
     * callback needs.
     */
    String str = "",datEnd="";
    /**
     * Unit toggle state. It starts false, so the first tap always selects days (type "2"),
     * whatever type came in the extras.
     */
    boolean isClick;
    String strEnd = "";
    private String mNode_name;//审批流名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paidleave_apply_new);
        // The extras must be read before initView, because setData, reached from initView, shows
        // them.
        item_id = getIntent().getStringExtra("item_id");
        begin_date = getIntent().getStringExtra("begin_date");
        end_date = getIntent().getStringExtra("end_date");
        time = getIntent().getStringExtra("time");
        type = getIntent().getStringExtra("type");
        reason = getIntent().getStringExtra("reason");
        //审批流
        node_name_id = getIntent().getStringExtra("node_name_id");
        mNode_name = getIntent().getStringExtra("node_name");
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑调休申请");
        tv_title_right =(TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提交");
        //选择抄送人
        RelativeLayout rl_gogn = (RelativeLayout) findViewById(R.id.rl_gogn);
        // This edit screen hides the row for choosing people to copy.
        rl_gogn.setVisibility(View.GONE);
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_paidtime = (TextView) findViewById(R.id.tv_paidtime);
        tv_time_type = (TextView) findViewById(R.id.tv_time_type);
        //审批流
        mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        et_applynum = (EditText) findViewById(R.id.et_applynum);
        et_dec_content = (EditText) findViewById(R.id.et_dec_content);
        //审批流
        mTv_approval_flow.setText(mNode_name);
        //选择审批流
        mRl_select_way.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        ly_check_time_type.setOnClickListener(this);

        // Both requests are asynchronous; setData fills the form at once without waiting for
        // either reply.
        LoadPaidleaveTime();
        getLeaderName();
        setData();
    }

    private void setData() {
        // Each field is set only when its extra is non-null, so missing values leave the layout
        // defaults.
        if (begin_date != null) {
            tv_start_time.setText(begin_date);
        }
        if (end_date != null) {
            tv_end_time.setText(end_date);
        }
        if (reason != null) {
            et_dec_content.setText(reason);
        }
        if (time != null) {
            et_applynum.setText(time);
        }
        if (type != null) {
            // Type "1" shows hours and "2" shows days; any other value leaves the label unchanged.
            if ("1".equals(type)) {
                tv_time_type.setText("小时");
            } else if ("2".equals(type)) {
                tv_time_type.setText("天");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click, but only the approval flow case uses it.
        Intent intent =new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // checkParam must come first: besides validating, it copies the displayed start
                // and end into begin_date and end_date, which LoadData sends.
                if (checkParam()) {
                    LoadData();
                }
                break;
            case R.id.rl_apply_starttime: //选择时间
                showStartDate();
                break;
            case R.id.rl_apply_endtime:
                showEndDate();
                break;
            //选择时长类型
            case R.id.ly_check_time_type:
                // Alternates hours ("1") and days ("2"); the label and type change together, so
                // what is shown matches what is sent.
                if (isClick == true) {
                    isClick = false;
                    tv_time_type.setText("小时");
                    type = "1";
                } else {
                    isClick = true;
                    tv_time_type.setText("天");
                    type="2";
                }
                break;
            case R.id.rl_select_way://选择审批流
                // The chooser receives type "20"; its answer comes back through onActivityResult
                // under request code 400.
                intent.putExtra("type", "20");
                intent.setClass(UpdataPaidLeaveNewActivity.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            default:
                break;
        }
    }
    //加载 可休时长
    private void LoadPaidleaveTime() {
        // GET with the current user and company ids; a successful reply's "result" string is shown
        // as is as the available leave time.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/days-off/reset", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObj)) {
                        String string = jsonObj.getString("result");
                        tv_paidtime.setText(string);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataPaidLeaveNewActivity.this, jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // Reads "message" from the error body; if the body is null or not JSON with
                    // that key, the exception is only printed and no toast appears.
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks before leaving: the left button closes the dialog only, the right one finishes the
     * activity and then closes the dialog.
     */
    private void dialog() {
        View dia_view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dia_view.findViewById(R.id.tv_title);
        Button tv_left = (Button) dia_view.findViewById(R.id.tv_left);
        Button tv_right = (Button) dia_view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dia_view);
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
                finish();
                dialog.cancel();
            }
        });
    }


    //选择开始日期
    private void showStartDate() {
        // The date dialog sets date and the time dialog builds the final text from it, so the user
        // must confirm the day before the time takes effect.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // 日期
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US);

                date = dateFormat.format(mDate.getTime());
                // The chosen day as yyyy-MM-dd, for example year, month index and day become a
                // zero-padded day string, is also passed through DateUtil.DateToLong into dateStr.
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
            }
        },
                today.get(Calendar.YEAR), // 传入年份
                today.get(Calendar.MONTH), // 传入月份
                today.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        // The time dialog is shown before the date dialog, so the date dialog lies above it and
        // the user answers the date first, then the time underneath.
        showStartTimeDialog();
        datePickerDialog.show();
    }

    public void showStartTimeDialog() {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialogView(this,new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                // Cancelling the date on the first use leaves date empty, so the chosen time is
                // ignored; on later uses the previous day is reused.
                if (TextUtils.isEmpty(date)) return;
                String mm;
                // Only minutes are padded: hour 9 and minute 5 give "<day> 9:05:00", while hour 14
                // and minute 30 give "<day> 14:30:00".
                if (minute < 10) {
                    mm = "0" + minute;
                } else {
                    mm = String.valueOf(minute);
                }
                str = date + " " + hourOfDay + ":" + mm + ":00";
                tv_start_time.setText(str);
            }
        },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true); // 是否是二十四小时
        timePickerDialog.setTitle("请选择时间");
        timePickerDialog.show();
        // show() does not wait for the user, so this clears str at once; the listener fills it
        // later when a time is confirmed.
        str = "";
    }

    //结束时间
    private void showEndDate() {
        // Same flow as the start picker, but the day goes into datEnd and the text into strEnd and
        // tv_end_time.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // 日期
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US);

                datEnd = dateFormat.format(mDate.getTime());
                dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
            }
        },
                today.get(Calendar.YEAR), // 传入年份
                today.get(Calendar.MONTH), // 传入月份
                today.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        // Shown before the date dialog so the date dialog sits above it and is answered first.
        showEndTimeDialog();
        datePickerDialog.show();
    }

    public void showEndTimeDialog() {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialogView(this,new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                // With no end day chosen yet, the time is dropped and the end label is left as it
                // was.
                if (TextUtils.isEmpty(datEnd)) return;
                String mm;
                if (minute < 10) {
                    mm = "0" + minute;
                } else {
                    mm = String.valueOf(minute);
                }
                strEnd = datEnd + " " + hourOfDay + ":" + mm + ":00";
                tv_end_time.setText(strEnd);
            }
        },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true); // 是否是二十四小时
        timePickerDialog.setTitle("请选择时间");
        timePickerDialog.show();
        // Cleared immediately after show(); the listener rebuilds strEnd once a time is confirmed.
        strEnd = "";
    }

    /**
     * 获取审批人
     */

    private void getLeaderName() {
        // No progress dialog here; the approver names simply appear when the reply arrives.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://api.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        String name = "";
                        String result = json.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // Names are joined with commas, so approvers A, B and C give "A,B,C"; an
                        // empty list makes get(0) throw, which is caught and leaves the label
                        // unchanged.
                        name = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                name += "," + reportObjeceList.get(i).name;
                            }
                        }
                        tv_per_approver.setText(name);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataPaidLeaveNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Any transport failure shows the same network prompt, and the body is not read.
                toast("请检查网络");
            }
        });
    }

    private boolean checkParam() {
        // The shown text, not the picker fields, is what gets submitted, so values loaded from the
        // extras are sent unchanged if not re-picked.
        begin_date = tv_start_time.getText().toString().trim();
        end_date = tv_end_time.getText().toString().trim();
        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            toast("请选择开始时间");
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            toast("请选择结束时间时间");
            return false;
        }
        if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
            toast("请输入调休时间！！！");
            return false;
        }
        // parse reads only the leading date, so "<day> 9:05:00" compares by day; an end earlier
        // than the start on the same day passes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(begin_date);
            Date date2 = sdf.parse(end_date);
            int result1 = date1.compareTo(date2);
            if (result1 > 0) {
                toast("结束日期小于开始日期");
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 提交调休申请
     */
    private void LoadData() {
        // The reason is re-read from the screen at submit time, replacing the value from the
        // extras.
        reason = et_dec_content.getText().toString().trim();
        String applynum = et_applynum.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // item_id identifies which existing request the server edits; it comes only from the
        // Intent.
        params.put("id", item_id);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id",node_name_id);
        params.put("begin_date", begin_date);
        params.put("end_date", end_date);
        params.put("time", applynum);
        // type is whatever the extras supplied unless the unit toggle was tapped, which sets "1"
        // or "2".
        params.put("type", type);
        params.put("reason", reason);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/days-off/edit-reset02", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(new String(responseBody));
                            if (JsonUtil.isSuccess(jsonObj)) {
                                // The result is set before finishing so the calling screen
                                // receives RESULT_OK and can refresh.
                                setResult(RESULT_OK);
                                ActivityUtil.finish(UpdataPaidLeaveNewActivity.this);

                            } else {
                                JsonUtil.toastWrongMsg(UpdataPaidLeaveNewActivity.this, jsonObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        try {
                            JSONObject object = new JSONObject(new String(responseBody));
                            String message = object.getString("message");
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
            // A cancelled chooser returns something other than RESULT_OK, which keeps the current
            // flow.
            if (resultCode != RESULT_OK) {
                return;
            }
            switch (requestCode) {
                case 400: //选择审批流
                    if(data != null){
                        // The id and the shown name are replaced together, so the flow sent on
                        // submit matches the label.
                        node_name_id = data.getExtras().getString("node_name_id");
                        mTv_approval_flow.setText(data.getExtras().getString("node_name"));
                    }
                    break;
            }
        }
}
