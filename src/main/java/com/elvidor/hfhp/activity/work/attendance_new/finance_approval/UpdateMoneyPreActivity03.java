/*
 * Screen for editing an existing cash advance: it fetches the record named by the "itemID" extra,
 * fills the form, and posts the edited values back. Two GET requests run at start, the record
 * detail and the list of approvers, and their callbacks write into shared fields (typeID,
 * node_name_id) and views. The purpose type comes from a local three-entry picker dialog, and the
 * approval flow comes from ChooseApprovalFlowActivity through onActivityResult. A successful
 * submit returns RESULT_OK to the caller and closes; back and the title-bar back button first ask
 * for confirmation.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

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
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑现金预支
 */

public class UpdateMoneyPreActivity03 extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ll_goback, ll_type, ll_approval_flow;
    private TextView tv_title, tv_right, tv_reportObject, tv_type,
            tv_approval_flow;
    private EditText et_money, et_note;
    /**
     * Purpose code sent as "type"; empty until the detail loads or the user picks one, and submit
     * refuses to send while it is empty.
     */
    String typeID = "";
    String itemID = "";
    protected Calendar dateCalendar = Calendar.getInstance();
    /**
     * Approval flow id, taken first from the loaded record and replaced by the flow chooser's
     * result (request code 400).
     */
    String node_name_id = "";

    private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
    /**
     * key and val are parallel arrays: index i pairs code key[i] with label val[i], so both must
     * keep the same length and order.
     */
    String[] key = {"1", "2", "4"};
    String[] val = {"差旅费", "业务费", "其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_pre03);
        // Order matters: initData must set itemID before load() sends it, and initView (through
        // doTitle) must create ll_goback and tv_right before initEvent attaches listeners to them,
        // or those calls would throw a NullPointerException.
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
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);

        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);

        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        // Builds the picker entries from the parallel arrays, e.g. i = 1 gives an item with key
        // "2" and the second label.
        for (int i = 0; i < key.length; i++) {
            JsonUtil.Item item = new JsonUtil.Item();
            item.key = key[i];
            item.val = val[i];
            list.add(item);
        }

    }

    private void initEvent() {
        // The activity handles every click itself; onClick tells the views apart by id.
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑现金预支");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    private void load() {

        AsyncHttpClient httpclient = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("item_id", itemID);
        ProgressDialog dlg = ProgressDialog.show(UpdateMoneyPreActivity03.this, "",
                "请稍等");


        // Response must be a JSON object that JsonUtil.isSuccess accepts; any parse or missing-key
        // error is caught below and only logged, so the form may stay empty or partly filled.
        httpclient.get("https://app.example/apis/cash-advance/cash-advance-detail02", param, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Dismissed first so the spinner closes even when parsing then fails.
                dlg.dismiss();

                try {
                    JSONObject topBeanJson = new JSONObject(new String(
                            responseBody));

                    if (JsonUtil.isSuccess(topBeanJson)) {
                        setData(topBeanJson);
                    } else {
                        JsonUtil.toastWrongMsg(UpdateMoneyPreActivity03.this,
                                topBeanJson);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }

        });
    }

    private void setData(JSONObject topBeanJson) throws Exception {
        // "result" holds the record as a nested JSON string; getString throws if a key is absent,
        // which aborts the remaining assignments and reaches the catch in load().
        JSONObject resultJson = new JSONObject(topBeanJson.getString("result"));

        // Keeps the code for submit, while the label is only shown in tv_type.
        typeID = resultJson.getString("type");
        tv_type.setText(resultJson.getString("type_name"));
        et_money.setText(resultJson.getString("need_money"));
        et_note.setText(resultJson.getString("description"));

        tv_approval_flow.setText(resultJson.getString("node_name"));
        node_name_id = resultJson.getString("node_name_id");

    }

    private void loadReceiverPerson() {

        AsyncHttpClient httpclient = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("type", "1");

        // Approvers are only shown, never submitted, and no progress dialog blocks the screen
        // while they load.
        httpclient.get("https://app.example/apis/examine/examine-users", param, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                try {
                    JSONObject TopBeanJson = new JSONObject(new String(
                            responseBody));


                    List<ApprovalPerBean> list = JSON.parseArray(
                            TopBeanJson.getString("result"),
                            ApprovalPerBean.class);
                    String data = "";
                    // Joins approver names with commas, e.g. names A, B, C give "A,B,C"; with a
                    // single name the loop is skipped, and an empty list leaves tv_reportObject
                    // unchanged.
                    if (list.size() != 0) {
                        data = list.get(0).getName();
                        if(list.size()>1){
                            for (int i = 1; i < list.size(); i++) {
                                data = data + ","
                                        + list.get(i).getName();
                            }
                        }

                        tv_reportObject.setText(data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable arg3) {
                toast("请检查网络");
            }

        });

    }

    private void submit() throws Exception {
        String reportObject = tv_reportObject.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String note = et_note.getText().toString().trim();

        // Only presence is checked: the money text is sent as typed, with no numeric check on this
        // side.
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择现金用途");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写所需金额");
            return;
        }

        AsyncHttpClient httpclient = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        // The record id goes out as "id" here, while the detail request uses "item_id".
        param.put("id", itemID);

        param.put("type", typeID);

        param.put("need_money", money);
        // repay_date is always sent as an empty string from this screen.
        param.put("repay_date", "");
        param.put("description", note);
        param.put("node_name_id", node_name_id);

        ProgressDialog dlg = ProgressDialog.show(UpdateMoneyPreActivity03.this, "", "请稍等");

        httpclient.post("https://app.example/apis/cash-advance/edit-cash-addvance01", param,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();

                        try {

                            JSONObject topBeanJson = new JSONObject(new String(
                                    responseBody));
                            // Called before the success test, so the server's message is handled
                            // by toastWrongMsg on both outcomes; only a success sets RESULT_OK and
                            // closes the screen.
                            JsonUtil.toastWrongMsg(
                                    UpdateMoneyPreActivity03.this, topBeanJson);

                            if (JsonUtil.isSuccess(topBeanJson)) {
                                setResult(RESULT_OK);
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable arg3) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }

                });
    }

    /**
     * Confirmation dialog: type 1 asks whether to leave the edit and closes the activity on
     * confirm, type 2 only closes the dialog; the left button always just cancels.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == type) {
                    // finish() runs before cancel() so the dialog is still dismissed as the
                    // activity goes away.
                    UpdateMoneyPreActivity03.this.finish();
                    dialog.cancel();
                } else if (2 == type) {
                    dialog.cancel();
                }
            }
        });
    }

    private void dialogSelect() {
        View view = View.inflate(this, R.layout.dialog_lv, null);
        ListView listView = (ListView) view.findViewById(R.id.lv);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        ViewGroup.LayoutParams ll = listView.getLayoutParams();
        // Caps the list at nine rows of 45dp converted to pixels; with the three built-in entries
        // the list keeps its layout height.
        if (list.size() > 9) {
            ll.height = MathUtil.dip2px(this, 45.0F) * 9;
            listView.setLayoutParams(ll);
        }

        DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // position indexes list directly, since the adapter is built from that same list.
                typeID = list.get(position).key;
                tv_type.setText(list.get(position).val);
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled chooser, leave the current values
        // untouched.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 200:
                if (data != null) {
                    // Code 200 expects "key"/"val" extras mirroring the local picker's pair.
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
            case 400:
                if (data != null) {
                    // Code 400 matches the startActivityForResult call for
                    // ChooseApprovalFlowActivity in onClick.
                    node_name_id = data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString(
                            "node_name"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        // Created on every click but only filled and used by the approval-flow case.
        Intent intent = new Intent();
        switch (arg0.getId()) {
            // 标题栏返回键
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            // 提交
            case R.id.titlebar_right_Txt:
                try {
                    // submit() declares Exception, so any failure while preparing the request is
                    // logged here instead of crashing the click.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_type:
                dialogSelect();
                break;

            case R.id.ll_approval_flow:
                // Passes "2" as the chooser's type, while loadReceiverPerson sends "1" for its own
                // type parameter.
                intent.putExtra("type", "2");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so leaving always goes through the same confirmation
        // as the title-bar back button.
        dialog(1);
    }
}
