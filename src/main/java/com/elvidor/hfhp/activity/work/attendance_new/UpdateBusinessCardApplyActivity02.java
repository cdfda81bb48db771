/*
 * Edits an existing business-card application. The item ID from the launching intent drives a GET
 * that fills the form. The user then changes fields and picks a department, position and approval
 * flow on child screens, and the title-bar submit button checks the form and POSTs the edit. The
 * hidden IDs deptID, posID and node_name_id are shared state: setData seeds them from the server,
 * onActivityResult overwrites them, and submit sends whatever they hold at that moment. A
 * successful save returns RESULT_OK to the caller, while leaving through back or the title-bar
 * back link first goes through a confirmation dialog.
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
import com.elvidor.hfhp.activity.work.admini_apply.SelectDeptActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectPosActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 名片申请 编辑
 */
public class UpdateBusinessCardApplyActivity02 extends BaseActivity implements View.OnClickListener{

    private TextView tv_title, tv_right;
    private LinearLayout ll_goback,ll_dept,ll_pos, ll_approval_flow;

    private TextView tv_dept, tv_pos, tv_approval_flow;
    private EditText et_name, et_email, et_phone, et_tel, et_qq, et_wchat, et_note;

    /**
     * IDs behind the department, position and approval-flow labels. The labels show only names, so
     * these IDs are what submit sends. They start empty until setData or a picker result fills
     * them. itemID identifies the record being edited.
     */
    String deptID = "", posID = "", itemID = "", node_name_id = "";

    /**
     * Order matters here. initView must run before initEvent, because doTitle inside it assigns
     * ll_goback and tv_right, which initEvent then wires. initData must run before load so that
     * the request carries the item ID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_card_apply02);
        initData();
        initView();
        initEvent();
        load();
    }
    /**
     * Reads the "itemID" extra from the launching intent. load sends it as item_id and submit
     * sends it as card_id.
     */
    private void initData(){
        itemID = getIntent().getStringExtra("itemID");
    }
    private void initView(){
        doTitle();
        ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
        ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wchat = (EditText) findViewById(R.id.et_wchat);
        et_note = (EditText) findViewById(R.id.et_note);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
    }
    private void initEvent(){
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_dept.setOnClickListener(this);
        ll_pos.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }
    private void doTitle(){
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑名片申请");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }
    /**
     * Fetches the application detail for itemID, together with the stored user and company IDs,
     * and shows a progress dialog that both callbacks dismiss. A response that parses and passes
     * JsonUtil.isSuccess goes to setData; otherwise the server's message is toasted. Parse or
     * field errors are caught and only printed.
     */
    private void load(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", itemID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.company.example/apis/card/card-detail02", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(jo))
                        setData(jo);
                    else
                        JsonUtil.toastWrongMsg(UpdateBusinessCardApplyActivity02.this, jo);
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
     * The "result" value is read as a string and parsed again, which accepts either a nested
     * object or a JSON-encoded string. getString throws on a missing key, so a partial payload
     * fills the fields up to that key and leaves the rest unchanged; load's catch absorbs the
     * exception.
     */
    private void setData(JSONObject jo) throws Exception{
        JSONObject result = new JSONObject(jo.getString("result"));
        et_name.setText(result.getString("user_name"));
        // Seeds the hidden IDs, so an untouched form can be resubmitted without reopening any
        // picker.
        deptID = result.getString("depart_id");
        tv_dept.setText(result.getString("depart_name"));
        posID = result.getString("position_id");
        tv_pos.setText(result.getString("position_name"));
        et_email.setText(result.getString("email"));
        et_phone.setText(result.getString("mobile"));
        et_tel.setText(result.getString("tel"));
        et_qq.setText(result.getString("qq"));
        et_wchat.setText(result.getString("weixin"));
        et_note.setText(result.getString("remark"));
        node_name_id = result.getString("node_name_id");
        tv_approval_flow.setText(result.getString("node_name"));
    }
    private void submit() throws Exception{

        /**上传内容*/
        String node = tv_approval_flow.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String weixin = et_wchat.getText().toString().trim();
        String remark = et_note.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast. The approval flow
        // is judged by its displayed label, not by node_name_id. Position is not among the
        // required fields, so posID may be sent empty.
        if (TextUtils.isEmpty(node)) {
            toast("请选择审批流程");
            return;
        }
        else if(TextUtils.isEmpty(name)){
            toast("请填写姓名");
            return;
        }
        else if(TextUtils.isEmpty(deptID)){
            toast("请选择部门");
            return;
        }
        else if(TextUtils.isEmpty(email)){
            toast("请填写邮箱");
            return;
        }
        else if(TextUtils.isEmpty(phone)){
            toast("请填写手机");
            return;
        }
        else if(!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
            toast("邮箱格式错误");
            return;
        }
        else if(!StringUtil.isPhone(phone)){
            toast("请输入正确的手机号");
            return;
        }
        // Posts the edited fields keyed by card_id. Department, position and approval flow are
        // sent as their stored IDs, not their label text.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("card_id", itemID);
        params.put("user_name", name);
        params.put("depart_id", deptID);
        params.put("position_id", posID);
        params.put("email", email);
        params.put("mobile", phone);
        params.put("tel", tel);
        params.put("qq", qq);
        params.put("weixin", weixin);
        params.put("remark", remark);
        params.put("node_name_id", node_name_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/card/edit-card01", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    // The server message is handed to toastWrongMsg before the success check, so
                    // it runs for both outcomes. Only a success sets RESULT_OK and closes the
                    // screen, which the launching activity receives in its result callback.
                    JsonUtil.toastWrongMsg(UpdateBusinessCardApplyActivity02.this, jo);
                    if(JsonUtil.isSuccess(jo))
                    {
                        UpdateBusinessCardApplyActivity02.this.setResult(RESULT_OK);
                        UpdateBusinessCardApplyActivity02.this.finish();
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
     * Builds a two-button confirmation from dialog_del, and the left button only dismisses it. The
     * type picks the title text. With type 1, which both callers here pass, the right button
     * finishes the activity without setting a result, so the caller gets the default cancelled
     * result.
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
                    UpdateBusinessCardApplyActivity02.this.finish();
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
        // Cancelled pickers are ignored. The request codes match those used in onClick: 200 for
        // department, 201 for position and 400 for approval flow. Department and position return
        // "key" as the ID and "val" as the label.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 200:
                    if(data != null)
                    {
                        deptID = data.getExtras().getString("key");
                        tv_dept.setText(data.getExtras().getString("val"));
                        // A new department clears the chosen position, because the position picker
                        // is opened with the current deptID and the old position may not belong to
                        // the new department.
                        posID = "";
                        tv_pos.setText("");
                    }
                    break;
                case 201:
                    if(data != null)
                    {
                        posID = data.getExtras().getString("key");
                        tv_pos.setText(data.getExtras().getString("val"));
                    }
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
            case R.id.ll_dept:
                intent.setClass(this, SelectDeptActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_pos:
                // The current deptID is forwarded to the position picker. It is empty if no
                // department has been loaded or chosen yet.
                intent.putExtra("deptID", deptID);
                intent.setClass(this, SelectPosActivity.class);
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_approval_flow:
                // Forwards type "12" to the approval-flow chooser; its result comes back under
                // request code 400.
                intent.putExtra("type", "12");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:
                // A validation failure returns quietly after its toast. Any exception thrown by
                // submit is only printed.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Replaces the default back behaviour with the confirmation dialog, so back leaves the screen
     * only after the user confirms.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }
}
