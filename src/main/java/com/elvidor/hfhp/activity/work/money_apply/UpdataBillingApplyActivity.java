/*
 * Shows an existing invoice application for editing, lets the user change it and save it back to
 * the server, or delete it. onCreate wires the views, then starts two independent GET requests:
 * one fills the form from the bill's detail and one shows the approvers' names. The field typeID
 * is set by the detail load or by the type picker, and both submit() and the picker result depend
 * on it. Leaving by the title-bar back area or the Back key, and deleting, each go through a
 * confirmation dialog. A successful save or delete returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataBillingApplyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_right, tv_type, tv_reportObject;
    private LinearLayout ll_goback, ll_type, ll_createBank;
    private EditText et_top, et_money, et_personNum, et_bankNum, et_compAddr, et_bankAddr, et_compPhone, et_note, et_createBank;
    private Button btn_del;

    /**
     * Identifies the bill being edited and is sent with the detail, edit and delete requests; it
     * becomes null if the starting intent carries no "billID" extra.
     */
    String billID = "";
    /**
     * Server id of the chosen invoice type, which is separate from the name shown in tv_type;
     * submit() refuses to send while it is empty.
     */
    String typeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_billing_apply);
        billID = getIntent().getStringExtra("billID");
        // initView() must run before initEvent(), because doTitle() inside it assigns ll_goback
        // and tv_right, which initEvent() then uses.
        initView();
        initEvent();
        // The two requests run concurrently with no ordering between their callbacks; each writes
        // to different views.
        load();
        loadReceiverPerson();
    }

    private void initView() {
        doTitle();
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);

        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_top = (EditText) findViewById(R.id.et_top);
        et_money = (EditText) findViewById(R.id.et_money);
        et_personNum = (EditText) findViewById(R.id.et_personNum);
        et_bankAddr = (EditText) findViewById(R.id.et_bankAddr);
        et_bankNum = (EditText) findViewById(R.id.et_bankNum);
        et_compAddr = (EditText) findViewById(R.id.et_compAddr);
        et_compPhone = (EditText) findViewById(R.id.et_compPhone);
        et_note = (EditText) findViewById(R.id.et_note);
        et_createBank = (EditText) findViewById(R.id.et_createBank);
        btn_del = (Button) findViewById(R.id.btn_del);
        // The delete button is forced visible because this screen edits an existing bill and
        // offers deletion.
        btn_del.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_createBank.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑开票申请");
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
        // Fetches the approver list; unlike the other requests, the response is not checked with
        // JsonUtil.isSuccess, so a missing or unparsable "result" ends in the catch block and
        // leaves the recipient text unchanged.
        client.get("http://app.billing-office.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    List<ApprovalPerBean> personList = JSON.parseArray(object.getString("result"), ApprovalPerBean.class);
                    //如果审批人数量是0个，要提示！
                    if (personList.size() == 0) {
                        // With no approvers the recipient text is never filled, so submit() later
                        // stops at its first check.
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Names are joined with commas, e.g. approvers A, B and C give "A,B,C";
                        // one approver gives just "A".
                        String name = personList.get(0).getName();
                        if (personList.size() > 1)
                            for (int i1 = 1; i1 < personList.size(); i1++) {
                                name = name + "," + personList.get(i1).getName();
                            }
                        tv_reportObject.setText(name);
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

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("bill_id", billID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.billing-office.example/apis/bill/bill-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress dialog is dismissed before parsing so it also closes when parsing
                // throws.
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        // Any exception from setData, such as a missing key, is caught below, so
                        // the form may be left partly filled.
                        setData(object);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataBillingApplyActivity.this, object);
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

    private void setData(JSONObject obj) throws Exception {
        // "result" is read as a string and parsed again as its own object; each getString throws
        // if its key is absent, which stops the remaining fields from being set.
        JSONObject object = new JSONObject(obj.getString("result"));
        // Restoring typeID here lets the user save without picking the type again.
        typeID = object.getString("bill_type");
        tv_type.setText(object.getString("type_name"));
        et_note.setText(object.getString("remark"));
        et_money.setText(object.getString("bill_money"));
        et_top.setText(object.getString("bill_header"));
        et_personNum.setText(object.getString("tax_number"));
        et_createBank.setText(object.getString("bank_account"));
        et_bankAddr.setText(object.getString("bank_address"));
        et_bankNum.setText(object.getString("bank_number"));
        et_compAddr.setText(object.getString("company_address"));
        et_compPhone.setText(object.getString("company_mobile"));
    }

    /**
     * Reads every field trimmed, then checks the required ones in a fixed order and stops at the
     * first empty one with its own toast. Tax number, bank address, company address, phone and
     * note are optional and may be sent empty.
     */
    private void submit() throws Exception {
        String userName = tv_reportObject.getText().toString().trim();
        String top = et_top.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String personNum = et_personNum.getText().toString().trim();
        String bankAddr = et_bankAddr.getText().toString().trim();
        String bankNum = et_bankNum.getText().toString().trim();
        String compAddr = et_compAddr.getText().toString().trim();
        String compPhone = et_compPhone.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        String createBank = et_createBank.getText().toString().trim();

        // An empty recipient means no approver was loaded, so the message points to the
        // administrator rather than to the user's input.
        if (TextUtils.isEmpty(userName)) {
            toast("请管理员设置财务审批权限");
            return;
        }
        if (TextUtils.isEmpty(top)) {
            toast("请填写发票抬头");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写开票金额");
            return;
        }
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择发票类型");
            return;
        }
        if (TextUtils.isEmpty(createBank)) {
            toast("请输入开户行");
            return;
        }
        if (TextUtils.isEmpty(bankNum)) {
            toast("请填写银行账号");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("bill_id", billID);
        params.put("bill_header", top);
        params.put("bill_money", money);
        params.put("bill_type", typeID);
        params.put("tax_number", personNum);
        params.put("bank_account", createBank);
        params.put("bank_address", bankAddr);
        params.put("bank_number", bankNum);
        params.put("company_address", compAddr);
        params.put("company_mobile", compPhone);
        params.put("remark", note);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // Unlike the detail and delete calls, the edit is sent as a POST with all form values.
        client.post("http://app.billing-office.example/apis/bill/edit-bill", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // The response is passed to toastWrongMsg before the success check, so it is
                    // called on success as well as on failure.
                    JsonUtil.toastWrongMsg(UpdataBillingApplyActivity.this, object);
                    if (JsonUtil.isSuccess(object)) {
                        // RESULT_OK lets the calling screen know the bill changed.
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
     * Sends the delete request for billID and, on success, returns RESULT_OK and closes, in the
     * same way as submit().
     */
    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("bill_id", billID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.billing-office.example/apis/bill/delete-bill", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(UpdataBillingApplyActivity.this, object);
                    if (JsonUtil.isSuccess(object)) {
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
     * Confirmation dialog shared by two flows: type 1 asks whether to leave the editor and type 2
     * asks whether to delete. For any other value the title is left unset and the confirm button
     * does nothing.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog, so the user stays on the form.
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    // Confirming type 1 closes the screen without saving and without setting a
                    // result.
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    // del() is asynchronous, so this dialog closes at once while del() shows its
                    // own progress dialog until the server answers.
                    del();
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Request codes 200 and 201 match the ones used in onClick for the type and bank
            // pickers.
            case 200: //发票类型
                if (data != null) {
                    // The picker returns the id under "key", which goes into typeID for
                    // submission, and the display name under "val".
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
            case 201: //开户行
                if (data != null) {
                    // Only the bank name is used; it is written into the editable field, so the
                    // user can still change it by hand.
                    et_createBank.setText(data.getExtras().getString("val"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click but is only used by the two picker branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_del:
                dialog(2);
                break;
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.ll_type:
                intent.setClass(this, SelectBillingTypeActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_createBank:
                intent.setClass(this, SelectBankActivity.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.titlebar_right_Txt:
                // submit() declares Exception, so it is caught here and a failure only prints a
                // stack trace.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back always opens the leave confirmation instead
        // of closing the screen directly.
        dialog(1);
    }
}
