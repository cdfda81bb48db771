/*
 * Edits one attendance-exception record passed in through intent extras, then saves it to the
 * server or deletes it. onCreate starts a leader lookup, copies the extras into fields, fills the
 * views from them and wires every clickable view to onClick. The pickers update shared state: the
 * period dialog sets type, the date picker fills the date view, and the reason list screen returns
 * error_cause and its display name through onActivityResult. completeData later reads type,
 * error_cause, itemId and the current view text to build the save request, so these must be set
 * before the title-bar complete action.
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
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignObortEditActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView tv_title;
    private TextView tv_left_txt;
    private TextView tv_right_txt;
    private TextView time_name;
    
    private Button btn_delete;
    private EditText et_reason;
    private TextView tv_sign_date;
    private TextView tv_sign_time;
    private TextView tv_sign_reason;
    
    /**
     * Numeric period code sent as error_type. It stays 1 unless initView recognises the incoming
     * period name or the period dialog picks 2 or 3.
     */
    private int type = 1;
    
    /**
     * Replaced wholesale by the leader response in getLeaderName; only the entries' names are
     * used, to fill time_name.
     */
    List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
    
    /**
     * Reused by each date pick, so only year, month and day are overwritten and the time of day
     * stays as it was when the activity was created.
     */
    protected Calendar mDate = Calendar.getInstance();
    
    String dateStr = "";
    
    /**
     * Fallback for the date picker's starting year, month and day when none could be parsed from
     * the view text.
     */
    Calendar today = Calendar.getInstance();
    
    String reasonName = "";
    
    /**
     * Server id of the record being edited; sent as id by both the save and the delete request.
     */
    String itemId = "";
    
    String abortDate = "";
    
    String errorType = "";
    
    String str_error_cause = "";
    
    String reason = "";
    
    /**
     * Reason id sent as error_cause. It starts from the intent extra and is replaced when the
     * reason list returns a choice.
     */
    String error_cause = "";
    
    /**
     * Starts the leader request first; its callback only touches reportObjeceList and time_name.
     * The extras must be read before initView, which copies them into the views and derives type
     * from errorType. A missing extra leaves its field null, which setText shows as empty text, so
     * checkParam later reports it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signabort_new);
        getLeaderName();
        itemId = getIntent().getStringExtra("itemId");
        errorType = getIntent().getStringExtra("errorType");
        abortDate = getIntent().getStringExtra("abortDate");
        reason = getIntent().getStringExtra("reason");
        error_cause = getIntent().getStringExtra("error_cause");
        str_error_cause = getIntent().getStringExtra("str_error_cause");
        initView();
        setListener();
    }
    
    /**
     * Finds the views, shows the title-bar back and complete actions and the delete button, and
     * copies the extras into the date, period, free-text and reason views.
     */
    private void initView() {
        
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("编辑考勤异常");
        tv_left_txt = (TextView)findViewById(R.id.titlebar_left_Txt);
        tv_left_txt.setVisibility(View.VISIBLE);
        tv_right_txt = (TextView)findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText(R.string.complete);
        time_name = (TextView)findViewById(R.id.tv_reportObject);
        btn_delete = (Button)findViewById(R.id.btn_del);
        btn_delete.setVisibility(View.VISIBLE);
        et_reason = (EditText)findViewById(R.id.et_01);
        tv_sign_date = (TextView)findViewById(R.id.tv_sdate);
        tv_sign_time = (TextView)findViewById(R.id.tv_sign_shiduan);
        tv_sign_reason = (TextView)findViewById(R.id.tv_sign_reason);
        tv_sign_time.setText(errorType);
        // The period arrives as its name; keep its type unless another is chosen.
        if (getString(R.string.attendance_sign_off).equals(errorType)) {
            type = 2;
        } else if (getString(R.string.attendance_sign_all_day).equals(errorType)) {
            type = 3;
        }
        tv_sign_date.setText(abortDate);
        et_reason.setText(reason);
        tv_sign_reason.setText(str_error_cause);
        
    }
    
    /**
     * Every clickable view shares onClick, which dispatches on the view id.
     */
    private void setListener() {
        tv_left_txt.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
        tv_sign_time.setOnClickListener(this);
        tv_sign_date.setOnClickListener(this);
        tv_sign_reason.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        
        Intent intent;
        switch (v.getId()) {
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.tv_sign_shiduan:
                dialogChooseType();
                break;
            case R.id.tv_sdate://异常日期
                showStartDate();
                break;
            case R.id.tv_sign_reason://异常原因
                // Opens the reason list with flag "2" and request code 200; the chosen reason
                // comes back through onActivityResult.
                intent = new Intent();
                intent.setClass(SignObortEditActivity.this,
                    SignReasonListActivity.class);
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 200);
                break;
            case R.id.titlebar_right_Txt://提交
                // Saves only after checkParam passes; the request is built from the views and
                // fields as they are at this moment.
                if (checkParam()) {
                    completeData();
                }
                break;
            case R.id.btn_del:
                dialogDetele();
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Checks the date, period and reason views in that order and stops at the first blank one with
     * a toast, so only one message shows at a time. Text that is only whitespace counts as blank
     * because of trim. The free-text reason is not checked here and may be sent empty.
     */
    private boolean checkParam() {
        if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
            toast("请选择异常日期");
            return false;
        }
        if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
            toast("请选择异常时段");
            return false;
        }
        if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
            toast("请选择异常原因");
            return false;
        }
        return true;
    }
    
    /**
     * A result is accepted by resultCode 200 alone. The returned id goes to error_cause for the
     * request, while the name only updates the reason label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            error_cause = data.getExtras().getString("id");
            reasonName = data.getExtras().getString("name");
            tv_sign_reason.setText(reasonName);
        }
    }
    
    /**
     * Sends the record as a POST, with its id, type code, reason id and trimmed free text. A
     * progress dialog covers the screen until either callback dismisses it. On success the
     * activity finishes; when the server reports an error, its message is shown and the screen
     * stays open for another try.
     */
    private void completeData() {
        String date = tv_sign_date.getText().toString().trim();
        // Shadows the reason field, so the text sent is what is in the edit box now rather than
        // the original extra.
        String reason = et_reason.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("error_date", date);
        params.put("error_type", type);
        params.put("error_cause", error_cause);
        params.put("reason", reason);
        params.put("id", itemId);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.backend.example/apis/attendance-error/error-create",
            params, new AsyncHttpResponseHandler() {
                
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    dlg.dismiss();
                    try {
                        // A body that is not JSON lands in the catch and is only logged, which
                        // leaves the screen open with no message.
                        JSONObject object = new JSONObject(new String(arg2));
                        if (JsonUtil.isSuccess(object)) {
                            ActivityUtil.finish(SignObortEditActivity.this);
                        } else {
                            JsonUtil.toastWrongMsg(SignObortEditActivity.this,
                                object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                    dlg.dismiss();
                    try {
                        // With no body, new String throws; a body without a message field makes
                        // getString throw. Either way the catch shows the check-network toast
                        // instead.
                        JSONObject object = new JSONObject(new String(arg2));
                        String msg = object.getString("message");
                        SignObortEditActivity.this.toast(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("请检查网络");
                    }
                    
                }
            });
        
    }
    
    /**
     * Shows three choices in a custom dialog. Each choice writes its own label into the period
     * view, sets type to 1, 2 or 3 respectively and closes the dialog. Because the label text
     * comes from the dialog layout, the shown text and the code are kept paired only by these
     * three handlers.
     */
    private void dialogChooseType() {
        final View view = View.inflate(this, R.layout.do_select_sign_ytpe,
            null);
        final TextView tv_workday = (TextView)view
            .findViewById(R.id.tv_work_day);
        final TextView tv_weekday = (TextView)view
            .findViewById(R.id.tv_weekend);
        final TextView tv_holiday = (TextView)view.findViewById(R.id.tv_holiday);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        
        tv_workday.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_sign_time.setText(tv_workday.getText().toString().trim());
                type = 1;
                dialog.cancel();
            }
        });
        
        tv_weekday.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_sign_time.setText(tv_weekday.getText().toString().trim());
                type = 2;
                dialog.cancel();
                
            }
        });
        tv_holiday.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_sign_time.setText(tv_holiday.getText().toString().trim());
                type = 3;
                dialog.cancel();
                
            }
        });
        
    }
    
    /**
     * Fetches the current user's leaders and shows their names joined by commas. For example,
     * three entries named A, B and C give "A,B,C", while a single entry skips the loop and shows
     * just its name.
     */
    @SuppressWarnings("deprecation")
    private void getLeaderName() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.backend.example/apis/common/leader",
            params,new AsyncHttpResponseHandler() {
                
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        JSONObject object = new JSONObject(new String(arg2));
                        if (JsonUtil.isSuccess(object)) {
                            String report = object.getString("result");
                            reportObjeceList = JSON.parseArray(report,
                                AddDayReportActivity.Item.class);
                            // An empty result array makes get(0) throw; the catch only logs it and
                            // the label is left unchanged.
                            String name = reportObjeceList.get(0).name;
                            if (reportObjeceList.size() > 1) {
                                for (int i = 1; i < reportObjeceList.size(); i++) {
                                    name += "," + reportObjeceList.get(i).name;
                                }
                            }
                            time_name.setText(name);
                        } else {
                            JsonUtil.toastWrongMsg(
                                SignObortEditActivity.this, object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
                
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                    // A failed leader lookup shows the check-network toast even though editing can
                    // still go on.
                    toast("请检查网络");
                    
                }
            });
    }
    
    /**
     * Deletes the record by itemId with a GET request, covering the screen with a progress dialog;
     * success closes the activity and a server error shows its message.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("id", itemId);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(
            "http://app.backend.example/apis/attendance-error/attendance-error-delete",
            params, new AsyncHttpResponseHandler() {
                
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    dlg.dismiss();
                    try {
                        JSONObject object = new JSONObject(new String(arg2));
                        if (JsonUtil.isSuccess(object)) {
                            ActivityUtil.finish(SignObortEditActivity.this);
                        } else {
                            JsonUtil.toastWrongMsg(SignObortEditActivity.this,
                                object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                    // Only a JSON body with a message field produces a toast here; otherwise the
                    // failure is just logged, with no fallback message.
                    dlg.dismiss();
                    try {
                        JSONObject object = new JSONObject(new String(arg2));
                        String msg = object.getString("message");
                        SignObortEditActivity.this.toast(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            });
        
    }
    
    /**
     * Asks for confirmation before deleting. The right button starts deleteData and then closes
     * the prompt while the request is still running; the left button only closes it.
     */
    private void dialogDetele() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        Button leftButton = (Button)view.findViewById(R.id.tv_left);
        Button rightButton = (Button)view.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        leftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
                
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                deleteData();
                dialog.cancel();
            }
        });
    }
    
    /**
     * Seeds the picker by splitting the period view's text on dashes into year, month and day.
     * Text of four characters or fewer leaves all three at 0, and each 0 falls back to today's
     * value.
     */
    @SuppressWarnings("deprecation")
    private void showStartDate() {
        String date = tv_sign_time.getText().toString().trim();
        int year = 0;
        int month = 0;
        int day = 0;
        if (date.length() > 4) {
            year = Integer.parseInt(date.split("-")[0]);
            month = Integer.parseInt(date.split("-")[1]);
            day = Integer.parseInt(date.split("-")[2]);
        }
        DatePickerDialog datePickerDialog;
        // The parsed month is one-based, so a parsed month of 3 is passed as 2 to the zero-based
        // picker. A 0 means nothing was parsed, and today's month is used as is.
        datePickerDialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                
                @Override
                public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                    // Writes the chosen day into mDate and formats it as yyyy-MM-dd for the date
                    // view, which is the text completeData sends. dateStr receives DateUtil's
                    // conversion of the same text.
                    mDate.set(Calendar.YEAR, year);
                    mDate.set(Calendar.MONTH, monthOfYear);
                    mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US);
                    String dateString = simpleDateFormat.format(mDate.getTime());
                    dateStr = DateUtil.DateToLong(dateString, "yyyy-MM-dd");
                    tv_sign_date.setText(dateString);
                }
            },
            year == 0 ? today.get(Calendar.YEAR) : year,
            month == 0 ? today.get(Calendar.MONTH) : month - 1,
            day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
        datePickerDialog.show();
        
    }
    
    /**
     * Confirms leaving the editor. The right button finishes the activity without sending
     * anything, and the left button keeps editing.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        Button leftButton = (Button)view.findViewById(R.id.tv_left);
        Button rightButton = (Button)view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        leftButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
                
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
        
    }
    
}
