/*
 * Builds a form for a new cash advance request and posts it to a server. On create it binds the
 * title bar and form views, wires click handling, and asynchronously loads the approver list,
 * showing the names comma-joined or a reminder view when there are none. The cash purpose comes
 * back from a picker started for result with request code 200, and the repayment date is picked in
 * a date dialog that writes straight into tv_date. Tapping the right title text runs submit, which
 * checks required fields, posts the form, and on a success reply sets RESULT_OK and closes; back
 * and the left title area open a confirm dialog.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建现金预支
 */
public class AddMoneyPreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_reportObject, tv_type, tv_date;
    private LinearLayout ll_type, ll_date;
    private TextView tv_right;
    private EditText et_money, et_note;
    /**
     * Key of the chosen cash purpose; empty until the picker returns RESULT_OK, and submit refuses
     * to send while it is empty.
     */
    String typeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_pre);
        initView();
        initEvent();
        // The approver fetch is asynchronous, so submit rejects the form until the approver names
        // have been filled in.
        loadReceiverPerson();
    }

    private void initView() {
        // doTitle sets ll_goback and tv_right before initEvent attaches listeners to them;
        // reversing the calls would throw NullPointerException.
        doTitle();
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        ll_type.setOnClickListener(this);
        ll_date.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建现金预支");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);
    }

    private void loadReceiverPerson() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");
        client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A malformed body or a missing "result" key is caught below and only printed,
                    // leaving the approver field empty.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String result = jsonObject.getString("result");
                    List<ApprovalPerBean> list = JSON.parseArray(result, ApprovalPerBean.class);
                    // With no approvers the reminder view appears and the empty approver text
                    // blocks submit at its first check.
                    if (list.size() == 0) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Names are joined in list order with commas, e.g. A and B give "A,B".
                        String persons = list.get(0).getName();
                        if (list.size() > 1) {
                            for (int i = 1; i < list.size(); i++) {
                                String name = list.get(i).getName();
                                persons = persons + "," + name;
                            }
                        }
                        tv_reportObject.setText(persons);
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
     * 输入日期
     */
    protected Calendar dateCalendar = Calendar.getInstance();// 用来装日期的

    /**
     * Opens the date picker preset to the date already shown, or to today when the field holds
     * four characters or fewer.
     */
    private void showDate() {
        Calendar calendar = Calendar.getInstance();
        // Zero means "no stored value", and each zero falls back separately to today's part in the
        // dialog arguments below.
        int year = 0, month = 0, day = 0;
        String strYear = tv_date.getText().toString().trim();
        if (strYear.length() > 4) {
            // The shown text is in yyyy-MM-dd form, so splitting on "-" gives year, month and day;
            // the month is 1-based and has 1 taken off for the picker, e.g. a stored month of 3
            // opens at picker month 2.
            year = Integer.parseInt(strYear.split("-")[0]);// 得到年,月,日的整型数据
            month = Integer.parseInt(strYear.split("-")[1]);
            day = Integer.parseInt(strYear.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The picker hands back a 0-based month, which Calendar.MONTH also uses, so it is
                // stored unchanged; only year, month and day are set on the shared dateCalendar
                // field.
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, monthOfYear);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the digits ASCII so showDate can parse the text back and the
                // server receives it unchanged as repay_date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String birthday = format.format(dateCalendar.getTime());
                tv_date.setText(birthday);
            }
        }, year == 0 ? calendar.get(Calendar.YEAR) : year, month == 0 ? calendar.get(Calendar.MONTH) : month - 1,
                day == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }

    /**
     * 提交
     */
    private void submit() throws Exception {
        String al = tv_reportObject.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String date = tv_date.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        // Checks run in this order and only the first failure is toasted; the note is optional and
        // sent even when empty.
        if (TextUtils.isEmpty(al)) {
            toast("请管理员设置财务审批权限");
            return;
        }
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择现金用途");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写所需金额");
            return;
        }
        if (TextUtils.isEmpty(date)) {
            toast("请选择还款日期");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams parmas = new RequestParams();
        parmas.put("user_id", SharedPrefUtil.getUserID());
        parmas.put("company_id", SharedPrefUtil.getCompID());
        parmas.put("type", typeID);
        parmas.put("need_money", money);
        parmas.put("repay_date", date);
        parmas.put("description", note);
        // The progress dialog is dismissed first in both callbacks, so it closes even if the reply
        // cannot be parsed.
        final ProgressDialog dlg = ProgressDialog.show(AddMoneyPreActivity.this, "", "请稍等");
        client.post("http://app.company.example/apis/cash-advance/create-cash-advance", parmas,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // The reply is passed to JsonUtil.toastWrongMsg before the success
                            // check, and the screen closes only when JsonUtil.isSuccess accepts
                            // it.
                            JsonUtil.toastWrongMsg(AddMoneyPreActivity.this, jsonObject);
                            if (JsonUtil.isSuccess(jsonObject)) {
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
                });
    }

    // 自定义dialog
    private void dialog(final int type) {
        // Type 1 asks to confirm leaving and its right button finishes the activity; type 2 shows
        // the delete title and its right button only closes the dialog; the left button always
        // closes it.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button left = (Button) view.findViewById(R.id.tv_left);
        Button right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            title.setText(R.string.determine_edit);
        } else if (2 == type) {
            title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == type) {
                    AddMoneyPreActivity.this.finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker keeps the earlier purpose and label.
        if (resultCode != RESULT_OK) {// 不是返回数据的结果
            return;
        }
        // Only code 200 is handled, because the date comes from the date dialog directly rather
        // than through a result.
        switch (requestCode) {
            case 200: // 现金用途
                if (data != null) {
                    // The "key" extra becomes the type parameter sent by submit; "val" is the
                    // label shown.
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.titlebar_left_ll) { // 返回
            dialog(1);
        } else if (id == R.id.titlebar_right_Txt) { // 发送
            // submit declares Exception, so failures while building the request are printed
            // instead of crashing the click.
            try {
                submit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_type) { // 现金用途
            intent.setClass(AddMoneyPreActivity.this, SelectMoneyPreTypeActivity.class);
            startActivityForResult(intent, 200);
        } else if (id == R.id.ll_date) { // 日期
            showDate();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same leave confirmation as the title bar.
        dialog(1);
    }

}
