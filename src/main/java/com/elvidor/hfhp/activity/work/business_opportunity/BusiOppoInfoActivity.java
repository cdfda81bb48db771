/*
 * Displays one business-opportunity record from a CRM HTTP API and lets an authorised user edit or
 * delete it. onCreate reads the ids from the Intent and starts two requests. The leader check
 * (isFzr) sets flag and enables or disables the editing controls. The detail load (load → setData)
 * fills the views and the shared fields customerID, saleStage and contractID, which submit later
 * sends back. The stage and contract pickers report back through onActivityResult with request
 * codes 201 and 202. flag also decides whether leaving the screen asks for confirmation first.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class BusiOppoInfoActivity extends BaseActivity {
    private LinearLayout ll_goback;
    private TextView tv_title, tv_submit;
    private LinearLayout ll_customer, ll_saleStage, ll_date, ll_contract;
    private ImageView img_customer, img_saleStage, img_date;
    private TextView tv_customer, tv_saleStage;
    private TextView tv_date, tv_contract;
    private EditText et_money, et_desc;
    private Button btn_del;
    /**
     * flag is "1" when the user may edit, "0" when read-only, and stays "" until the leader check
     * succeeds. saleStage holds the numeric status code as text, not its label.
     */
    String busiOppoID = "", flag = "", customerID = "", saleStage = "";
    /**
     * Scratch calendar for the date picker callback; only year, month and day are overwritten, and
     * only the date part is ever formatted.
     */
    protected Calendar Date = Calendar.getInstance();
    /**
     * contractID stays "" when the record has no contract, and submit then sends that empty value.
     */
    String contractID = "", customerName = "";
    String userID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busi_oppo_info);
        userID = getIntent().getStringExtra("userID");
        busiOppoID = getIntent().getStringExtra("busId");
        customerID = getIntent().getStringExtra("customerId");
        customerName = getIntent().getStringExtra("customerName");
        // Both requests run at once, each with its own progress dialog. Their callbacks run later
        // on the main thread, so the views assigned in initView are already set when the callbacks
        // touch them. isFzr uses the customerId extra, because setData has not yet replaced it.
        isFzr();
        initView();
        load();
    }

    private void initView() {
        doTitle();
        ll_customer = (LinearLayout) findViewById(R.id.ll_customer);
        ll_saleStage = (LinearLayout) findViewById(R.id.ll_stage);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_contract = (LinearLayout) findViewById(R.id.ll_contract);
        img_customer = (ImageView) findViewById(R.id.img_customer);
        img_saleStage = (ImageView) findViewById(R.id.img_stage);
        img_date = (ImageView) findViewById(R.id.img_date);
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_saleStage = (TextView) findViewById(R.id.tv_stage);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_contract = (TextView) findViewById(R.id.tv_contract);
        // Clears the layout hint so a record without a contract shows an empty contract row.
        tv_contract.setHint("");
        et_money = (EditText) findViewById(R.id.et_money);
        et_desc = (EditText) findViewById(R.id.et_desc);
        btn_del = (Button) findViewById(R.id.btn_del);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("商机详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
        // The listener is attached for every user, but isFzr hides this button when flag is "0".
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", busiOppoID);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", userID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // A response that is not a success shows the server's message. A parse error or a missing
        // key in setData is only logged, so fields filled before the failure keep their new
        // values.
        client.get("http://api.example/apis/crm/business/business-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jResObj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jResObj)) {
                        setData(jResObj);
                    } else {
                        JsonUtil.toastWrongMsg(BusiOppoInfoActivity.this, jResObj);
                    }
                } catch (Exception ex) {
                    dlg.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void isFzr() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customerID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/crm/business/is-leader", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jResObj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jResObj)) {
                        // Only "1" and "0" are handled. Any other result leaves the layout
                        // defaults and attaches no picker listeners.
                        flag = jResObj.getString("result");
                        if ("1".equals(flag)) {
                            // The stage, date and contract rows become clickable only for "1". For
                            // "0" they get no listener, so nothing on the screen can change
                            // saleStage, the date or contractID.
                            ll_saleStage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(BusiOppoInfoActivity.this, SelectSaleStageActivity.class);
                                    // 201 is matched in onActivityResult, which stores the chosen
                                    // stage code and label.
                                    startActivityForResult(intent, 201);
                                }
                            });
                            ll_date.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDate();
                                }
                            });
                            ll_contract.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Reads customerID at click time, so after setData has run it
                                    // is the customer id from the detail response.
                                    intent.putExtra("customer_id", customerID);
                                    intent.setClass(BusiOppoInfoActivity.this, CustormListForBusinessActivity.class);
                                    startActivityForResult(intent, 202);
                                }
                            });
                            // The customer arrow is hidden in both branches, so the customer can
                            // never be changed here.
                            img_customer.setVisibility(View.GONE);
                            img_saleStage.setVisibility(View.VISIBLE);
                            img_date.setVisibility(View.VISIBLE);
                            btn_del.setVisibility(View.VISIBLE);
                            tv_submit.setVisibility(View.VISIBLE);
                        } else if ("0".equals(flag)) {
                            img_customer.setVisibility(View.GONE);
                            img_saleStage.setVisibility(View.GONE);
                            img_date.setVisibility(View.GONE);
                            btn_del.setVisibility(View.GONE);
                            tv_submit.setVisibility(View.GONE);
                            et_money.setEnabled(false);
                            et_desc.setEnabled(false);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(BusiOppoInfoActivity.this, jResObj);
                    }
                } catch (Exception ex) {
                    dlg.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void setData(JSONObject jsonObj) throws Exception {
        // Default text; it is overwritten below by the username or the company name from the
        // response.
        tv_customer.setText(SharedPrefUtil.getCompName());
        // The detail object sits under "result". getString returns its JSON text, and a new
        // JSONObject parses it again.
        JSONObject jsonObject = new JSONObject(jsonObj.getString("result"));
        // Replaces the id taken from the Intent; submit and the contract picker use this value.
        customerID = jsonObject.getString("custorm_id");
        if (!TextUtils.isEmpty(jsonObject.getString("username"))) {
            tv_customer.setText(jsonObject.getString("username"));
        } else {
            tv_customer.setText(jsonObject.getString("company_name"));
        }
        // Codes "1" to "6" map to fixed stage labels. Any other code leaves the label unchanged,
        // but saleStage still keeps that code for submit.
        saleStage = jsonObject.getString("status_id");
        if ("1".equals(saleStage)) {
            tv_saleStage.setText("初步接洽");
        } else if ("2".equals(saleStage)) {
            tv_saleStage.setText("立项追踪");
        } else if ("3".equals(saleStage)) {
            tv_saleStage.setText("拟定方案报价");
        } else if ("4".equals(saleStage)) {
            tv_saleStage.setText("签约谈判");
        } else if ("5".equals(saleStage)) {
            tv_saleStage.setText("赢单");
        } else if ("6".equals(saleStage)) {
            tv_saleStage.setText("输单");
        }
        et_money.setText(jsonObject.getString("estimate_price"));
        // Keeps only the text before the first space, so a value like "yyyy-MM-dd HH:mm:ss"
        // becomes "yyyy-MM-dd", the form that showDate parses and submit sends.
        tv_date.setText(jsonObject.getString("estimate_date").split(" ")[0]);
        // A JSON null read through getString comes back as the text "null", so that text counts as
        // absent and the field stays empty.
        if (!TextUtils.isEmpty(jsonObject.getString("description")) && !"null".equals(jsonObject.getString("description"))) {
            et_desc.setText(jsonObject.getString("description"));
        }
        // contractID is set from the detail's "id" field only when a contract code is present;
        // otherwise it keeps its previous value.
        if (!TextUtils.isEmpty(jsonObject.getString("contract_code")) && !"null".equals(jsonObject.getString("contract_code"))) {
            tv_contract.setText(jsonObject.getString("contract_code"));
            contractID = jsonObject.getString("id");
        }
    }

    private void submit() {
        String strMoney = et_money.getText().toString().trim();
        String strDate = tv_date.getText().toString().trim();
        String strDesc = et_desc.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast; the description is
        // optional.
        if (TextUtils.isEmpty(customerID)) {
            toast("请选择客户");
            return;
        }
        if (TextUtils.isEmpty(saleStage)) {
            toast("请选择销售阶段");
            return;
        }
        if (TextUtils.isEmpty(strMoney)) {
            toast("请填写预计销售金额");
            return;
        }
        if (TextUtils.isEmpty(strDate)) {
            toast("请选择预计接单日期");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Request timeout is 5000 ms.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", busiOppoID);
        params.put("custorm_id", customerID);
        params.put("status_id", saleStage);
        params.put("estimate_price", strMoney);
        params.put("estimate_date", strDate);
        params.put("description", strDesc);
        params.put("contract_id", contractID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/crm/business/update-business", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jResObj = new JSONObject(new String(responseBody));
                    // The server message is shown before the success check, whatever the outcome.
                    JsonUtil.toastWrongMsg(BusiOppoInfoActivity.this, jResObj);
                    if (JsonUtil.isSuccess(jResObj)) {
                        // RESULT_OK is the signal the starting activity receives; the screen
                        // closes only after the server reports success.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(BusiOppoInfoActivity.this);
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
     * Sends only the record id with the current user and company. On success it finishes with
     * RESULT_OK, the same way submit does.
     */
    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", busiOppoID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/crm/business/delete-business", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jResObj = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(BusiOppoInfoActivity.this, jResObj);
                    if (JsonUtil.isSuccess(jResObj)) {
                        setResult(RESULT_OK);
                        ActivityUtil.finish(BusiOppoInfoActivity.this);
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

    private void showDate() {
        int iYear = 0, iMonth = 0, iDay = 0;
        Calendar c = Calendar.getInstance();
        String strDate = tv_date.getText().toString().trim();
        // Text longer than four characters is assumed to be "yyyy-MM-dd" and split on "-". Shorter
        // or empty text leaves all three parts at 0, and the picker then opens on today.
        if (strDate.length() > 4) {
            iYear = Integer.parseInt(strDate.split("-")[0]);
            iMonth = Integer.parseInt(strDate.split("-")[1]);
            iDay = Integer.parseInt(strDate.split("-")[2]);
        }
        DatePickerDialog dlg = new DatePickerDialog(BusiOppoInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int Year, int Month, int Day) {
                // The picker's 0-based Month goes straight into Calendar.MONTH, which is also
                // 0-based. Formatting with "MM" turns Month 6 back into "07".
                Date.set(Calendar.YEAR, Year);
                Date.set(Calendar.MONTH, Month);
                Date.set(Calendar.DAY_OF_MONTH, Day);
                // Locale.US keeps the digits in ASCII, whatever the device locale, so the text
                // matches what showDate and the server parse.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String d = formatter.format(Date.getTime());
                tv_date.setText(d);
            }
        }, iYear == 0 ? c.get(Calendar.YEAR) : iYear,
                iMonth == 0 ? c.get(Calendar.MONTH) : iMonth - 1,
                iDay == 0 ? c.get(Calendar.DAY_OF_MONTH) : iDay);
        dlg.show();
    }

    /**
     * type 1 asks whether to leave and discard edits, and type 2 asks whether to delete. Any other
     * type shows the untitled dialog, and its right button does nothing.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        Button btnLeft = (Button) view.findViewById(R.id.tv_left);
        Button btnRight = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            titleTv.setText(R.string.determine_edit);
        } else if (2 == type) {
            titleTv.setText(R.string.determine_delete);
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only dismisses the dialog; the activity stays open.
                dialog.cancel();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    // Leaving through this dialog sets no result and does not call submit.
                    ActivityUtil.finish(BusiOppoInfoActivity.this);
                    dialog.cancel();
                } else if (2 == type) {
                    // The dialog closes at once, but the activity finishes only if the delete
                    // succeeds on the server.
                    del();
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    if (data != null) {
                        saleStage = data.getExtras().getString("key");
                        tv_saleStage.setText(data.getExtras().getString("val"));
                    }
                    break;
                case 202:
                    if (data != null) {
                        contractID = data.getExtras().getString("key");
                        tv_contract.setText(data.getExtras().getString("val"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles clicks by view id. The back row exits at once only when flag is "0". Otherwise,
     * including while flag is still "", it asks for confirmation first.
     */
    public void onClick(View view) {
        new Intent();
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                if ("0".equals(flag)) {
                    ActivityUtil.finish(this);
                } else {
                    dialog(1);
                }
                break;
            case R.id.btn_del:
                dialog(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the back-row handling in onClick. A failed or unanswered leader check leaves
        // flag at "", so the confirmation dialog appears.
        if ("0".equals(flag)) {
            ActivityUtil.finish(this);
        } else {
            dialog(1);
        }
    }
}
