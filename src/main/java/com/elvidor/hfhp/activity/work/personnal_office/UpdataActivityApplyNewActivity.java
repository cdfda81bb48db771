/*
 * Lets a user edit an existing activity application: it fetches the application's details by item
 * id, fills the form, lets the user re-pick the start and end date-times and the approval flow,
 * then validates the form and posts the edited fields. Each of the start and end values goes from
 * a date picker into a shared date string, then to a time picker that appends the time and writes
 * the text view. Submit reads the text views back, not the calendars. node_name_id is shared
 * state: the detail load sets it first, and the approval-flow chooser replaces it when it returns
 * with request code 400. Leaving by the back key or the title back button goes through a
 * confirmation dialog that finishes the activity.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 活动申请编辑
 */
public class UpdataActivityApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_approval_flow;//审批流程（整行）
    private RelativeLayout rl_apply_starttime;//活动开始时间（整行）
    private RelativeLayout rl_apply_endtime;//活动结束时间（整行）
    private TextView tv_approval_flow;//审批流程
    private TextView tv_start_time;//活动开始时间
    private TextView tv_end_time;//活动结束时间
    private EditText et_theme;//活动主题
    private EditText et_money;//活动预算
    private EditText et_objective;//活动目的
    private EditText et_programme;//活动方案

    private TextView tv_title;//标题
    private LinearLayout ll_goback;//返回
    private TextView tv_right;//右边按钮
    /**
     * Both come from the launching intent; item_id is the detail query key and is sent again as
     * active_id on submit.
     */
    String item_id = "", userid = "";
    /**
     * Captured once at creation and used as the initial date of both date pickers, whatever the
     * text fields already show.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Keep the last picked date; only their year, month and day are set and formatted.
     */
    protected Calendar startCalendar = Calendar.getInstance();
    protected Calendar endCalendar = Calendar.getInstance();
    /**
     * Set by the start date picker in yyyy-MM-dd form; the start time picker drops a time pick
     * while this is empty.
     */
    private String date = "";//活动开始日期
    String startDateTime = "";//活动开始时间
    String datEnd = "";//活动结束日期
    /**
     * Filled by setData and replaced by the chooser result; submit sends it, but its validation
     * checks only the displayed flow name.
     */
    String node_name_id = "";//审批流程id
    String strEnd = "";//活动结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_apply_new);
        item_id = getIntent().getStringExtra("item_id");//活动编号
        userid = getIntent().getStringExtra("userid");
        // initView must come before initEvent, because doTitle inside it assigns ll_goback and
        // tv_right that initEvent registers; load runs last because setData writes into these
        // views.
        initView();
        initEvent();
        load();
    }

    /**
     * 初始化view
     */
    private void initView() {
        doTitle();

        ll_approval_flow = (LinearLayout)findViewById(R.id.ll_approval_flow);//审批流程（整行）
        rl_apply_starttime = (RelativeLayout)findViewById(R.id.rl_apply_starttime);//活动开始时间（整行）
        rl_apply_endtime = (RelativeLayout)findViewById(R.id.rl_apply_endtime);//活动结束时间（整行）
        tv_start_time = (TextView)findViewById(R.id.tv_start_time);//活动开始时间
        tv_end_time = (TextView)findViewById(R.id.tv_end_time);//活动结束时间
        et_theme = (EditText)findViewById(R.id.et_theme);//活动主题
        et_money = (EditText)findViewById(R.id.et_money);//活动预算
        et_objective = (EditText)findViewById(R.id.et_objective);//活动目的
        et_programme = (EditText)findViewById(R.id.et_programme);//活动方案
        tv_approval_flow = (TextView)findViewById(R.id.tv_approval_flow);//审批流程
    }

    /**
     * 初始化Event
     */
    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rl_apply_endtime.setOnClickListener(this);
        rl_apply_starttime.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    /**
     * 标题栏
     */
    private void doTitle() {
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("编辑活动申请");
        ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView)findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * 查看详情接口
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The detail request uses the userid from the intent, whereas submit sends the stored user
        // id from SharedPrefUtil.
        params.put("user_id", userid);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        String url = "http://api.host.example/apis/active/active-detail02";
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Dismissed before parsing so the spinner closes whether or not parsing throws.
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    }else {
                        JsonUtil.toastWrongMsg(UpdataActivityApplyNewActivity.this, json);
                    }
                } catch (Exception e) {
                    // Any JSON error, including a key missing in setData, is only printed; views
                    // set before the failing key keep their new values and later ones keep the
                    // layout text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                UpdataActivityApplyNewActivity.this.toast("请检查网络");
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData(JSONObject json) throws Exception {
        // result is read as text and parsed again; each key below must exist, since getString
        // throws JSONException on a missing key and stops the remaining assignments.
        JSONObject jsonObject = new JSONObject(json.getString("result"));
        et_theme.setText(jsonObject.getString("theme"));//主题
        et_money.setText(jsonObject.getString("budget"));//预算
        // The loaded begin_time and end_time text must match yyyy-MM-dd HH:mm:ss, because submit
        // parses these views as they are unless the user re-picks.
        tv_start_time.setText(jsonObject.getString("begin_time"));//开始时间
        tv_end_time.setText(jsonObject.getString("end_time"));//结束时间
        et_objective.setText(jsonObject.getString("target"));//目的
        et_programme.setText(jsonObject.getString("plan"));//方案
        node_name_id = jsonObject.getString("node_name_id");//审批流程ID
        tv_approval_flow.setText(jsonObject.getString("node_name"));//审批流程
    }

    /**
     * 显示时间
     */
    private void showStartDate() {
        // Opens on today, not on the current start value; onDateSet only stores the formatted
        // date, and the text view changes only after a time is picked.
        DatePickerDialog builder = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, month);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.US);
                        date = sdf.format(startCalendar.getTime());
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today
                .get(Calendar.DAY_OF_MONTH));
        // The time dialog is shown before the date dialog, so the date dialog sits on top: the
        // user picks the date first, then meets the time dialog beneath it, whose listener by then
        // finds date filled.
        showStartTimeDialog();
        builder.show();
    }

    /**
     * 显示时间
     */
    public void showStartTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialogView dialog = new TimePickerDialogView(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Without a picked date the time pick is ignored and the text view keeps
                        // its previous value.
                        if (TextUtils.isEmpty(date)) return;
                        // The minute is zero-padded but the hour is not: hour 9, minute 5 appends
                        // "9:05:00" after the date, and the HH pattern in submit still parses a
                        // single-digit hour.
                        startDateTime = date + " " + hourOfDay + ":"
                                + (minute < 10 ? "0" + minute : minute) + ":00";
                        tv_start_time.setText(startDateTime);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // Runs right after show and before any pick, so it clears the previous combined value; the
        // listener sets it again when a time is chosen.
        startDateTime = "";
    }

    /**
     * 显示时间
     */
    private void showEndDate() {
        // Mirrors showStartDate for the end value, writing endCalendar and datEnd and opening the
        // end time dialog beneath the date dialog.
        DatePickerDialog builder = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int dayOfMonth) {
                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, month);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.US);
                        datEnd = sdf.format(endCalendar.getTime());
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today
                .get(Calendar.DAY_OF_MONTH));
        showEndTimeDialog();
        builder.show();
    }

    /**
     * 显示时间
     */
    public void showEndTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialogView dialog = new TimePickerDialogView(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Same guard as the start time: no picked end date means the time pick
                        // changes nothing.
                        if (TextUtils.isEmpty(datEnd)) return;
                        strEnd = datEnd + " " + hourOfDay + ":"
                                + (minute < 10 ? "0" + minute : minute) + ":00";
                        tv_end_time.setText(strEnd);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.setTitle("请选择时间");
        dialog.show();
        // Clears the previous end value as soon as the dialog opens; only a completed time pick
        // writes it again.
        strEnd = "";
    }

    /**
     * 提交
     */
    private void submit() throws Exception {
        // Values come from the views, so text filled by the detail load counts as entered; the
        // plan is the one field not required.
        String str_approval_flow = tv_approval_flow.getText().toString().trim();//审批流程
        String str_theme = et_theme.getText().toString().trim();//活动主题
        String str_money = et_money.getText().toString().trim();//活动预算
        String str_start_time = tv_start_time.getText().toString().trim();//活动开始时间
        String str_end_time = tv_end_time.getText().toString().trim();//活动结束时间
        String str_objective = et_objective.getText().toString().trim();//活动目的
        String str_programme = et_programme.getText().toString().trim();//活动方案

        // Checks run in this order and stop at the first empty field with its own toast.
        if (TextUtils.isEmpty(str_approval_flow)) {
            toast("请选择审批流程");
            return;
        }else if (TextUtils.isEmpty(str_theme)) {
            toast("请填写活动主题");
            return;
        }else if (TextUtils.isEmpty(str_money)) {
            toast("请填写活动预算");
            return;
        }else if (TextUtils.isEmpty(str_start_time)) {
            toast("请选择活动开始时间");
            return;
        }else if (TextUtils.isEmpty(str_end_time)) {
            toast("请选择活动结束时间");
            return;
        }else if (TextUtils.isEmpty(str_objective)) {
            toast("请填写活动目的");
            return;
        }else {
            //判断结束时间是否大于开始时间
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt1 = df.parse(str_start_time);
            Date dt2 = df.parse(str_end_time);
            // Only a start strictly after the end is rejected; equal start and end times pass.
            if (dt1.compareTo(dt2) > 0){
                toast("结束时间需大于开始时间");
                return;
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Unlike load, the user id here comes from stored preferences rather than the intent.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("active_id", item_id);//活动ID
        params.put("theme", str_theme);
        params.put("budget", str_money);//预算
        params.put("begin_time", str_start_time);//开始时间
        params.put("end_time", str_end_time);//结束时间
        params.put("target", str_objective);//目的
        params.put("plan", str_programme);//方案
        params.put("node_name_id", node_name_id);//审批流程ID
        String url = "http://api.host.example/apis/active/edit-active01";
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Called on every parsed response before the success check; on success the
                    // activity returns RESULT_OK to its caller and closes.
                    JsonUtil.toastWrongMsg(UpdataActivityApplyNewActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                UpdataActivityApplyNewActivity.this.toast("请检查网络");
            }
        });
    }

    /**
     * 弹框
     */
    private void dialog(final int type) {//1编辑 2删除
        View view = View.inflate(this, R.layout.dialog_del, null);
        // These locals shadow the fields of the same names, so only the dialog's own views are
        // changed.
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        }else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        //点击取消
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //点击确定
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    // Finishing here discards unsaved form edits and sets no result.
                    finish();
                    dialog.cancel();
                }else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the current approval flow unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                break;
            case 400://审批流程，选择返回
                if (data == null)
                    break;
                // Both the id and the displayed name are replaced together, so submit sends the id
                // matching the shown flow.
                node_name_id = data.getExtras().getString("node_name_id");
                tv_approval_flow.setText(data.getExtras().getString("node_name"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回
                dialog(1);
                break;
            case R.id.titlebar_right_Txt://提交
                // Exceptions from submit, such as a date that fails to parse, are caught here and
                // only printed.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_apply_starttime://活动开始时间（整行）
                showStartDate();
                break;
            case R.id.rl_apply_endtime://活动结束时间（整行）
                showEndDate();
                break;
            case R.id.ll_approval_flow://审批流程
                Intent chooseType = new Intent();
                // Opens the chooser with the type extra "13" and request code 400, which
                // onActivityResult handles.
                chooseType.putExtra("type", "13");
                chooseType.setClass(UpdataActivityApplyNewActivity.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(chooseType, 400);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        dialog(1);
    }
}
