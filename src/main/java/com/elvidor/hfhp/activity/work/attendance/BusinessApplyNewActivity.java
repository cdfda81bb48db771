/*
 * Builds and submits a business-trip application. The user picks a city in a separate activity,
 * departure and return dates in date pickers, and a booking option for each of two tickets in
 * small choice dialogs, and each choice is shown in its own TextView. On completion, checkParam
 * reads the visible texts back into begindate and enddate and validates them, and only if it
 * passes does LoadData send everything as one GET request. The city name and code arrive through
 * onActivityResult, while the two ticket choices are kept as "1" or "2" codes in type and type1.
 * On creation the activity also fetches a leader list from the server and shows the names in
 * time_name.
 */
package com.elvidor.hfhp.activity.work.attendance;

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

public class BusinessApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_left_txt;
    private TextView tv_right_txt;
    private EditText et_reason;
    /**
     * Shared by both date pickers: each onDateSet overwrites its year, month and day before
     * formatting, so it only holds the last picked date.
     */
    protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    String dateEnd = "";
    /**
     * Supplies the picker's initial date when the target TextView has no parsed date yet.
     */
    Calendar today = Calendar.getInstance();
    /**
     * type holds the choice made in dialogcomeTicket and type1 the choice made in dialoggoTicket,
     * each "1" for the first option or "2" for the second and empty until chosen; LoadData sends
     * type as begin_ticket and type1 as end_ticket.
     */
    private String type = "";
    private String type1 = "";
    String cityName = "";
    /**
     * Filled only from the result extras in onActivityResult and sent as city_code; stays empty if
     * no city was returned.
     */
    String cityCode = "";
    private TextView tv_sign_date;
    private TextView tv_sign_time;
    private TextView tv_sign_reason;
    private TextView time_name;
    private TextView tv_go_tic;
    private TextView tv_come_tic;
    /**
     * Copied from the two date TextViews by checkParam just before LoadData sends them, so they
     * hold the texts exactly as displayed, in yyyy-MM-dd form when set by the pickers.
     */
    String begindate = "";
    String enddate = "";
    /**
     * Replaced wholesale by the parsed leader list in getLeaderName; starts empty.
     */
    List<AddDayReportActivity.Item> reportObjeceList= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessapply_new);
        // initView must run before setListener, which attaches this activity to the views it
        // looked up; getLeaderName runs asynchronously and writes into time_name once the response
        // arrives.
        initView();
        setListener();
        getLeaderName();
    }

    private void initView(){
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建出差申请");

        tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        tv_left_txt.setText(R.string.cancel);

        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText(R.string.complete);

        time_name = (TextView) findViewById(R.id.tv_reportObject);

        et_reason = (EditText) findViewById(R.id.et_01);
        tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
        tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
        tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);
        tv_go_tic = (TextView) findViewById(R.id.tv_go_tic);
        tv_come_tic= (TextView) findViewById(R.id.tv_come_tic);
    }

    private void setListener() {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_sign_time.setOnClickListener(this);
        tv_sign_reason.setOnClickListener(this);
        tv_go_tic.setOnClickListener(this);
        tv_come_tic.setOnClickListener(this);
        tv_sign_date.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Every clickable view routes here; the complete button submits only when checkParam
        // passes.
        switch (v.getId()) {
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                if (checkParam()) {
                    LoadData();
                }
                break;
            case R.id.tv_sign_shiduan:
                showStartDate();
                break;
            case R.id.tv_go_tic:
                dialoggoTicket();
                break;
            case R.id.tv_come_tic:
                dialogcomeTicket();
                break;
            case R.id.tv_sign_reason:
                showEndDate();
                break;
            case R.id.tv_sdate:
                // The city picker is started with flag "2" and request code 200; its answer is
                // read in onActivityResult by result code, not by request code.
                Intent intent1 = new Intent();
                intent1.putExtra("flag", "2");
                intent1.setClass(this,
                        ProviceListActivity.class);
                startActivityForResult(intent1, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 carries the cityname and citycode extras, the same keys
        // CityListAcivity puts in its result; other codes, such as the canceled result of a back
        // press, leave the previous city untouched.
        if (resultCode == 200) {
            cityName = data.getExtras().getString("cityname");
            cityCode = data.getExtras().getString("citycode");
            tv_sign_date.setText(cityName);
        }
    }
    /**
     * 出发日期选择
     */
    private void showStartDate() {
        // The picker reopens on the date already shown: text longer than four characters is taken
        // as yyyy-MM-dd and split on "-", otherwise the fields stay 0 and today's date is used.
        String currentTime = tv_sign_time.getText().toString().trim();
        int year = 0;
        int month = 0;
        int day = 0;
        if (currentTime.length() > 4) {

            year = (Integer.parseInt(currentTime.split("-")[0]));
            month = (Integer.parseInt(currentTime.split("-")[1]));
            day = (Integer.parseInt(currentTime.split("-")[2]));
        }
        // DatePickerDialog months are zero-based, so a shown month of 3 is passed as 2, while
        // today's Calendar.MONTH is already zero-based and passed as is.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.US keeps the digits ASCII whatever the device locale, matching the
                // yyyy-MM-dd pattern checkParam parses.
                String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
                dateStr = DateUtil.DateToLong(dateString,
                        "yyyy-MM-dd");

                // The TextView text, not dateStr, is what checkParam later reads into begindate.
                tv_sign_time.setText(dateString);

            }
        }, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today.get(Calendar.MONTH) : month - 1, day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }
    /**
     * 返程日期选择
     */
    private void showEndDate() {
        // Mirrors showStartDate for the return date, using tv_sign_reason both as the source of
        // the initial date and as the place the choice is written.
        String currentTime = tv_sign_reason.getText().toString().trim();
        int year = 0;
        int month = 0;
        int day = 0;
        if (currentTime.length() > 4) {

            year = (Integer.parseInt(currentTime.split("-")[0]));
            month = (Integer.parseInt(currentTime.split("-")[1]));
            day = (Integer.parseInt(currentTime.split("-")[2]));
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, monthOfYear);
                mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
                dateEnd = DateUtil.DateToLong(dateString,
                        "yyyy-MM-dd");

                // checkParam copies this text into enddate and rejects it if it is earlier than
                // the departure date.
                tv_sign_reason.setText(dateString);

            }
        }, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today.get(Calendar.MONTH) : month - 1, day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }
    /**
     * Asks for confirmation before leaving: the left button only closes the dialog, the right one
     * finishes the activity, dropping any entries made.
     */
    private void dialog() {

        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        //确定退出的对话框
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

    private void dialogcomeTicket() {
        // Offers two booking options in a reused layout; the chosen label is shown in tv_come_tic
        // and its code stored in type.
        View view1 = View.inflate(this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view1.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view1.findViewById(R.id.tv_women);
        tv_man.setText("自己预订");
        tv_women.setText("公司预订");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view1);
        dialog.show();
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_come_tic.setText(tv_man.getText().toString().trim());
                // The first option maps to "1" and the second to "2"; closing the dialog without a
                // choice leaves type and the label unchanged.
                type="1";
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_come_tic.setText(tv_women.getText().toString().trim());
                type="2";
                dialog.cancel();
            }
        });
    }
    private void dialoggoTicket() {
        // Same two options as dialogcomeTicket but from dialog_ticket_type, writing the label to
        // tv_go_tic and the code to type1.
        View view2 = View.inflate(this, R.layout.dialog_ticket_type, null);
        final TextView tv_man = (TextView) view2.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view2.findViewById(R.id.tv_women);
        tv_man.setText("自己预订");
        tv_women.setText("公司预订");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view2);
        dialog.show();
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_go_tic.setText(tv_man.getText().toString().trim());
                type1="1";
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_go_tic.setText(tv_women.getText().toString().trim());
                type1="2";
                dialog.cancel();
            }
        });
    }

    /**
     * Expects checkParam to have run first, since begindate and enddate are refreshed only there;
     * the user and company ids come from SharedPrefUtil and the reason text may be empty.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("city_code", cityCode);
        params.put("begin_date", begindate);
        params.put("end_date", enddate);
        params.put("begin_ticket", type);
        params.put("end_ticket", type1);
        params.put("reason", et_reason.getText().toString().trim());
        // The progress dialog is dismissed in both callbacks, so it stays up until the server
        // answers or the request fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.company.example/apis/on-business/on-business-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(
                            new String(responseBody));
                    // On a success flag the activity closes; otherwise JsonUtil shows the server's
                    // message and the form stays open for another try.
                    if (JsonUtil.isSuccess(jsonObject)) {
                        ActivityUtil.finish(BusinessApplyNewActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessApplyNewActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // The error body is read for a message field; if it is missing or not JSON, the
                // exception is only printed and no toast appears.
                try {
                    JSONObject jsonObject = new JSONObject(
                            new String(responseBody));
                    String str = jsonObject.getString("message");
                    toast(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取上级领导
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
                    JSONObject jsonObject = new JSONObject(
                            new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        // The result array is parsed into Items and their names joined with
                        // commas, e.g. three entries named A, B and C show as "A,B,C".
                        String jsonArray = jsonObject.getString("result");
                        reportObjeceList = JSON.parseArray(jsonArray,
                                AddDayReportActivity.Item.class);
                        // An empty array makes get(0) throw, which the catch below swallows,
                        // leaving time_name as it was.
                        String name = reportObjeceList.get(0).name;
                        if (reportObjeceList.size() > 1) {
                            for (int i = 1; i < reportObjeceList.size(); i++) {
                                name += "," + reportObjeceList.get(i).name;
                            }
                        }
                        time_name.setText(name);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessApplyNewActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike LoadData, a failure here shows a fixed network message and ignores the
                // response body.
                toast("请检查网络");
            }
        });
    }

    /**
     * Validates in a fixed order and toasts only the first missing field: city, departure date,
     * return date, then the two booking choices. begindate and enddate are refreshed before the
     * checks, so they change even when validation fails.
     */
    private boolean checkParam() {
        begindate = tv_sign_time.getText().toString().trim();
        enddate = tv_sign_reason.getText().toString().trim();
        if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
            toast("城市名称为空");
            return false;
        } else if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
            toast("出发日期为空");
            return false;
        } else if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
            toast("返程日期为空");
            return false;
        } else if (TextUtils.isEmpty(tv_come_tic.getText().toString().trim())) {
            toast("请选择购票方式");
            return false;
        } else if (TextUtils.isEmpty(tv_go_tic.getText().toString().trim())) {
            toast("请选择购票方式");
            return false;
        } else {
            // A departure after the return is refused, while equal dates pass because compareTo
            // returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = sdf.parse(begindate);
                Date date2 = sdf.parse(enddate);
                if (date1.compareTo(date2) > 0) {
                    toast("返程日期小于出发日期");
                    return false;
                }
            } catch (Exception e) {
            }
            // Also reached when either date fails to parse, because the empty catch lets the check
            // fall through to true.
            return true;
        }
    }

}
