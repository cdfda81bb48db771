/*
 * Shows a screen where the user enters an approval-flow name, in one of two modes chosen by the
 * "flag" extra. With flag "1" it edits an existing name: the field is prefilled from the
 * "node_name" extra, and the name is posted with "node_name_id" to the modify endpoint. On success
 * the screen closes with RESULT_OK. In any other mode it posts a new name, reads the
 * "node_name_id" the server returns and opens AddApprovalPersonalActivity with request code 300.
 * When that screen returns RESULT_OK, this one finishes with RESULT_OK as well, so the two close
 * together. The left title controls and the back key also finish with RESULT_OK.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddApprovalFlowNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_left, title_right, title;

    private LinearLayout ly_goback;
    private EditText et_approval_name;

    /**
     * Holds the trimmed text captured when the right title button is pressed; submit and
     * changeApprovaName send this field, so they only see the input once onClick has filled it.
     */
    String node_name = "";
    /**
     * "1" selects edit mode; any other value, including null when the extra is absent, selects add
     * mode, and comparing as "1".equals(flag) keeps the null case from throwing.
     */
    String flag = "";
    String node_name_id = "";
    String node_name_C = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_approval_flow);
        // getStringExtra returns null for a missing extra, so these fields can end up null rather
        // than ""; in add mode node_name_id and node_name_C are never read.
        flag = getIntent().getStringExtra("flag");
        node_name_id = getIntent().getStringExtra("node_name_id");
        node_name_C = getIntent().getStringExtra("node_name");
        initView();
    }

    private void initView() {
        title_left = ((TextView) findViewById(R.id.titlebar_left_Txt));
        title = ((TextView) findViewById(R.id.titlebar_title));
        title_right = ((TextView) findViewById(R.id.titlebar_right_Txt));
        title_right.setVisibility(View.VISIBLE);
        ly_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
        et_approval_name = (EditText) findViewById(R.id.et_approval_name);

        // Edit mode shows the back layout and prefills the field; add mode shows the left text as
        // a previous-step control instead. All three listeners are attached whichever mode is
        // active, but only the visible control can be tapped.
        if ("1".equals(flag)) {
            title.setText("编辑流程名称");
            title_right.setText("完成");
            ly_goback.setVisibility(View.VISIBLE);
            et_approval_name.setText(node_name_C);
        } else {
            title.setText("添加流程名称");
            title_right.setText("下一步");
            title_left.setVisibility(View.VISIBLE);
            title_left.setText("上一步");
        }
        title_left.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        title_right.setOnClickListener(this);

    }

    /*提交流程名称*/
    private void submit() {

        // Sends user_id and company_id from SharedPrefUtil with the new name; the progress dialog
        // blocks the screen until one of the two callbacks dismisses it.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name", node_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examination-node/add-node-name", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {

                    // If the body is not JSON, or "result" or "node_name_id" is missing, the
                    // exception lands in the catch, which only prints the stack trace; the user
                    // stays on this screen with the dialog already gone.
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        JSONObject jsonObject = object.getJSONObject("result");
                        Intent intent = new Intent();
                        intent.putExtra("node_name_id", jsonObject.getString("node_name_id"));
                        intent.setClass(AddApprovalFlowNameActivity.this, AddApprovalPersonalActivity.class);
                        // Request code 300 is the case matched in onActivityResult, which closes
                        // this screen once the approver step reports RESULT_OK.
                        startActivityForResult(intent, 300);
                    } else {
                        JsonUtil.toastWrongMsg(AddApprovalFlowNameActivity.this, object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(AddApprovalFlowNameActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works like submit but posts to the modify endpoint and includes node_name_id, so the server
     * can tell which name to change; on success it closes this screen directly instead of opening
     * the approver step.
     */
    private void changeApprovaName() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("node_name", node_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examination-node/modify-node-name", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {

                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        // Set before finish so the screen that launched this one receives
                        // RESULT_OK for the edit.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(AddApprovalFlowNameActivity.this, object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(AddApprovalFlowNameActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                /*1.添加完后跳转添加审批人
                2.选择审批人后跳转主界面*/
                node_name = et_approval_name.getText().toString().trim();
                if ("1".equals(flag)) {
                    if ("".equals(node_name)) {
                        toast("请输入流程名称");
                        return;
                    }
                    changeApprovaName();
                } else {
                    if ("".equals(node_name)) {
                        toast("请输入流程名称");
                        return;
                    }
                    submit();
                }

                break;
            // Both left controls close with RESULT_OK even though nothing was saved, the same
            // result the back key gives.
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.titlebar_left_Txt:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result keeps this screen open. For example, AddApprovalPersonalActivity's left
        // text calls finish without setResult, which yields RESULT_CANCELED and returns the user
        // here to change the name.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 300:
                /*添加审批人*/
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, with repeat count 0; key-repeat events while the
        // key is held go to the superclass. Returning true consumes the press so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
