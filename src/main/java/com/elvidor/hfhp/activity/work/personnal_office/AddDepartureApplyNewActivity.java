/*
 * Collects a resignation request (an approval flow and a written explanation) and posts it to the
 * server. initView binds the title bar and form views and sends their clicks to onClick, which
 * opens ChooseApprovalFlowActivity, asks before leaving, or validates and calls loadData.
 * onActivityResult stores the chosen flow in node_name_id and its name in tv_approval_flow, and
 * loadData sends that id with the trimmed explanation. On success the "approval" action is
 * broadcast and the screen closes; on failure the server's message or a network hint is shown.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 离职
 */
public class AddDepartureApplyNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title, tv_right, warning;
    private EditText et_reason;
    private LinearLayout ll_approval_flow;
    private TextView tv_approval_flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positive_apply_new);
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建离职申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        warning = (TextView) findViewById(R.id.warning);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_reason.setHint("请填写离职说明");

        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Checks the flow name first, then the explanation, and sends only when both are
                // non-empty after trimming. The return here leaves onClick just as break would.
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请选择审批流程");
                    return;
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                } else {
                    loadData();
                }
                break;
            case R.id.ll_approval_flow:
                Intent intent = new Intent();
                // The chosen flow comes back under request code 400, the case onActivityResult
                // reads.
                intent.putExtra("type", "9");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    /**
     * Id of the chosen approval flow. It stays empty until a RESULT_OK comes back for request 400,
     * and loadData sends it as node_name_id.
     */
    String node_name_id = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled flow picker keeps the previous choice.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 400:
                if (data != null) {
                    node_name_id = data.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
        }
    }

    /**
     * Confirm closes the activity; cancel only dismisses the dialog. The title bar's back button
     * opens it.
     */
    private void dialog() {
        View v = View.inflate(AddDepartureApplyNewActivity.this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button tv_left = (Button) v.findViewById(R.id.tv_left);
        Button tv_right = (Button) v.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(AddDepartureApplyNewActivity.this, R.style.friend_dialog);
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
            public void onClick(View v) {
                AddDepartureApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    private void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        // The explanation is read again here, trimmed as in the check, so it is the text present
        // at the moment of sending.
        params.put("application_form", et_reason.getText().toString().trim());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");


        httpClient.post("http://app.office-portal.example/apis/leave-office-apply/add-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // A parsed response that is not a success goes to JsonUtil.toastWrongMsg, and
                    // the form stays open for another try.
                    if (JsonUtil.isSuccess(object)) {
                        Intent intent = new Intent("approval");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(AddDepartureApplyNewActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // The failure body is read as JSON with a message field. A null body makes new
                    // String throw NullPointerException, and that, non-JSON text or a missing
                    // message all fall to the catch, which shows the generic network hint.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("提交失败，请检查网络");
                }
            }
        });
    }
}
