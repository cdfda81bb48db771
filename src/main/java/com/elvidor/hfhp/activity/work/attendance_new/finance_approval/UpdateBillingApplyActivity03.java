/*
 * Edits an existing invoice application: the record named by the intent's "itemID" is fetched and
 * copied into the form, the user changes fields, and the edit is posted back. onCreate starts two
 * independent requests, one for the record and one for the receiver names, and each writes to
 * different views. typeID and node_name_id are shared state: the loaded record sets them, the type
 * picker and the approval-flow screen replace them, and submit sends them. Leaving through the
 * title-bar back button or the system back key first goes through a confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑开票申请的页面
 */

public class UpdateBillingApplyActivity03 extends BaseActivity implements
        View.OnClickListener {
    /**
     * Shows the receiver names that loadReceiverPerson joins with commas; it stays empty if that
     * request fails or returns no users.
     */
    private TextView tv_reportObject;//接收人
    private LinearLayout ll_goback;
    private TextView tv_title, tv_right;
    private TextView tv_type;//所属类型
    private TextView tv_approval_flow;
    private EditText et_top, et_money, et_personNum, et_bankAddr, et_bankNum,
            et_compAddr, et_compPhone, et_note, et_createBank;
    private LinearLayout ll_type, ll_createBank, ll_approval_flow;

    /**
     * Invoice type key. It starts empty and is set by setData from "bill_type", by dialogSelect,
     * or by request code 200; submit refuses to send while it is empty.
     */
    String typeID = "";
    /**
     * Read in initData; sent as "item_id" when loading and as "bill_id" when submitting.
     */
    String itemID = ""; //订单ID
    /**
     * Approval flow id, taken from the loaded record or from request code 400; submit sends it
     * without checking it.
     */
    String node_name_id = "";//审批流程ID

    /**
     * Options for the type picker dialog; initView fills it from key and val.
     */
    private ArrayList<JsonUtil.Item> list = new ArrayList<>();

    /**
     * key and val are parallel arrays: initView loops over key.length and reads val[i], so both
     * must keep the same length and order.
     */
    String[] key = {"1", "2"};
    String[] val = {"增值税专用发票", "增值税普通发票"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_billing_apply03);
        initData();
        initView();
        initEvent();
        load();
        loadReceiverPerson();
    }

    private void initData() {
        itemID = getIntent().getStringExtra("itemID");

    }

    private void initView() {
        doTitle();
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        et_top = (EditText) findViewById(R.id.et_top);
        et_money = (EditText) findViewById(R.id.et_money);
        et_personNum = (EditText) findViewById(R.id.et_personNum);
        et_bankAddr = (EditText) findViewById(R.id.et_bankAddr);
        et_bankNum = (EditText) findViewById(R.id.et_bankNum);
        et_compAddr = (EditText) findViewById(R.id.et_compAddr);
        et_compPhone = (EditText) findViewById(R.id.et_compPhone);
        et_note = (EditText) findViewById(R.id.et_note);
        et_createBank = (EditText) findViewById(R.id.et_createBank);
//获取所属类型
        for (int i = 0; i < key.length; i++) {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }

    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_createBank.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    /**
     * 标题栏
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑开票申请");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    private void load() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", itemID);
        // The progress dialog is shown before the request starts and dismissed in both the success
        // and the failure callback.
        final ProgressDialog dlg = ProgressDialog.show(UpdateBillingApplyActivity03.this, "", "请稍等");
        client.get("http://app.company.example/apis/bill/bill-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // A well-formed reply that reports failure only shows the server message. A
                    // parse error, or an exception thrown inside setData, is caught and printed,
                    // so the form can end up partly filled.
                    if (JsonUtil.isSuccess(json))
                        setData(json);
                    else
                        JsonUtil.toastWrongMsg(UpdateBillingApplyActivity03.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * "result" is read as a string and parsed again as an object. Each getString throws if its key
     * is missing, so the fields after that key keep their previous text and node_name_id stays
     * unchanged.
     */
    private void setData(JSONObject json) throws Exception {
        JSONObject json_result = new JSONObject(json.getString("result"));
        typeID = json_result.getString("bill_type");
        tv_type.setText(json_result.getString("type_name"));
        //填写的内容
        et_top.setText(json_result.getString("bill_header"));
        et_money.setText(json_result.getString("bill_money"));
        et_personNum.setText(json_result.getString("tax_number"));//纳税人识别号
        // The "bank_account" value goes into et_createBank, the bank-name field, and submit sends
        // that field back under the same key.
        et_createBank.setText(json_result.getString("bank_account"));
        et_bankAddr.setText(json_result.getString("bank_address"));
        et_bankNum.setText(json_result.getString("bank_number"));
        et_compAddr.setText(json_result.getString("company_address"));
        et_compPhone.setText(json_result.getString("company_mobile"));
        et_note.setText(json_result.getString("remark"));
        tv_approval_flow.setText(json_result.getString("node_name"));
        node_name_id = json_result.getString("node_name_id");

    }

    /**
     * 加载接收人
     */
    private void loadReceiverPerson() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");
        // No progress dialog is used here, so this request runs quietly alongside load.
        client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String result = jsonObject.getString("result");
                    // An empty array leaves tv_reportObject unchanged. Otherwise the names are
                    // joined in server order: for users A, B and C the text becomes "A,B,C".
                    List<ApprovalPerBean> receiver = JSON.parseArray(result, ApprovalPerBean.class);
                    if (receiver.size() != 0) {
                        String receivers = receiver.get(0).getName();
                        if (receiver.size() > 1) {
                            for (int j = 1; j < receiver.size(); j++) {
                                receivers = receivers + "," + receiver.get(j).getName();
                            }
                        }
                        tv_reportObject.setText(receivers);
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

    /**
     * Validation stops at the first empty required field, so the user sees one message at a time
     * in this order: header, amount, type, bank, account. Tax number, addresses, phone, note and
     * node_name_id are sent even when they are empty.
     */
    private void submit() throws Exception {

        String revPerson = tv_reportObject.getText().toString().trim();
        String top = et_top.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String praTax = et_personNum.getText().toString().trim();
        String bankAddr = et_bankAddr.getText().toString().trim();
        String bankNum = et_bankNum.getText().toString().trim();
        String compAddr = et_compAddr.getText().toString().trim();
        String compPhone = et_compPhone.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        String bankName = et_createBank.getText().toString().trim();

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
        if (TextUtils.isEmpty(bankName)) {
            toast("请输入开户行");
            return;
        }
        if (TextUtils.isEmpty(bankNum)) {
            toast("请填写银行账号");
            return;
        }

        // The parameter keys mirror the ones setData reads, except that the record id goes out as
        // "bill_id" rather than "item_id".
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("bill_id", itemID);//订单ID
        params.put("bill_header", top);//发票抬头
        params.put("bill_money", money);//开票金额
        params.put("bill_type", typeID);//发票类型
        params.put("tax_number", praTax);//纳税人识别号
        params.put("bank_account", bankName);//开户行
        params.put("bank_address", bankAddr);//开户行地址
        params.put("bank_number", bankNum);//银行账号
        params.put("company_address", compAddr);//注册地址
        params.put("company_mobile", compPhone);//注册电话号码
        params.put("remark", note); //备注
        params.put("node_name_id", node_name_id);//审批流程
        final ProgressDialog dlg = ProgressDialog.show(UpdateBillingApplyActivity03.this, "", "请稍等");
        client.post("http://app.company.example/apis/bill/edit-bill01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // The server message is passed to toastWrongMsg before the success check, for
                    // every reply that parses.
                    JsonUtil.toastWrongMsg(UpdateBillingApplyActivity03.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        // RESULT_OK lets the screen that started this one know the edit was saved
                        // before it closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * type 1 asks the user to confirm leaving, and its right button closes the screen. type 2 uses
     * the delete text, and both of its buttons only close the dialog.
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
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == type) {
                    // The dialog is cancelled as well, so its window does not stay attached to a
                    // finishing activity.
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Shows the local invoice-type options in a dialog list and writes the chosen key and label
     * back to the form.
     */
    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        //大于9条，设定ListView高度
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // The height cap applies only above nine entries, so with the two built-in types the list
        // keeps its layout height.
        if (list.size() > 9) {
            // The height becomes nine rows, each the value MathUtil.dip2px returns for 45.
            params.height = MathUtil.dip2px(this, 45) * 9;
            lv.setLayoutParams(params);
        }
        lv.setAdapter(new DialogSelectAdapter(list, UpdateBillingApplyActivity03.this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Position i indexes the same list the adapter displays, so key and label always
                // come from one entry.
                typeID = list.get(i).key;
                tv_type.setText(list.get(i).val);
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return early, keeping the values already in the form.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Expects "key" and "val" extras and mirrors what dialogSelect sets.
            case 200://所属类型
                if (data != null) {
                    typeID = data.getExtras().getString(
                            "key");
                    tv_type.setText(data.getExtras().getString(
                            "val"));
                }
                break;
            // Matches the request code that onClick uses to launch ChooseApprovalFlowActivity. The
            // new id is the one submit will send.
            case 400://选择审批流程
                if (data != null) {
                    node_name_id = data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is created on every click, but only the two cases that start another screen
        // use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // Exceptions from submit are caught here and only printed, so a failure inside
                // submit shows the user nothing.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_type:
                dialogSelect();
                break;
            case R.id.ll_createBank:
                intent.setClass(this, SelectBankActivity.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_approval_flow://审批流
                // The "type" extra is passed on unchanged to the approval flow chooser.
                intent.putExtra("type", "1");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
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
