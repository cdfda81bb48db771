/*
 * Lets the user edit an existing out-of-office request and submit it again. onCreate reads the
 * request's id, date, times, reason and approval node from the launching intent and shows them in
 * the form. A GET request then fills the approver field with leader names. Taps open date or time
 * pickers, or the approval-flow chooser, whose result replaces node_name_id. Submitting runs
 * checkParam, which also copies the shown times into start_time and end_time, and then LoadData
 * posts the form and closes with RESULT_OK on success.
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

public class UpdataReqoutApplyNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title;
    private RelativeLayout mRl_select_way;//选择审批流
    private TextView mTv_approval_flow;//审批流
    private RelativeLayout rl_apply_starttime;
    private RelativeLayout rl_apply_endtime;
    private TextView tv_title_right;// 提交
    private TextView tv_per_approver;//审批人
    private TextView tv_apply_type;//外出日期
    private TextView tv_start_time;//外出开始时间
    private TextView tv_end_time;//外出结束时间
    private EditText et_applynum;
    private EditText et_dec_content;//说明
    /**
     * Holds the leader entries parsed in getLeaderName; it is replaced as a whole by each
     * successful response.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
    /**
     * Starts as the intent's node id and is overwritten by a RESULT_OK reply to request 400;
     * checkParam refuses to submit while it is empty.
     */
    String node_name_id = "";
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private String mNode_name;

    /**
     * Reused by every date pick, so only year, month and day are overwritten and the time-of-day
     * fields keep their values from construction.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    /**
     * Supplies the date picker's initial date when the date text is too short to parse.
     */
    Calendar today = Calendar.getInstance();

    String reqout_date = "";
    /**
     * Seeded from the intent, but checkParam reloads both times from the text views before
     * LoadData sends them, so picker edits reach the server.
     */
    String start_time = "";
    String end_time = "";
    String reason = "";
    String item_id = "";
    //用来记录小时和分钟
    String startStr = "";
    String endStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reqout_apply_new);
        // The extras must be read before initView, because initView copies them into the views; a
        // missing extra yields null.
        item_id = getIntent().getStringExtra("item_id");
        reqout_date = getIntent().getStringExtra("reqout_date");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        reason = getIntent().getStringExtra("reason");
        node_name_id = getIntent().getStringExtra("node_name_id");
        mNode_name = getIntent().getStringExtra("node_name");
        initView();
        // Runs after initView because its callback writes into tv_per_approver, which initView
        // looks up.
        getLeaderName();
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑外出申请");
        tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("提交");

        RelativeLayout rl_gogn = (RelativeLayout) findViewById(R.id.rl_gogn);
        // Hides this row, so it cannot be edited on this screen.
        rl_gogn.setVisibility(View.GONE);

        tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
        rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
        et_dec_content = (EditText) findViewById(R.id.et_dec_content);

        mRl_select_way.setOnClickListener(this);
        tv_apply_type.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        tv_apply_type.setText(reqout_date);
        tv_start_time.setText(start_time);
        tv_end_time.setText(end_time);
        et_dec_content.setText(reason);
        mTv_approval_flow.setText(mNode_name);
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.rl_select_way:
                in.putExtra("type", "18");
                in.setClass(this, ChooseApprovalFlowActivity.class);
                // Request code 400 must match the check in onActivityResult, which is how the
                // chosen node reaches this screen.
                startActivityForResult(in, 400);
                break;
            case R.id.titlebar_right_Txt:
                // checkParam must come first: besides validating, it refreshes start_time and
                // end_time, which LoadData posts.
                if (checkParam()) {
                    LoadData();
                }
                break;
            case R.id.rl_apply_starttime:
                showStartTimeDialog();
                break;
            case R.id.rl_apply_endtime:
                showEndTimeDialog();
                break;
            case R.id.tv_apply_type:
                showOutDate();
                break;
        }
    }

    /**
     * 获取领导名
     **/
    private void getLeaderName() {
        final AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        String path = "http://api.company.example/apis/common/leader";
        http.get(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // On success the "result" field is parsed as a JSON array of Item objects; the
                    // handler's callbacks run on the thread that started the request, here the UI
                    // thread, so the views can be updated directly.
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        // Joins every name with commas, so entries A, B and C show as "A,B,C", and
                        // a single entry shows alone.
                        String name = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                name = name + "," + reportObjeceList.get(i).name;
                            }
                        }
                        tv_per_approver.setText(name);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataReqoutApplyNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                toast("请检查网络");
            }
        });
    }

    /**
     * 外出日期
     **/
    private void showOutDate() {
        String date = tv_apply_type.getText().toString().trim();
        int yea = 0;
        int mon = 0;
        int day = 0;
        // Text longer than four characters is split on "-" as year-month-day. Shorter text keeps
        // all three parts at zero, and each zero makes the picker start at today's value.
        if (date.length() > 4) {
            yea = Integer.parseInt(date.split("-")[0]);
            mon = Integer.parseInt(date.split("-")[1]);
            day = Integer.parseInt(date.split("-")[2]);
        }
        //月份为0-11 所以　月份-1
        DatePickerDialog dialog = new DatePickerDialog(UpdataReqoutApplyNewActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // mDate collects the picked day so it can be formatted back as yyyy-MM-dd,
                        // the same shape showOutDate parses on the next tap.
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, monthOfYear);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Locale.US keeps the digits ASCII, so Integer.parseInt in showOutDate can
                        // read the text back.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String a = sdf.format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(a, "yyyy-MM-dd");
                        tv_apply_type.setText(a);
                    }
                }, yea == 0 ? today.get(Calendar.YEAR) : yea,
                mon == 0 ? today.get(Calendar.MONTH) : mon - 1,
                day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }


    /**
     * 外出开始时间
     **/
    public void showStartTimeDialog() {
        // The picker always opens at the current clock time rather than the time already shown,
        // and uses the 24-hour view.
        final Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the minute is zero-padded, so 9 and 5 become "9:05" and 14 and 30 become
                // "14:30"; checkParam later parses this text with "HH:mm".
                startStr = hourOfDay + ":" + (minute < 10 ? "0" + minute : minute);
                tv_start_time.setText(startStr);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        startStr = "";
    }


    /**
     * 外出结束时间
     **/
    public void showEndTimeDialog() {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Same format as the start time, so the two strings can be compared after parsing
                // in checkParam.
                endStr = hourOfDay + ":" + (minute < 10 ? "0" + minute : minute);
                tv_end_time.setText(endStr);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        endStr = "";
    }

    /**
     * 返回键提示
     **/
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");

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
                finish();
                dialog.cancel();
            }
        });

    }

    /**
     * 提交数据
     **/
    private void LoadData() {
        final AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request id ties this post to the record being edited; the date and reason are read
        // live from the views, while the times come from the fields that checkParam just
        // refreshed.
        params.put("id", item_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("node_name_id", node_name_id);   //选择审批流节点id
        params.put("out_date", tv_apply_type.getText().toString().trim());//外出日期
        params.put("begin_date", start_time);//外出开始时间
        params.put("end_date", end_time);//外出结束时间
        params.put("reason", et_dec_content.getText().toString().trim());//外出说明
        // The progress dialog is dismissed in both callbacks, so it stays up until the server
        // answers or the request fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        String path = "http://api.company.example/apis/work-out/update01";
        http.post(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // RESULT_OK tells the launching screen the edit was saved; it is set
                        // before finishing so the result is delivered with the close.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(UpdataReqoutApplyNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataReqoutApplyNewActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // Tries to show the server's "message" from the error body. A null or non-JSON
                // body throws, and the exception is only printed, so no toast appears.
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String result = json.getString("message");
                    toast(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false at the first empty field, in this order: date, start time, end time, approval
     * node. Each failure shows its own toast. As a side effect it stores the shown times in
     * start_time and end_time.
     */
    private boolean checkParam() {
        start_time = tv_start_time.getText().toString().trim();
        end_time = tv_end_time.getText().toString().trim();
        if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
            toast("外出日期不能为空！");
            return false;
        } else if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            toast("外出开始时间为空！");
            return false;
        } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            toast("外出结束时间为空！");
            return false;
        } else if (TextUtils.isEmpty(node_name_id)) {
            toast("未选择审批流");
            return false;
        } else {
            //判断时间大小
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                Date dateStart = sdf.parse(start_time);
                Date dateEnd = sdf.parse(end_time);
                if (dateStart.compareTo(dateEnd) > 0) {
                    toast("结束时间小于开始时间");
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the previous node id and label in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 400) {
            if (data != null) {
                // Both the id that is submitted and the label that is shown come from the same
                // reply, which keeps them in step.
                node_name_id = data.getExtras().getString("node_name_id");
                mTv_approval_flow.setText(data.getExtras().getString("node_name"));
            }
        }
    }

}
