/*
 * Lets a user fill in and submit an overtime application to a remote API. On creation the views
 * are wired and the current user's approvers are fetched and listed. The user then picks an
 * overtime category from a dialog and sets a start and an end moment through paired date and time
 * pickers. They also enter hours and a reason, and pick an approval flow in a separate screen
 * whose result arrives in onActivityResult. Date pickers write shared date strings that the time
 * pickers later read, and the time labels they fill are what the submit path reads back.
 * Submitting runs checkParam and, only if it passes, LoadData posts the form.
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

public class AddOvertimeApplyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_title_right;
    private TextView tv_per_approver;
    private TextView tv_apply_type;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private RelativeLayout rl_apply_starttime;
    private RelativeLayout rl_apply_endtime;
    private EditText et_applynum;
    private EditText et_dec_content;
    private TextView mTv_approval_flow;
    private RelativeLayout mRl_select_way;

    /**
     * Approvers from the leader lookup; replaced wholesale by the parsed response and only used
     * here to build the approver label.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
    /**
     * Start and end strings sent by LoadData; checkParam copies them from the time labels, so they
     * hold the values to submit only after that check has run.
     */
    String starttime = " ";
    String endtime = "";
    /**
     * One calendar shared by both date pickers; each pick overwrites its year, month and day
     * before formatting, so the previous pick never leaks into the new one.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    /**
     * Captured when the activity is created; both date pickers open at this date rather than at
     * the last chosen one.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Overtime category sent as overtime_type: it stays "0" until an option in dialogOverType sets
     * "1", "2" or "3".
     */
    private String type = "0";
    /**
     * Approval flow id returned by the chooser screen; checkParam refuses to submit while it is
     * empty.
     */
    String node_name_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime_new_apply);
        initView();
        // The approver lookup runs once per creation, asynchronously, while the user is already
        // able to fill in the form.
        getLeaderName();

    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("加班申请");
        tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提交");
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
        tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        RelativeLayout gonggao = (RelativeLayout) findViewById(R.id.rl_gogn);
        gonggao.setVisibility(View.GONE);
        et_applynum = (EditText) findViewById(R.id.et_applynum);
        et_dec_content = (EditText) findViewById(R.id.et_dec_content);
        mTv_approval_flow = ((TextView) this.findViewById(R.id.tv_approval_flow));
        mRl_select_way = (RelativeLayout) this.findViewById(R.id.rl_select_way);
        mRl_select_way.setOnClickListener(this);

        tv_apply_type.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                // checkParam also copies the time labels into starttime and endtime, which
                // LoadData then sends, so the check has to run first.
                if (checkParam()) {
                    LoadData();
                }
                break;
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.rl_select_way:
                // Request code 400 must match the case handled in onActivityResult, or the chosen
                // flow is ignored.
                intent.putExtra("type", "21");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.tv_apply_type:
                dialogOverType();
                break;
            case R.id.rl_apply_starttime:
                showStartDate();

                break;
            case R.id.rl_apply_endtime:
                showEndDate();
                break;
        }
    }

    /**
     * Shows the three category options in a dialog; tapping one copies its text into the category
     * label, sets type to "1" for the work day view, "2" for the weekend view or "3" for the
     * holiday view, and closes the dialog.
     */
    private void dialogOverType() {

        View root = View.inflate(this, R.layout.do_select_overtime_ytpe, null);
        final TextView tv_workday = (TextView) root.findViewById(R.id.tv_work_day);
        final TextView tv_weekday = (TextView) root.findViewById(R.id.tv_weekend);
        final TextView tv_holiday = (TextView) root.findViewById(R.id.tv_holiday);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(root);
        dialog.show();
        tv_workday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_apply_type.setText(tv_workday.getText().toString().trim());
                type = "1";
                dialog.cancel();
            }
        });
        tv_weekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_apply_type.setText(tv_weekday.getText().toString().trim());
                type = "2";
                dialog.cancel();
            }
        });
        tv_holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                tv_apply_type.setText(tv_holiday.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    /**
     * Confirms leaving the form: the left button only closes the dialog, while the right one
     * finishes the activity and discards anything entered.
     */
    private void dialog() {
        View root = View.inflate(this, R.layout.dialog_del, null);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);  //标题
        Button btn_left = (Button) root.findViewById(R.id.tv_left);
        Button btn_right = (Button) root.findViewById(R.id.tv_right);
        tvTitle.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(root);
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
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Selected start date as yyyy-MM-dd, written by the start date picker and read by the start
     * time picker; it stays empty until a date is chosen.
     */
    private String date = "";
    /**
     * Full start text built by the time listener and shown in the start label.
     */
    String startStr = "";

    private void showStartDate() {

        // The picker opens at today's date; its listener overwrites mDate and formats it with a US
        // locale so the digits do not follow the device locale.
        DatePickerDialog dialog = new DatePickerDialog(
                AddOvertimeApplyActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, monthOfYear);
                        mDate.set(Calendar.DATE, dayOfMonth);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        date = format.format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
                    }
                }, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));

        // The time dialog is shown before the date dialog, so the date dialog sits on top and is
        // answered first; the time listener depends on that because it reads date.
        showStartTimeDialog();
        dialog.show();
    }

    public void showStartTimeDialog() {
        Calendar c = Calendar.getInstance();
        Dialog dialog = new TimePickerDialogView(AddOvertimeApplyActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Without a chosen date the picked time is dropped and the label keeps its
                        // previous text.
                        if (TextUtils.isEmpty(date)) return;
                        // Minutes are padded but the hour is not: hour 9 and minute 5 give the
                        // date followed by " 9:05:00", which checkParam's HH:mm:ss pattern still
                        // parses.
                        startStr = date + " " + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":00";

                        tv_start_time.setText(startStr);

                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // This runs right after the dialog is shown, before the user picks, so it only clears the
        // previous value; the listener fills it in later.
        startStr = "";
    }

    /**
     * End-side counterparts of date and startStr, filled by showEndDate and showEndTimeDialog in
     * the same way.
     */
    private String datEnd = "";
    String strEnd = "";

    /**
     * Same sequence as showStartDate: the time dialog lies under the date dialog, and the chosen
     * day lands in datEnd.
     */
    private void showEndDate() {
        DatePickerDialog dialog = new DatePickerDialog(
                AddOvertimeApplyActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, monthOfYear);
                        mDate.set(Calendar.DATE, dayOfMonth);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        datEnd = format.format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
                    }
                }, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));

        showEndTimeDialog();
        dialog.show();
    }

    public void showEndTimeDialog() {
        Calendar c = Calendar.getInstance();
        Dialog dialog = new TimePickerDialogView(
                AddOvertimeApplyActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // A time picked before any end date is ignored; otherwise, as on the start side,
                // hour 18 and minute 0 give the date followed by " 18:00:00".
                if (TextUtils.isEmpty(datEnd)) return;
                strEnd = datEnd + " " + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":00";
                tv_end_time.setText(strEnd);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // Cleared as soon as the dialog opens; the listener sets it once the user confirms a time.
        strEnd = "";

    }


    /**
     * Fetches the current user's leaders for the company with a GET and shows their names joined
     * by commas, so leaders A, B and C appear as "A,B,C".
     */
    private void getLeaderName() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://api.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jsonObject)) {

                        String result = jsonObject.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // An empty result list makes get(0) throw; the catch below only logs it,
                        // so the approver label keeps its previous text.
                        String approverName = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int j = 1; j < reportObjeceList.size(); j++) {
                                approverName = approverName + "," + reportObjeceList.get(j).name;
                            }
                        }
                        tv_per_approver.setText(approverName);
                    } else {
                        // A response that is not a success shows the server's message through
                        // JsonUtil, while a network failure only shows a generic toast.
                        JsonUtil.toastWrongMsg(AddOvertimeApplyActivity.this, jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                toast("请检查网络");
            }
        });


    }

    /**
     * Posts the form and must run after checkParam, which fills starttime and endtime. A progress
     * dialog covers the screen until either callback dismisses it.
     */
    private void LoadData() {
        String overtime_hour = et_applynum.getText().toString().trim();
        String reason = et_dec_content.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("overtime_type", type);
        params.put("begin_time", starttime);
        params.put("end_time", endtime);
        params.put("overtime_hour", overtime_hour);
        params.put("reason", reason);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/overtime/overtime-create01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jsonObject)) {

                        // On success a broadcast with action "approval" notifies any receiver
                        // registered for it, then the activity closes.
                        Intent intent = new Intent("approval");
                        sendBroadcast(intent);

                        ActivityUtil.finish(AddOvertimeApplyActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(AddOvertimeApplyActivity.this, jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // On failure the body is parsed for a message field; if that parsing throws, only
                // a stack trace is printed and the user sees no toast.
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String mes = jsonObject.getString("message");
                    toast(mes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Checks in order the category label, start, end, hours and approval flow; the first empty one
     * shows its toast and stops the submit. The reason field is not required.
     */
    private boolean checkParam() {
        starttime = tv_start_time.getText().toString().trim();
        endtime = tv_end_time.getText().toString().trim();
        if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
            toast("请选择加班日期类型");
            return false;
        }

        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            toast("请选择加班开始时间");
            return false;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            toast("请选择加班结束时间");
            return false;
        }
        if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
            toast("加班小时数不能为空");
            return false;
        }

        if (TextUtils.isEmpty(node_name_id)) {
            toast("未选择审批流");
            return false;
        }

        // Start and end are compared as yyyy-MM-dd HH:mm:ss. Only a start later than the end is
        // rejected, so equal times pass, and a text that fails to parse skips the comparison and
        // the form is accepted.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateNow = format.parse(starttime);
            Date begin = format.parse(endtime);
            if (dateNow.compareTo(begin) > 0) {
                toast("结束日期需大于开始日期");
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as leaving the chooser without picking, returns
        // here and keeps the current flow selection.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            case 400:
                if (data != null) {
                    // Both extras come from the chooser: node_name_id feeds the submit check and
                    // the request, while node_name is only displayed.
                    node_name_id = data.getExtras().getString("node_name_id");
                    mTv_approval_flow.setText(data.getExtras().getString("node_name"));
                }

                break;
            default:
        }
    }
}
