/*
 * Edits an existing activity application, identified by the "ID" intent extra. On creation it
 * fetches that record to prefill the form, and separately fetches the approver names to display.
 * Each of the start and end times is picked with a date dialog and then a time dialog; the two
 * share a date field to build the time text. Submitting checks the required fields and the time
 * order, then posts the edits. Deleting sends the ID after a confirmation dialog. Both close the
 * screen with RESULT_OK when the server reports success, and leaving the screen always goes
 * through a confirmation dialog first.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改活动申请
 */
public class UpdataActivityApplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_right;
    /**
     * Filled only by loadReceiverPerson; submit refuses to send while this text is empty, so an
     * empty approver list blocks saving.
     */
    private TextView tv_reportObject;//审批人
    private TextView tv_sDate;//活动开始日期
    private TextView tv_eDate;//活动结束日期
    private LinearLayout ll_sDate;//活动开始time的布局
    private LinearLayout ll_eDate;//活动结束time的布局
    private EditText et_theme;//活动主题
    private EditText et_money;//活动预算
    private EditText et_objective;//活动目的
    private EditText et_programme;//活动计划安排

    /**
     * Record key taken from the launching intent and sent as active_id by load, submit and del;
     * all three depend on it being set before initView runs.
     */
    String ID="";
    private Button btn_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_apply);
        // Read before load() is called, because load sends this value as active_id.
        ID=getIntent().getStringExtra("ID");
        initView();
        initEvent();
        // The detail request and the approver request run in parallel, so their responses may
        // arrive in either order; each one writes to different views.
        load();
        loadReceiverPerson();
    }

    private void initView() {
        doTitle();
        tv_reportObject= (TextView) findViewById(R.id.tv_reportObject);
        ll_sDate= (LinearLayout) findViewById(R.id.ll_sDate);
        ll_eDate= (LinearLayout) findViewById(R.id.ll_eDate);
        tv_sDate= (TextView) findViewById(R.id.tv_sDate);
        tv_eDate= (TextView) findViewById(R.id.tv_eDate);
        et_theme= (EditText) findViewById(R.id.et_theme);
        et_money= (EditText) findViewById(R.id.et_money);
        et_objective= (EditText) findViewById(R.id.et_objective);
        et_programme= (EditText) findViewById(R.id.et_programme);
        btn_del= (Button) findViewById(R.id.btn_del);
        // The layout is shared with the add screen, so the delete button is revealed only here.
        btn_del.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_sDate.setOnClickListener(this);
        ll_eDate.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title= (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑活动申请");
        ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right= (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);
    }
    /**
     * Prefills the form from the server. The progress dialog is dismissed in both callbacks, so it
     * closes on any response or failure. Bad JSON is caught and only printed, which leaves the
     * form empty.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("active_id", ID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/active/active-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(jobj)) {
                        // setData throws if a key is missing, so the fields set before that key
                        // stay filled and the rest stay empty; the catch below absorbs the error.
                        setData(jobj);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataActivityApplyActivity.this, jobj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }

        }
        );
    }

    private void setData(JSONObject jobj) throws Exception {
        // The "result" value is read as a string and parsed again as its own object, so the
        // response nests the record under that key.
        JSONObject jobj2=new JSONObject(jobj.getString("result"));
        et_theme.setText(jobj2.getString("theme"));
        et_money.setText(jobj2.getString("budget"));
        // The server's begin_time and end_time go straight into the date views, so submit later
        // parses them with "yyyy-MM-dd HH:mm:ss" unless the user picks new times.
        tv_sDate.setText(jobj2.getString("begin_time"));
        tv_eDate.setText(jobj2.getString("end_time"));
        et_objective.setText(jobj2.getString("target"));
        et_programme.setText(jobj2.getString("plan"));
    }

    /**
     * Loads the approvers for type "3" without a progress dialog. An empty list shows the
     * tv_remind hint and leaves tv_reportObject blank, which later stops submit with the "set
     * approval rights" toast.
     */
    private void loadReceiverPerson() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "3");
        client.get("http://app.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject jobj = new JSONObject(new String(response));
                    String result = jobj.getString("result");
                    List<ApprovalPerBean> approvalLstBeen = JSON.parseArray(result, ApprovalPerBean.class);
                    if (0 == approvalLstBeen.size()) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Joins the names with commas, starting from the first entry. For example,
                        // names A, B and C give "A,B,C", and a single name gives just that name.
                        String reportObject = approvalLstBeen.get(0).getName();
                        if (approvalLstBeen.size() > 1) {
                            for (int i = 1; i < approvalLstBeen.size(); i++) {
                                reportObject = reportObject + "," + approvalLstBeen.get(i).getName();
                            }
                        }
                        tv_reportObject.setText(reportObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("请检查网络");
            }

        }
        );
    }

    /**
     * Both pickers always open on this date. Created once with the activity, it is not refreshed
     * if the screen stays open past midnight.
     */
    Calendar today= Calendar.getInstance();
    /**
     * Each calendar keeps the last date picked for its side across reopenings. Hour and minute
     * come from the time dialog instead.
     */
    protected Calendar startCalendar= Calendar.getInstance();
    protected Calendar endCalendar= Calendar.getInstance();
   /**
    * The picked start date as "yyyy-MM-dd". The time listener reads it, so a time chosen before
    * any date is ignored.
    */
   private String startDate="";
    String startTimeText="";

    /**
     * The time dialog is created and shown before the date dialog, so the date dialog sits on top
     * and is answered first. That order sets startDate before onTimeSet reads it. If the user
     * dismisses the date dialog, the time is combined with the previous startDate if one exists.
     */
    private void showStartDate() {

        DatePickerDialog startdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Locale.US keeps the digits ASCII whatever the device locale, so submit can parse
                // the string back.
                startDate = dateFormat2.format(startCalendar.getTime());
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showStartTimeDialog();
        startdialog.show();

    }
    /**
     * Builds the final start text, for example hourOfDay 9 and minute 5 give startDate + "
     * 9:05:00". The minute is padded to two digits, but the hour is not.
     */
    public void showStartTimeDialog() {
        final Calendar c = Calendar.getInstance();
        Dialog dialog=new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Without a picked date there is nothing to combine, so the previous tv_sDate text
                // stays, whether that is server data or an earlier pick.
                if (TextUtils.isEmpty(startDate)) return;

                startTimeText=startDate+" "+hourOfDay+":"+(minute < 10 ? "0" + minute : minute) + ":00";
                tv_sDate.setText(startTimeText);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        dialog.setTitle("请选择时间");
        dialog.show();
        // Runs right after show() returns, before the user answers; the listener sets the text
        // again when a time is set.
        startTimeText="";
    }
    /**
     * Same role as startDate, for the end side; read by showEndTimeDialog's listener.
     */
    private String endDate="";
    String endTimeText="";
    /**
     * Same dialog ordering as showStartDate: the time dialog goes under the date dialog so endDate
     * is set before onTimeSet runs.
     */
    private void showEndDate() {

        DatePickerDialog startdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endCalendar.set(Calendar.YEAR, year);
                endCalendar.set(Calendar.MONTH, monthOfYear);
                endCalendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                endDate = dateFormat2.format(endCalendar.getTime());
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showEndTimeDialog();
        startdialog.show();
    }
    /**
     * Same as showStartTimeDialog, for the end side: endDate + " H:mm:00" goes into tv_eDate only
     * once endDate is non-empty.
     */
    public void showEndTimeDialog() {
        final Calendar c = Calendar.getInstance();
        Dialog dialog=new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (TextUtils.isEmpty(endDate)) return;

                endTimeText=endDate+" "+hourOfDay+":"+(minute < 10 ? "0" + minute : minute) + ":00";
                tv_eDate.setText(endTimeText);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        dialog.setTitle("请选择时间");
        dialog.show();
        endTimeText="";
    }

    /**
     * Checks the fields in a fixed order and shows only the first failing toast. The plan text is
     * the only field allowed to be empty. Then it posts the edited record under the same
     * active_id.
     */
    private void submit() throws Exception{
        String reportObject = tv_reportObject.getText().toString().trim();//审批人
        String theme = et_theme.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String sTime = tv_sDate.getText().toString().trim();
        String eTime = tv_eDate.getText().toString().trim();
        String objective = et_objective.getText().toString().trim();
        String programme = et_programme.getText().toString().trim();

        if (TextUtils.isEmpty(reportObject)) {
            toast("请管理员设置财务审批权限");
            return;
        }
        if (TextUtils.isEmpty(theme)) {
            toast("请填写活动主题");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写活动预算");
            return;
        }
        if (TextUtils.isEmpty(sTime)) {
            toast("请选择活动开始时间");
            return;
        }
        if (TextUtils.isEmpty(eTime)) {
            toast("请选择活动结束时间");
            return;
        }
        if (TextUtils.isEmpty(objective)) {
            toast("请填写活动目的");
            return;
        }

        // With a ParsePosition, parse returns null on unreadable text instead of throwing, which
        // is why null is checked next.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sDate = sdf.parse(sTime, new ParsePosition(0));
        Date eDate = sdf.parse(eTime, new ParsePosition(0));
        if (sDate == null || eDate == null) {
            toast(sDate == null ? "请选择活动开始时间" : "请选择活动结束时间");
            return;
        }
        // Only a start strictly after the end is rejected; equal start and end times pass.
        if (sDate.compareTo(eDate)>0){
            toast("结束时间需大于开始时间");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("active_id", ID);
        params.put("theme", theme);
        params.put("budget", money);
        params.put("begin_time", sTime);
        params.put("end_time", eTime);
        params.put("target", objective);
        params.put("plan", programme);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/active/edit-active01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(response));
                    // The server message is passed to toastWrongMsg whatever the outcome; only a
                    // success result sets RESULT_OK and closes the screen, so a failure keeps the
                    // user's edits on screen.
                    JsonUtil.toastWrongMsg(UpdataActivityApplyActivity.this, jobj);
                    if (JsonUtil.isSuccess(jobj)) {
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
                toast("请检查网络");
            }

        }
        );
    }

    /**
     * Called only from the confirm button of dialog(2). Like submit, it hands the response to
     * toastWrongMsg and closes with RESULT_OK only when isSuccess holds.
     */
    private void del(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("active_id", ID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/active/delete-active", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    JSONObject jobj = new JSONObject(new String(response));
                    JsonUtil.toastWrongMsg(UpdataActivityApplyActivity.this, jobj);
                    if (JsonUtil.isSuccess(jobj)) {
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
                toast("请检查网络");
            }

        }
        );
    }

    /**
     * Shows a two-button confirmation. A type of 1 asks about leaving the edit and finishes on
     * confirm; 2 asks about deleting and calls del. Any other type leaves the title unset, and the
     * confirm button does nothing.
     */
    private void dialog(final int type) {
        View viewDialog = View.inflate(this, R.layout.dialog_del, null);

        TextView tv_title=(TextView) viewDialog.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) viewDialog.findViewById(R.id.tv_left);
        Button btn_delete = (Button) viewDialog.findViewById(R.id.tv_right);
        if (1==type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2==type){
            tv_title.setText(R.string.determine_delete);
        }
        // The dialog is final so both button listeners below can cancel this same instance.
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(viewDialog);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1==type) {
                    // finish() just closes without setting a result, so the caller gets the
                    // default result rather than RESULT_OK.
                    finish();
                    dialog.cancel();
                } else if (2==type){
                    // The dialog is cancelled at once, while del's own progress dialog covers the
                    // wait for the server.
                    del();
                    dialog.cancel();
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                break;
        }
    }

    /**
     * One handler for all five clickable views; onClick cases match the ids wired in initEvent.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.btn_del:
                dialog(2);
                break;
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                try {
                    // submit's checked exceptions are caught here, so a parse error only prints
                    // and leaves the screen open.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_sDate:
                showStartDate();
                break;
            case R.id.ll_eDate:
                showEndDate();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the default close so that the system back key asks the same leave confirmation as
     * the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }
}
