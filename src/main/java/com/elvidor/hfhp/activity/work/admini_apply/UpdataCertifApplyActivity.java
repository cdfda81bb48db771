/*
 * Edits an existing certificate-borrowing request whose server id arrives as the "ID" intent
 * extra. onCreate finds the views, attaches listeners, then starts two independent GET requests:
 * load fills the form from the record's detail, and loadReceiverPerson fills the approver names.
 * The user changes the type through SelectCertifTypeActivity (request code 200) and the two dates
 * through date pickers. The title-bar text runs submit, which checks the form and posts the
 * changes. The delete button and the back actions first show a confirmation dialog. A successful
 * submit or delete sets RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 证件 编辑申请
 */
public class UpdataCertifApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record id, replaced in onCreate by the intent extra and sent as paper_id by load, submit and
     * del.
     */
    String ID = "";
    /**
     * Certificate type key: set from the server's paper_type in setData and replaced by a picked
     * value in onActivityResult; submit refuses to send while it is empty.
     */
    String typeID = "";

    private TextView tv_title, tv_right, tv_typeKey, tv_reportObject, tv_type, tv_sDate, tv_eDate;
    private EditText et_note;
    private Button btn_del;
    private LinearLayout ll_goback, ll_type, ll_sDate, ll_eDate;
    /**
     * Calendars that receive the picked day; only their date part is read back, through the
     * yyyy-MM-dd format.
     */
    protected Calendar mSDate = Calendar.getInstance();
    protected Calendar mEDate = Calendar.getInstance();

    //开始时间 结束时间
    String sDateStr = "", eDateStr = "";

    /**
     * Order matters: initEvent registers listeners on views that initView and doTitle look up, so
     * swapping them would dereference null fields. The two requests run concurrently and write
     * separate views, so their responses may arrive in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the add screen; initView and doTitle relabel it for editing.
        setContentView(R.layout.activity_add_akiko_apply);

        ID = getIntent().getStringExtra("ID");

        initView();
        initEvent();
        load();
        loadReceiverPerson();
    }

    private void initView() {
        doTitle();
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_sDate = (LinearLayout) findViewById(R.id.ll_sDate);
        ll_eDate = (LinearLayout) findViewById(R.id.ll_eDate);
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_sDate = (TextView) findViewById(R.id.tv_sDate);
        tv_eDate = (TextView) findViewById(R.id.tv_eDate);
        et_note = (EditText) findViewById(R.id.et_note);
        btn_del = (Button) findViewById(R.id.btn_del);
        // Shows the delete button, whose click opens the delete confirmation dialog.
        btn_del.setVisibility(View.VISIBLE);
        tv_typeKey = (TextView) findViewById(R.id.tv_typeKey);

        // Relabels the shared layout's type row and note hint for certificate borrowing.
        tv_typeKey.setText("借用证件");
        et_note.setHint("请输入借证事由");
    }

    private void initEvent() {
        // ll_goback and tv_right are assigned in doTitle, so they are only non-null because
        // initView ran first.
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_sDate.setOnClickListener(this);
        ll_eDate.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑证件借用");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);

    }


    // 获取审批人
    private void loadReceiverPerson() {
        // Fetches the approvers and joins their names into tv_reportObject. submit treats an empty
        // label as "no approver", so a failed or empty lookup blocks submission.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "3");
        String url = "http://app.example/apis/examine/examine-users";

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody);
                    JSONObject json = new JSONObject(content);
                    String result = json.getString("result");
                    List<ApprovalPerBean> beans = JSON.parseArray(result, ApprovalPerBean.class);

                    // An empty list shows the tv_remind view and leaves the approver label empty.
                    // A missing "result" key or a parse error is caught below, with the same
                    // effect.
                    if (beans.size() == 0) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Joins names with commas; for three approvers A, B and C the loop appends
                        // ",B" then ",C", giving "A,B,C".
                        String names = beans.get(0).getName();
                        if (beans.size() > 1) {
                            for (int i = 1; i < beans.size(); i++) {
                                names += "," + beans.get(i).getName();
                            }
                        }
                        tv_reportObject.setText(names);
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

    //加载数据
    private void load() {
        // Loads the saved record. The progress dialog is dismissed first in both callbacks, so a
        // parse error cannot leave it on screen.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("paper_id", ID);
        String url = "http://app.example/apis/paper/paper-detail";

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject content = new JSONObject(new String(responseBody));
                    // Only a response that JsonUtil.isSuccess accepts reaches setData; any other
                    // response goes to JsonUtil.toastWrongMsg and the form stays blank.
                    if (JsonUtil.isSuccess(content)) {
                        setData(content);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataCertifApplyActivity.this, content);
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

    private void setData(JSONObject content) throws Exception {
        // "result" is read as a string and parsed again as an object. Each org.json getString
        // below throws if its key is missing, so the fields after that key stay unfilled. The
        // exception is caught and printed in load's callback.
        JSONObject result = new JSONObject(content.getString("result"));

        // Keeping the stored type lets the user resubmit without picking the type again.
        typeID = result.getString("paper_type");

        tv_type.setText(result.getString("paper_type_name"));
        // Server dates are shown as they arrive. submit later parses them as yyyy-MM-dd, and the
        // pickers split them on '-'.
        tv_sDate.setText(result.getString("user_time"));
        tv_eDate.setText(result.getString("return_time"));
        et_note.setText(result.getString("remark"));
    }


    /**
     * Checks run in order: approver, type, start date, end date, then date order; the first
     * failure shows a toast and stops. A date text that is not yyyy-MM-dd makes parse throw, and
     * onClick catches and prints it without telling the user.
     */
    private void submit() throws Exception {
        String reportObject = tv_reportObject.getText().toString().trim();
        String sDate = tv_sDate.getText().toString().trim();
        String eDate = tv_eDate.getText().toString().trim();
        String note = et_note.getText().toString().trim();

        // An empty approver label means loadReceiverPerson found no approver or failed.
        if (TextUtils.isEmpty(reportObject)) {
            toast("请管理员设置财务审批权限");
            return;
        }

        if (TextUtils.isEmpty(typeID)) {
            toast("请选择证件类型");
            return;
        }

        if (TextUtils.isEmpty(sDate)) {
            toast("请选择使用时间");
            return;
        }

        if (TextUtils.isEmpty(eDate)) {
            toast("请选择归还时间");
            return;
        }

        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = simpleDataFormat.parse(sDate);
        Date d2 = simpleDataFormat.parse(eDate);
        // Only a start later than the end is rejected; a start and end on the same day pass
        // because compareTo returns 0.
        if (d1.compareTo(d2) > 0) {
            toast("归还时间需大于使用时间");
            return;
        }

        // Posts every field, including the unvalidated note, which may be empty.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("paper_id", ID);
        params.put("paper_type", typeID);
        params.put("user_time", sDate);
        params.put("return_time", eDate);
        params.put("remark", note);
        String url = "http://app.example/apis/paper/edit-paper01";

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject content = new JSONObject(new String(responseBody));
                    // toastWrongMsg is called before the success check, so it sees both failed and
                    // successful responses.
                    JsonUtil.toastWrongMsg(UpdataCertifApplyActivity.this, content);
                    if (JsonUtil.isSuccess(content)) {
                        // RESULT_OK lets the calling screen know the record changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * 开始时间
     */
    private void showStartDate() {
        // Opens the picker on the date already shown, or on today. Text longer than 4 characters
        // is split on '-' into year, month and day. The text month is 1-based and the picker's is
        // 0-based, so month 05 opens as index 4. A zero left by unparsed text selects today's
        // value for that part.
        Calendar mCalendar = Calendar.getInstance();
        int year = 0, month = 0, day = 0;
        String data = tv_sDate.getText().toString().trim();
        if (data.length() > 4) {
            year = Integer.parseInt(data.split("-")[0]);
            month = Integer.parseInt(data.split("-")[1]);
            day = Integer.parseInt(data.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(UpdataCertifApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                // The listener gets a 0-based month in i1, which Calendar.MONTH also uses, so no
                // adjustment is needed here.
                mSDate.set(Calendar.YEAR, i);
                mSDate.set(Calendar.MONTH, i1);
                mSDate.set(Calendar.DAY_OF_MONTH, i2);
                // Locale.US keeps ASCII digits, so the text stays parseable by submit's yyyy-MM-dd
                // parser.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US).format(mSDate.getTime());
                sDateStr = DateUtil.DateToLong(dateTime, "yyyy-MM-dd");
                // tv_sDate's text is what submit reads and sends as user_time.
                tv_sDate.setText(dateTime);
            }
        }, year == 0 ? mCalendar.get(Calendar.YEAR) : year, month == 0 ? mCalendar.get(Calendar.MONTH) : month - 1, day == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }

    /**
     * 结束时间
     */
    private void showEndDate() {
        // Same as showStartDate but reads and writes the end-date fields, prefilled from tv_eDate.
        Calendar mCalendar = Calendar.getInstance();
        int year = 0, month = 0, day = 0;
        String data = tv_eDate.getText().toString().trim();
        if (data.length() > 4) {
            year = Integer.parseInt(data.split("-")[0]);
            month = Integer.parseInt(data.split("-")[1]);
            day = Integer.parseInt(data.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(UpdataCertifApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                mEDate.set(Calendar.YEAR, i);
                mEDate.set(Calendar.MONTH, i1);
                mEDate.set(Calendar.DAY_OF_MONTH, i2);
                String dateTime = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US).format(mEDate.getTime());
                // tv_eDate is set next; submit sends its text as return_time.
                eDateStr = DateUtil.DateToLong(dateTime, "yyyy-MM-dd");
                tv_eDate.setText(dateTime);
            }
        }, year == 0 ? mCalendar.get(Calendar.YEAR) : year, month == 0 ? mCalendar.get(Calendar.MONTH) : month - 1, day == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : day);
        dialog.show();
    }

    // 删除
    private void del() {
        // Deletes the record by paper_id with a GET request. Success handling is the same as in
        // submit: show the server message, then set RESULT_OK and finish if accepted.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("paper_id", ID);
        String url = "http://app.example/apis/paper/delete-paper";

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject content = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(UpdataCertifApplyActivity.this, content);
                    if (JsonUtil.isSuccess(content)) {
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

    /**
     * Confirmation dialog: type 1 asks before leaving, type 2 asks before deleting. Any other type
     * shows no title and its confirm button does nothing. The left button only closes the dialog.
     */
    private void dialog(final int type) {
        View viewCancel = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) viewCancel.findViewById(R.id.tv_title);
        Button tv_left = (Button) viewCancel.findViewById(R.id.tv_left);
        Button tv_right = (Button) viewCancel.findViewById(R.id.tv_right);

        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(viewCancel);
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
                // Leaving finishes without setting a result, so unsaved edits are dropped.
                if (1 == type) {
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    // del runs asynchronously; the screen only closes later, in del's callback, if
                    // the server accepts the delete.
                    del();
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 200:
                if (null != data) {
                    // The picker returns the type key in "key", which is sent as paper_type, and
                    // the display name in "val".
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is only used by the type-row case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // Any exception from submit, such as a date parse failure, is only printed; the
                // user sees no message.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_del:
                dialog(2);
                break;
            case R.id.ll_type:
                intent.setClass(this, SelectCertifTypeActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_sDate:
                showStartDate();
                break;
            case R.id.ll_eDate:
                showEndDate();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        dialog(1);
    }
}
