/*
 * Edits an existing entertainment application. load fetches the record for the item ID passed by
 * the launching intent, setData fills the form, and the title-bar submit button checks the fields
 * and posts the edit. The only picker is the approval-flow chooser. Its result sets node_name_id,
 * the same field that setData seeds and submit sends. A successful save returns RESULT_OK and
 * closes the screen; back and the title-bar back link open a confirmation dialog first.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 招待申请 编辑
 */
public class UpdateEntertainApplyActivity02 extends BaseActivity implements View.OnClickListener{

    private TextView tv_title, tv_right;
    private LinearLayout ll_goback, ll_approval_flow;

    private TextView tv_approval_flow;
    private EditText et_comp, et_name, et_pos, et_phone, et_money, et_note;

    /**
     * itemID names the record being edited. node_name_id is the approval-flow ID behind
     * tv_approval_flow's label, and it is empty until setData or the chooser sets it.
     */
    String itemID = "", node_name_id = "";

    /**
     * initView calls doTitle, which assigns ll_goback and tv_right, so it must precede initEvent.
     * initData must precede load so the GET carries the item ID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entertain_apply02);
        initData();
        initView();
        initEvent();
        load();
    }

    private void initData() {
        itemID = getIntent().getStringExtra("itemID");
    }

    private void initView(){
        doTitle();
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        et_comp = (EditText) findViewById(R.id.et_comp);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pos = (EditText) findViewById(R.id.et_pos);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);
    }
    private void initEvent(){
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }
    private void doTitle(){
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建招待申请");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }
    /**
     * GETs the entertainment detail for itemID with the stored user and company IDs, behind a
     * progress dialog that both callbacks dismiss. A successful response goes to setData;
     * otherwise the server message is toasted. Exceptions are only printed.
     */
    private void load(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", itemID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.company.example/apis/entertain/entertain-detail02", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(jo))
                        setData(jo);
                    else
                        JsonUtil.toastWrongMsg(UpdateEntertainApplyActivity02.this, jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }
    /**
     * The "result" string is parsed as its own object. A missing key makes getString throw partway
     * through, so the earlier fields stay filled and the rest keep their current text.
     * expect_money is shown as plain text, without number formatting.
     */
    private void setData(JSONObject jo) throws Exception{
        JSONObject result = new JSONObject(jo.getString("result"));
        et_comp.setText(result.getString("company_name"));
        et_name.setText(result.getString("guest_name"));
        et_pos.setText(result.getString("guest_job"));
        et_phone.setText(result.getString("guest_phone"));
        et_money.setText(result.getString("expect_money"));
        et_note.setText(result.getString("remark"));
        node_name_id = result.getString("node_name_id");
        tv_approval_flow.setText(result.getString("node_name"));
    }
    private void submit() throws Exception{

        /**上传内容*/
        String node = tv_approval_flow.getText().toString().trim();
        String company = et_comp.getText().toString().trim();
        String guestName = et_name.getText().toString().trim();
        String guestPos = et_pos.getText().toString().trim();
        String guestPhone = et_phone.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        // Required fields, checked in this order, are the approval-flow label, company, guest
        // name, expected cost and reason; the first empty one is toasted and ends the submit.
        // Guest position has no check.
        if (TextUtils.isEmpty(node)) {
            toast("请选择审批流程");
            return;
        }
        else if(TextUtils.isEmpty(company)){
            toast("请填写招待公司");
            return;
        }
        else if(TextUtils.isEmpty(guestName)){
            toast("请填写主宾姓名");
            return;
        }
        else if(TextUtils.isEmpty(money)){
            toast("请填写预计费用");
            return;
        }
        else if(TextUtils.isEmpty(note)){
            toast("请填写招待理由");
            return;
        }
        else if(!TextUtils.isEmpty(guestPhone)){
            // guest phone is optional, only validated when filled in
            if(!StringUtil.isPhone(guestPhone))
            {
                toast("请输入正确的主宾电话");
                return;
            }
        }
        // Reaching this point means every required field is filled and any guest phone that was
        // typed passed StringUtil.isPhone. An empty phone is still sent, as an empty guest_phone.
        // The money is sent as the trimmed text exactly as typed.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The record is keyed as entertain_id here, while load used item_id; both carry the same
        // itemID.
        params.put("entertain_id", itemID);
        params.put("company_name", company);
        params.put("guest_name", guestName);
        params.put("guest_job", guestPos);
        params.put("guest_phone", guestPhone);
        params.put("expect_money", money);
        params.put("remark", note);
        params.put("node_name_id", node_name_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/entertain/edit-entertain01", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    // toastWrongMsg is called before the success check, so it runs whether or not
                    // the save worked. Only a success sets RESULT_OK and finishes the activity.
                    JsonUtil.toastWrongMsg(UpdateEntertainApplyActivity02.this, jo);
                    if(JsonUtil.isSuccess(jo))
                    {
                        UpdateEntertainApplyActivity02.this.setResult(RESULT_OK);
                        UpdateEntertainApplyActivity02.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }
    /**
     * Shows a two-button confirmation built from dialog_del, and the left button just dismisses
     * it. Both callers pass type 1, whose right button finishes the activity without a result, so
     * the caller sees the default cancelled result.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);

        if(1 == type)
            tv_title.setText(R.string.determine_edit);
        else if(2 == type)
            tv_title.setText(R.string.determine_delete);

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
                if(1 == type)
                {
                    UpdateEntertainApplyActivity02.this.finish();
                    dialog.cancel();
                }
                else if(2 == type)
                {
                    dialog.cancel();
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored. The approval-flow chooser
        // answers under request code 400 with "node_name_id" and "node_name" extras, which replace
        // the stored ID and its label.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 200:
                    break;
                case 400:
                    if(data != null)
                    {
                        node_name_id = data.getExtras().getString("node_name_id");
                        tv_approval_flow.setText(data.getExtras().getString("node_name"));
                    }
                    break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.ll_approval_flow:
                // Forwards type "11" to the shared approval-flow chooser, and the answer arrives
                // in onActivityResult under request code 400.
                intent.putExtra("type", "11");
                intent.setClass(UpdateEntertainApplyActivity02.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // Validation failures already toasted and returned inside submit; anything submit
                // throws is only printed.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Back opens the confirmation dialog instead of closing the screen straight away, so unsaved
     * edits are dropped only after the user confirms.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }
}
