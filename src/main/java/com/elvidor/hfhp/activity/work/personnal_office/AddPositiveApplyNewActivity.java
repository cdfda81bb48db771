/*
 * Presents a form for a new application: the user picks an approval flow in a chooser screen and
 * types the application text. The submit button posts both, along with the stored user and company
 * IDs. onClick handles three views: back opens a confirm-exit dialog, the flow row starts the
 * chooser with request code 400, and submit validates before calling loadData. onActivityResult
 * stores the chosen flow ID in node_name_id and shows its name, and loadData later reads that ID.
 * A successful response sends an "approval" broadcast and closes the screen, while server or
 * network errors appear as toasts.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Activity;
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
 * 新建转正申请
 */
public class AddPositiveApplyNewActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ly_goback;
    private TextView title,warning;
    private TextView tv_right;
    private EditText et_reason;

    //审批流程
    private TextView tv_approval_flow;
    private LinearLayout ll_approval_flow;
    /**
     * Empty until the chooser returns a flow. Submission is gated on the displayed flow name, not
     * on this field, so onActivityResult sets the two together.
     */
    String node_name_id = "";//审批流程ID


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
        title.setText("新建转正申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        warning = (TextView) findViewById(R.id.warning);
        et_reason = (EditText) findViewById(R.id.et_reason);
        //审批流程
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView)findViewById(R.id.tv_approval_flow);

        // All three clicks go through onClick below, which tells them apart by view ID.
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回
                dialog();
                break;
            case R.id.ll_approval_flow://审批流程
                Intent intent = new Intent();
                // The chooser receives type "6" here, while AddRecruitmentApplyNewActivity passes
                // "5" to the same screen.
                intent.putExtra("type","6");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                // Request code 400 must match the case in onActivityResult, or the selection is
                // never read back.
                startActivityForResult(intent, 400);
                break;
            case R.id.titlebar_right_Txt://提交
                // Checks run in order and stop at the first blank field. With no flow chosen but
                // text typed, only the flow toast appears and no request is sent. Trimming means a
                // reason of only spaces counts as blank.
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请选择审批流");
                    return;
                }else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                } else {
                    loadData();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return early, so any earlier flow selection stays unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 400://审批流程
                if (data != null){
                    // Both extras come from the chooser's result bundle. The ID goes into the
                    // request, and the name is only displayed.
                    node_name_id = data.getExtras().getString("node_name_id");
                    String node_name = data.getExtras().getString("node_name");
                    tv_approval_flow.setText(node_name);
                }
                break;
        }
    }

    //dialog弹窗
    private void dialog() {
        // Reuses the dialog_del layout, relabelled as an exit confirmation.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView btn_title = (TextView) view.findViewById(R.id.tv_title);
        Button left = (Button) view.findViewById(R.id.tv_left);
        Button right = (Button) view.findViewById(R.id.tv_right);
        btn_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        //取消
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //确定
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the form and discards what was typed, whereas the left button
                // only hides the dialog and keeps editing.
                AddPositiveApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    //请求服务器  新增转正申请
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil
                .getUserID());
        params.put("company_id", SharedPrefUtil
                .getCompID());
        params.put("node_name_id", node_name_id);
        params.put("application_form", et_reason.getText().toString().trim());
        // The progress dialog covers the form until a callback runs. Both callbacks dismiss it
        // first, so it closes on any outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/full-member-apply/add-apply01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is parsed as JSON. A body that fails to parse is only logged, which
                    // leaves the form open with no message.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jo)) {
                        // The "approval" broadcast is sent before finishing, so any registered
                        // receivers hear of the new application.
                        Intent intent = new Intent("approval");
                        sendBroadcast(intent);
                        AddPositiveApplyNewActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(AddPositiveApplyNewActivity.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // The error body is read for its message field. A null body, a non-JSON body
                    // or a missing message falls into the catch and shows the generic
                    // network-failure toast instead.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    String err = jo.getString("message");
                    toast(err);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("提交失败，请检查网络");
                }

            }

        });
    }
}
