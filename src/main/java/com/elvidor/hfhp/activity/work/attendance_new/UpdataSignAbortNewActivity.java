/*
 * Lets the user edit an existing attendance exception application. onCreate copies the record's
 * values from the Intent extras into fields, initView shows them, and a request for the user's
 * leader names runs at the same time. The date, period and reason fields open a date picker, a
 * three-option dialog and SignReasonListActivity; each writes both the label the user sees and the
 * value that gets sent. Tapping Done runs checkParam and then completeData, which posts the edited
 * record and finishes the screen with RESULT_OK if the server reports success.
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
 * 编辑考勤异常申请
 */
public class UpdataSignAbortNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_left_txt;
    private TextView tv_right_txt;
    /**
     * Reused by the date picker callback: year, month and day are set on it and then formatted
     * into the date text.
     */
    protected Calendar mDate = Calendar.getInstance();
    /**
     * Replaced with the parsed result array each time the leader request succeeds.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
    private TextView time_name;
    /**
     * Holds DateUtil.DateToLong of the picked date; completeData sends the date field's text
     * instead.
     */
    String dateStr = "";
    private EditText et_reason; // 申请原因
    /**
     * Gives the date picker its starting date when no date could be parsed.
     */
    Calendar today = Calendar.getInstance();

    private TextView tv_sign_date, tv_sign_time, tv_sign_reason;

    String err_reason_id = ""; // 异常原因id
    String item_id = ""; // 信息Id

    /**
     * Initial text of the date field, taken from the Intent.
     */
    String error_time = "";
    /**
     * Initial text of the period field; error_type_id holds the matching code that gets sent.
     */
    String errType = "";

    /**
     * Sent as error_type; the period dialog sets it to "1", "2" or "3".
     */
    String error_type_id = "";
    String reason = "";
    String err_reason = "";





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signobort_apply_new);
        // The extras must be read before initView, which copies them into the views; a missing
        // extra gives null here.
        err_reason_id = getIntent().getStringExtra("err_reason_id");
        item_id = getIntent().getStringExtra("item_id");
        error_time = getIntent().getStringExtra("error_time");
        errType = getIntent().getStringExtra("errType");
        error_type_id = getIntent().getStringExtra("error_type_id");
        reason = getIntent().getStringExtra("reason");
        err_reason = getIntent().getStringExtra("err_reason");
        // The response handler runs later on the UI thread, after initView has assigned time_name.
        getLeaderName();
        initView();
        setListener();
    }

    /**
     * 初始化
     */
    private void initView()
    {
        // 标题
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑考勤异常申请");
        // 返回
        tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        // 完成
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText(R.string.complete);
        // Shows the leader names returned by getLeaderName.
        time_name = (TextView) findViewById(R.id.tv_reportObject);
        // 申请原因
        et_reason = (EditText) findViewById(R.id.et_01);

        tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
        tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);



        tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);
        // A null extra shows as empty text, so checkParam then asks the user to fill that field.
        tv_sign_date.setText(error_time);
        tv_sign_time.setText(errType);
        tv_sign_reason.setText(err_reason);
        et_reason.setText(reason);
    }

    /**
     * 设置监听
     */
    private void setListener()
    {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_sign_time.setOnClickListener(this);
        tv_sign_date.setOnClickListener(this);
        tv_sign_reason.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Back asks for confirmation, Done validates and submits, and each form field opens its
        // own picker.
        switch (v.getId()) {
            case R.id.titlebar_left_Txt:// 返回
                dialog();
                break;
            case R.id.titlebar_right_Txt:// 完成
                // 对考勤异常申请的参数进行检查
                boolean checkParam = checkParam();
                if (!checkParam) return;
                completeData();
                break;
            case R.id.tv_sdate:
                showStartDate();
                break;
            case R.id.tv_sign_reason:
                Intent intent = new Intent();
                intent.setClass(this, SignReasonListActivity.class);
                // Opens the reason list with flag "1"; onActivityResult receives the picked
                // reason.
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_sign_shiduan:
                dialogChooseType();
                break;
        }
    }

    /**
     * 对考勤异常申请的参数进行检查
     *
     * @return
     */
    private boolean checkParam() {
        // Only the three picked fields are required; the free-text reason in et_reason may be
        // empty.
        if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim()))
        {
            toast("请选择异常日期");
            return false;
        }
        if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim()))
        {
            toast("请选择异常时段");
            return false;
        }
        if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim()))
        {
            toast("请选择异常原因");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The reason list's reply is recognised by result code 200. Its id and name extras replace
        // the value sent as error_cause and the label shown.
        if (resultCode == 200) {
            err_reason_id = data.getExtras().getString("id");
            err_reason = data.getExtras().getString("name");
            tv_sign_reason.setText(err_reason);
        }
    }




    /**
     * 完成
     */
    private void completeData() {


        // The date is sent as the field's text, but the type and cause are sent as the stored ids
        // rather than their labels.
        String sign_date = tv_sign_date.getText().toString().trim();
        String reason = et_reason.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        // item_id identifies the record being edited.
        params.put("id",item_id);
        params.put("error_date", sign_date);
        params.put("error_type", error_type_id);
        params.put("error_cause",err_reason_id);
        params.put("reason", reason);
        // Blocks the form until the request ends; both callbacks dismiss it first.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        String url = "http://app.attendance.example/apis/attendance-error/error-create";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                dlg.dismiss();

                try {
                    // If the body cannot be parsed, the exception is only logged and the screen
                    // stays open with no message.
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        ActivityUtil.finish(UpdataSignAbortNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataSignAbortNewActivity.this, json);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                dlg.dismiss();
                try {
                    // If the body is null, is not JSON or has no "message" key, the catch shows
                    // the generic network message instead.
                    JSONObject jsonObject = new JSONObject(new String(bytes));

                    String msgStr = jsonObject.getString("message");

                    toast(msgStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("请检查网络");
                }
            }
        });
    }

    /**
     * 选择异常时段 dialog
     */
    private void dialogChooseType() {
        // Each option copies its own label into the period field, stores its code (workday "1",
        // weekend "2", holiday "3") and closes the dialog.
        View view = View.inflate(this, R.layout.do_select_sign_ytpe, null);
        /**工作日*/
        final TextView tv_workday = (TextView) view.findViewById(R.id.tv_work_day);
        /** 周末*/
        final TextView tv_weekday = (TextView) view.findViewById(R.id.tv_weekend);
        /** 法定假日*/
        final TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
        final Dialog dialog = new Dialog(UpdataSignAbortNewActivity.this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_workday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                /**工作日*/
                tv_sign_time.setText(tv_workday.getText().toString().trim());
                // The code must stay paired with the label just shown, since only the code is
                // submitted.
                error_type_id = "1";
                dialog.cancel();
            }
        });
        tv_weekday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                /**周末*/
                tv_sign_time.setText(tv_weekday.getText().toString().trim());
                error_type_id = "2";
                dialog.cancel();
            }
        });
        tv_holiday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                tv_sign_time.setText(tv_holiday.getText().toString().trim());
                error_type_id = "3";
                dialog.cancel();
            }
        });
    }


    /**
     * 获取领导名字
     */
    private void getLeaderName() {
        // The request and its callbacks are independent of the form's fields; the only result is
        // the joined names in time_name.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        String url = "http://app.attendance.example/apis/common/leader";
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        // The names are joined with commas: a result of three items A, B, C
                        // displays "A,B,C". An empty array makes get(0) throw; the catch logs it
                        // and the label stays unchanged.
                        reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
                        String rName = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                rName = rName + "," + reportObjeceList.get(i).name;

                            }
                        }
                        time_name.setText(rName);


                    } else {
                        JsonUtil.toastWrongMsg(UpdataSignAbortNewActivity.this, json);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // A failed request leaves the leader label unchanged and only shows a toast.
                toast("请检查网络");
            }
        });
    }




    /**
     * 选择日期 dialog
     */
    private void showStartDate() {
        // The text read here seeds the picker only when it is longer than four characters. It is
        // then split on hyphens into year, month and day, so it must have at least three numeric
        // parts or parsing throws.
        String current = tv_sign_time.getText().toString().trim();
        // Zero marks a part that was not parsed; each zero is replaced below by the matching part
        // of today.
        int year = 0, month = 0, day = 0;
        if (current.length() > 4) {
            String[] dd = current.split("-");
            year = Integer.parseInt(dd[0]);
            month = Integer.parseInt(dd[1]);
            day = Integer.parseInt(dd[2]);
        }
        // Text months are one-based and the picker's are zero-based: month 3 in the text opens the
        // picker at index 2.
        Dialog dateDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        mDate.set(Calendar.YEAR, year);
                        mDate.set(Calendar.MONTH, monthOfYear);
                        mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Locale.US gives ASCII digits in the yyyy-MM-dd text that is displayed
                        // and later submitted.
                        String sendDate = new SimpleDateFormat("yyyy-MM-dd",
                                Locale.US).format(mDate.getTime());
                        dateStr = DateUtil.DateToLong(sendDate, "yyyy-MM-dd");
                        tv_sign_date.setText(sendDate);
                    }
                },
                year == 0 ? today.get(Calendar.YEAR) : year,
                month == 0 ? today.get(Calendar.MONTH) : (month - 1),
                day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        dateDialog.show();
    }

    /**
     * 退出编辑 dialog
     */
    private void dialog() {
        // Confirms before leaving: the left button only closes the dialog, the right button closes
        // this screen without submitting.
        View dialogView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        Button tv_left = (Button) dialogView.findViewById(R.id.tv_left);
        Button tv_right = (Button) dialogView.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // finish does not return a result, so the caller gets no RESULT_OK for an
                // abandoned edit.
                finish();
                dialog.cancel();
            }
        });
    }
}
