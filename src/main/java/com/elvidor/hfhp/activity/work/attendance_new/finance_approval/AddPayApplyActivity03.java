/*
 * Builds and submits a payment request form. The user picks a fund category and a payment method
 * from fixed in-memory lists, a bank through SelectBankActivity, a date through a date picker and
 * an approval flow through ChooseApprovalFlowActivity, and types the amount, payee, account number
 * and note. On creation the approver names are fetched and shown joined by commas. Each pick is
 * held as a code in a string field (typeID, typePayID, bankID, node_name_id) beside its visible
 * label, and onActivityResult fills these from the returned extras. Submission checks the required
 * fields and posts the form; on success it broadcasts "approval", returns RESULT_OK and finishes,
 * and leaving otherwise goes through a confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @function: 付款申请
 */
public class AddPayApplyActivity03 extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar back area and submit text, found in doTitle; initView calls doTitle first, so both
     * exist when initEvent attaches listeners to them.
     */
    private LinearLayout ll_goback;
    private TextView tv_right;
    private TextView tv_title;
    private TextView tv_reportObject,tv_type,tv_payType,tv_date,tv_approval_flow;
    private LinearLayout ll_type,ll_payType,ll_createBank,ll_date,ll_approval_flow;
    private EditText et_money,et_receiverPerson,et_bankNum,et_note,et_createBank;
    /**
     * Codes of the chosen fund category, payment method and bank, empty until a choice is made;
     * submit rejects an empty typeID or typePayID.
     */
    String typeID = "",typePayID = "",bankID = "";
    /**
     * Shared by every date pick: each confirmation overwrites its year, month and day, then writes
     * it to tv_date formatted as yyyy-MM-dd.
     */
    protected Calendar dateCalendar = Calendar.getInstance();
    /**
     * Id of the flow returned under request code 400, posted with the form as node_name_id.
     */
    String node_name_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay_apply03);
        initView();
        initEvent();
        loadReceiverPerson();
    }

    private void initView() {
        doTitle();
        ll_type= (LinearLayout) findViewById(R.id.ll_type);
        ll_payType= (LinearLayout) findViewById(R.id.ll_payType);
        ll_createBank= (LinearLayout) findViewById(R.id.ll_createBank);
        ll_date= (LinearLayout) findViewById(R.id.ll_date);
        ll_approval_flow= (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_reportObject= (TextView) findViewById(R.id.tv_reportObject);
        tv_type= (TextView) findViewById(R.id.tv_type);
        tv_payType= (TextView) findViewById(R.id.tv_payType);
        tv_type= (TextView) findViewById(R.id.tv_type);
        tv_date= (TextView) findViewById(R.id.tv_date);
        tv_approval_flow= (TextView) findViewById(R.id.tv_approval_flow);
        et_money= (EditText) findViewById(R.id.et_money);
        et_receiverPerson= (EditText) findViewById(R.id.et_receiverPerson);
        et_bankNum= (EditText) findViewById(R.id.et_bankNum);
        et_note= (EditText) findViewById(R.id.et_note);
        et_createBank= (EditText) findViewById(R.id.et_createBank);
        // The key/val arrays and their lists are field initializers, so they already exist here;
        // each index pairs a code with its label, e.g. key "3" with val 人事费用 becomes one Item in
        // list.
        for(int i=0;i<key.length;i++){
            JsonUtil.Item item=new JsonUtil.Item();
            item.key=key[i];
            item.val=val[i];
            list.add(item);
        }
        for(int i=0;i<key01.length;i++){
            JsonUtil.Item item=new JsonUtil.Item();
            item.key=key01[i];
            item.val=val01[i];
            list01.add(item);
        }
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_payType.setOnClickListener(this);
        ll_createBank.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建付款申请");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    //    获取审批人，以逗号连接后显示在汇报对象中
    private void loadReceiverPerson() {
        // Requests approvers with type "1"; the reply's "result" array is parsed into
        // ApprovalPerBean objects and their names are joined with commas into tv_reportObject, so
        // three names A, B and C show as "A,B,C". An empty array leaves the label unchanged, and
        // parse errors are only printed.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");
        client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    List<ApprovalPerBean> mlist = com.alibaba.fastjson.JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
                    if (0 != mlist.size()) {
                        String str = mlist.get(0).getName();
                        if (mlist.size() > 1) {
                            for (int i = 1; i < mlist.size(); i++) {
                                str = str + "," + mlist.get(i).getName();
                            }
                        }
                        tv_reportObject.setText(str);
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
     * year, month and day stay 0 unless tv_date holds more than four characters, which are then
     * split on "-" as yyyy-MM-dd; a 0 makes the dialog open on today's value instead.
     */
    private void showDate() {
        int year = 0, month = 0, day = 0;
        Calendar c = Calendar.getInstance();
        String str = tv_date.getText().toString().trim();
        if (str.length() > 4) {
            String strDate[] = str.split("-");
            year = Integer.parseInt(strDate[0]);
            month = Integer.parseInt(strDate[1]);
            day = Integer.parseInt(strDate[2]);
        }
        // The shown month is 1-based while DatePickerDialog and Calendar count from 0, so a shown
        // month of 03 is passed as 2; the callback's monthOfYear is already 0-based and goes
        // straight into dateCalendar.
        DatePickerDialog dlg =
                new DatePickerDialog(AddPayApplyActivity03.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String nowDateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateCalendar.getTime());
                        tv_date.setText(nowDateStr);
                    }
                }, year == 0 ? c.get(Calendar.YEAR) : year, month == 0 ? c.get(Calendar.MONTH) : month - 1, day == 0 ? c.get(Calendar.DAY_OF_MONTH) : day);
        dlg.show();
    }

    /**
     * The approval flow is checked by its label text rather than node_name_id. Checks run in this
     * order, and the first failing one shows its toast and stops; bank, account number, date and
     * note are optional and are sent as entered, possibly empty.
     */
    private void submit() throws Exception {
        String selectPfs=tv_reportObject.getText().toString().trim();
        String money=et_money.getText().toString().trim();
        String receiverPerson=et_receiverPerson.getText().toString().trim();
        String bankNum=et_bankNum.getText().toString().trim();
        String date=tv_date.getText().toString().trim();
        String note=et_note.getText().toString().trim();
        String bank=et_createBank.getText().toString().trim();
        if(TextUtils.isEmpty(tv_approval_flow.getText().toString().trim())){
            toast("请选择审批流程");
            return;
        }
        if(TextUtils.isEmpty(typeID)){
            toast("请选择款项类别");
            return;
        }
        if(TextUtils.isEmpty(money)){
            toast("请填写支付金额");
            return;
        }
        if(TextUtils.isEmpty(typePayID)){
            toast("请选择付款方式");
            return;
        }
        if(TextUtils.isEmpty(receiverPerson)){
            toast("请填写收款方");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams para = new RequestParams();
        para.put("user_id", SharedPrefUtil.getUserID());
        para.put("company_id", SharedPrefUtil.getCompID());
        para.put("fund_type", typeID);
        para.put("pay_amount", money);
        para.put("pay_type", typePayID);
        para.put("receive_side", receiverPerson);
        para.put("opening_bank", bank);
        para.put("bank_account", bankNum);
        para.put("pay_date", date);
        para.put("description", note);
        para.put("node_name_id", node_name_id);
        // The modal progress dialog is dismissed in both callbacks, so it closes whether the post
        // succeeds or fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/pay-apply/add-apply01",para, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(AddPayApplyActivity03.this, json);
                    // Only a reply that JsonUtil.isSuccess accepts closes the form: the "approval"
                    // broadcast goes out, RESULT_OK is set and the activity finishes. Otherwise
                    // the form stays open for another try.
                    boolean isSuccess=JsonUtil.isSuccess(json);
                    if(isSuccess){
                        Intent intent1 = new Intent("approval");
                        sendBroadcast(intent1);
                        setResult(RESULT_OK);
                        finish();
                    }
                }catch (Exception e){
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
     * Confirmation dialog: type 1 shows the edit-confirm title and its right button closes the
     * whole activity, while type 2 shows the delete title and its right button only closes the
     * dialog. The left button cancels in both cases.
     */
    private void dialog(final int type) {
        View v = View.inflate(this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button tv_left = (Button) v.findViewById(R.id.tv_left);
        Button tv_right = (Button) v.findViewById(R.id.tv_right);

        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        }else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);

        dialog.setContentView(v);
        dialog.show();

        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (1 == type) {
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }
    String[] key = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    String[] val = new String[]{"薪资及福利", "财务费用", "人事费用", "办公费用", "业务费用", "市场费用", "采购费用", "外包费用", "其他"};
    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
    /**
     * Shows the nine fund categories in a list dialog; a tap stores the row's key in typeID and
     * its label in tv_type, then closes the dialog.
     */
    private void dialogSelect() {
        View v = View.inflate(this, R.layout.dialog_lv, null);

        ListView lv = (ListView) v.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);

        dialog.setContentView(v);
        dialog.show();
        ViewGroup.LayoutParams lParams = lv.getLayoutParams();
        // The list is held to nine rows of 45dp, converted to pixels, only when it has more than
        // nine entries; otherwise the layout's own height is kept.
        if (this.list.size() > 9) {
            int height = 9 * MathUtil.dip2px(this, 45);
            lParams.height = height;
            lv.setLayoutParams(lParams);
        }
        lv.setAdapter(
                new DialogSelectAdapter(this.list, this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                typeID = list.get(arg2).key;
                tv_type.setText(list.get(arg2).val);
                dialog.cancel();
            }
        });
    }
    String[] key01 = new String[]{"1", "2", "3", "4", "5"};
    String[] val01 = new String[]{"银行", "现金", "支付宝", "微信", "不限"};
    private ArrayList<JsonUtil.Item> list01 = new ArrayList<JsonUtil.Item>();
    /**
     * Same picker as dialogSelect but over the five payment methods, writing typePayID and
     * tv_payType.
     */
    private void dialogSelect02() {
        View v = View.inflate(this, R.layout.dialog_lv, null);

        ListView lv = (ListView) v.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);

        dialog.setContentView(v);
        dialog.show();
        ViewGroup.LayoutParams lParams = lv.getLayoutParams();
        if (this.list01.size() > 9) {
            int height = 9 * MathUtil.dip2px(this, 45);
            lParams.height = height;
            lv.setLayoutParams(lParams);
        }
        lv.setAdapter(
                new DialogSelectAdapter(this.list01, this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                typePayID = list01.get(arg2).key;
                tv_payType.setText(list01.get(arg2).val);
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result is ignored, leaving earlier choices in place.
        if (resultCode != RESULT_OK)
            return;
        // Each request code fills one choice from the "key"/"val" extras, or for 400 from
        // "node_name_id"/"node_name", so the stored code and its visible label change together.
        switch (requestCode) {
            case 200:
                if (data != null) {
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
            case 201:
                if (data != null) {
                    typePayID = data.getExtras().getString("key");
                    tv_payType.setText(data.getExtras().getString("val"));
                }
                break;
            // Code 202 comes from SelectBankActivity; the bank name goes into the editable
            // et_createBank, so the user can still change it, and that text is what submit posts
            // as opening_bank.
            case 202:
                if (data != null) {
                    bankID = data.getExtras().getString("key");
                    et_createBank.setText(data.getExtras().getString("val"));
                }
                break;
            case 400:
                if (data != null) {
                    node_name_id= data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // submit declares throws Exception; anything it throws is printed here so the
                // click does not crash the activity.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_type:
                dialogSelect();
                break;
            case R.id.ll_payType:
                dialogSelect02();
                break;
            case R.id.ll_createBank:
                intent.setClass(AddPayApplyActivity03.this,SelectBankActivity.class);
                startActivityForResult(intent, 202);
                break;
            case R.id.ll_date:
                showDate();
                break;
            case R.id.ll_approval_flow:
                // Type "4" is read by ChooseApprovalFlowActivity and sent as its type parameter
                // when loading flows.
                intent.putExtra("type", "4");
                intent.setClass(AddPayApplyActivity03.this,ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press shows the confirmation dialog instead of closing, so the form is left only
        // through its confirm button.
        dialog(1);
    }
}
