/*
 * Builds a form for a new invoice request and sends it to a server. On create it binds the title
 * bar and form views, wires click handling, and asynchronously fetches the approver list, showing
 * the names comma-joined or revealing a reminder view when there are none. The invoice type and
 * opening bank come back from picker screens started for result with request codes 200 and 201.
 * Tapping the right title text runs submit, which checks required fields in a fixed order, posts
 * the form, and on a success reply sets RESULT_OK and closes the screen. The back key and the left
 * title area both open a confirm dialog instead of leaving directly.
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

/**
 * 新增开票申请
 */
public class AddBillingApplyActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title;
	private LinearLayout ll_goback;
    private TextView tv_reportObject, tv_type;
    private LinearLayout ll_type,ll_createBank;
    private TextView tv_right;
    private EditText et_top,et_money,et_personNum,et_bankAddr,et_bankNum,
            et_compAddr,et_compPhone,et_note,et_createBank;
    /**
     * Key of the chosen invoice type; it stays empty until the type picker returns RESULT_OK, and
     * submit refuses to send while it is empty.
     */
    String typeID = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_billing_apply);
        initView();
        initEvent();
        // The approver request is asynchronous, so tv_reportObject stays empty until it succeeds
        // and submit rejects the form until then.
        loadReceiverPerson();
    }

    private void initView() {
        // doTitle assigns ll_goback and tv_right, which initEvent uses, so initView must run
        // before initEvent or setting the listeners throws NullPointerException.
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
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        ll_type.setOnClickListener(this);
        ll_createBank.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建开票申请");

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
                    // A body that is not JSON, or has no "result" key, lands in the catch below
                    // and only prints the stack trace, leaving the approver field empty.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String result = jsonObject.getString("result");
                    List<ApprovalPerBean> list = JSON.parseArray(result, ApprovalPerBean.class);
                    // With no approvers the reminder view is shown and tv_reportObject keeps its
                    // empty text, so submit stops at its first check.
                    if (list.size() == 0) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Names are joined with commas in list order, e.g. approvers A, B and C
                        // give "A,B,C"; a single approver gives just "A".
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
     * 提交
     */
    private void submit() throws Exception {
        // The approver text is only checked for emptiness as proof that approvers were loaded; it
        // is not sent with the request.
        String al = tv_reportObject.getText().toString().trim();
        String top = et_top.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String personNum = et_personNum.getText().toString().trim();
        String bankAddr = et_bankAddr.getText().toString().trim();
        String bankNum = et_bankNum.getText().toString().trim();
        String compAddr = et_compAddr.getText().toString().trim();
        String compPhone = et_compPhone.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        String createBank = et_createBank.getText().toString().trim();
        // Checks run in this order and only the first failure is toasted; tax number, bank
        // address, company address, company phone and note are optional and are sent even when
        // empty.
        if (TextUtils.isEmpty(al)) {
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
        RequestParams parmas = new RequestParams();
        parmas.put("user_id", SharedPrefUtil.getUserID());
        parmas.put("company_id", SharedPrefUtil.getCompID());
        parmas.put("bill_header", top);
        parmas.put("bill_money", money);
        parmas.put("bill_type", typeID);
        parmas.put("tax_number", personNum);
        // The bank_account parameter carries the opening-bank text from et_createBank, while the
        // account number goes in bank_number.
        parmas.put("bank_account",createBank);
        parmas.put("bank_address", bankAddr);
        parmas.put("bank_number", bankNum);
        parmas.put("company_address", compAddr);
        parmas.put("company_mobile", compPhone);
        parmas.put("remark", note);
        // The progress dialog is shown before posting and dismissed first in both callbacks, so it
        // closes even when parsing the reply fails.
        final ProgressDialog dlg = ProgressDialog.show(AddBillingApplyActivity.this, "", "请稍等");
        client.post("http://app.company.example/apis/bill/add-bill", parmas,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // The reply goes to JsonUtil.toastWrongMsg before the success check,
                            // and the screen only closes when JsonUtil.isSuccess accepts the same
                            // object.
                            JsonUtil.toastWrongMsg(AddBillingApplyActivity.this, jsonObject);
                            if (JsonUtil.isSuccess(jsonObject)) {
                                // RESULT_OK tells the screen that started this one that a request
                                // was created.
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
        // Type 1 asks to confirm leaving and its right button finishes the activity; type 2 uses
        // the delete title and its right button only closes the dialog. With any other type the
        // title keeps its layout text and the right button does nothing; the left button always
        // just closes the dialog.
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
                    AddBillingApplyActivity.this.finish();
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
        // A cancelled picker leaves the earlier choice and its label untouched.
        if (resultCode != RESULT_OK) {// 不是返回数据的结果
            return;
        }
        switch (requestCode) {
            case 200: // 票据类型
                if (data != null) {
                    // The picker's "key" becomes the bill_type sent by submit and its "val" is the
                    // label shown to the user.
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
            case 201: // 开户行
                if (data != null) {
                    // The chosen bank name overwrites the field text, which the user can still
                    // edit before submitting.
                    et_createBank.setText(data.getExtras().getString("val"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is created on every click but only the two picker branches use it.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.titlebar_left_ll) { // 返回
            dialog(1);
        } else if (id == R.id.titlebar_right_Txt) { // 发送
            // submit declares Exception, so any failure while building the request is caught and
            // printed rather than crashing the click.
            try {
                submit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_type) { // 开票类型
            intent.setClass(AddBillingApplyActivity.this, SelectBillingTypeActivity.class);
            startActivityForResult(intent, 200);
        } else if (id == R.id.ll_createBank) { // 开户行
            intent.setClass(AddBillingApplyActivity.this, SelectBankActivity.class);
            startActivityForResult(intent, 201);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Overriding back routes the system back key through the same confirmation as the title
        // bar's back area.
        dialog(1);
    }

}
