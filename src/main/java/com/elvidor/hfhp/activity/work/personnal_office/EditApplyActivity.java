/*
 * Edits an existing general application whose title, content, approval flow and selected members
 * arrive as intent extras. These values are shown in the form and can be changed before the edit
 * is posted for item_id. ButterKnife fills the view fields and routes clicks to onClick. Two
 * pickers run for a result, members under code 500 and the approval flow under code 400, and each
 * updates both a stored id and its label. A successful post returns RESULT_OK to the caller and
 * closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.task.SelectMemberActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑综合申请
 */

public class EditApplyActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.tv_approval_flow)
    TextView tvApprovalFlow;
    @Bind(R.id.ll_approval_flow)
    LinearLayout llApprovalFlow;
    @Bind(R.id.et_apply_name)
    EditText etApplyName;
    @Bind(R.id.et_dec)
    EditText etDec;
    @Bind(R.id.tv_zhr)
    TextView tvZhr;
    @Bind(R.id.ll_zhr)
    LinearLayout llZhr;
    /**
     * These start as empty strings, but onCreate overwrites them with getStringExtra, which gives
     * null for any extra the caller left out.
     */
    String reason = "";
    String item_id = "";
    String node_name_id = "";
    String node_name = "";
    String tit = "";
    /**
     * Member ids posted as users, replaced by the member picker's "key" result.
     */
    private String IDs = "";
    /**
     * Member names from the intent, shown at start and passed to the picker but not updated by its
     * result.
     */
    private String names = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthersisapply);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        tit = getIntent().getStringExtra("title");
        reason = getIntent().getStringExtra("reason");
        item_id = getIntent().getStringExtra("item_id");
        node_name_id = getIntent().getStringExtra("node_name_id");
        node_name = getIntent().getStringExtra("node_name");
        IDs = getIntent().getStringExtra("IDs");
        names = getIntent().getStringExtra("names");
        initView();
    }

    private void initView() {
        tvTitle.setText("编辑综合申请");
        // Only the flow name and member names are guarded here; title and reason go straight to
        // setText.
        if (node_name != null) {
            tvApprovalFlow.setText(node_name);
        }
        etApplyName.setText(tit);
        etDec.setText(reason);
        // With blank names the member label keeps its text from the layout.
        if (StringUtils.notBlank(names)) {
            tvZhr.setText(names);
        }
    }

    @OnClick({R.id.ll_approval_flow, R.id.ll_zhr, R.id.rl_back, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zhr:
                Intent ii = new Intent();
                ii.setClass(EditApplyActivity.this, SelectMemberActivity02.class);
                // The current ids and names are handed to the member picker, and its reply arrives
                // under request code 500.
                ii.putExtra("IDs", IDs);
                ii.putExtra("names", names);
                startActivityForResult(ii, 500);
                break;
            case R.id.ll_approval_flow:
                Intent m = new Intent();
                // The flow picker is opened with type "23", and its choice returns under request
                // code 400.
                m.putExtra("type", "23");
                m.setClass(EditApplyActivity.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(m, 400);
                break;
            case R.id.rl_back:
                dialog();
                break;
            case R.id.tv_commit:
                // Validation stops at the first empty field. The flow label is prefilled from
                // node_name, so an edit can pass without visiting the picker.
                if ("".equals(tvApprovalFlow.getText().toString().trim())) {
                    toast("请选择审批流程");
                    return;
                }
                if ("".equals(etDec.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                if ("".equals(etApplyName.getText().toString().trim())) {
                    toast("请输入申请名称");
                    return;
                }
                loadData();
                break;
        }
    }

    //    退出编辑
    private void dialog() {
        final View myview_they = View.inflate(this, R.layout.dialog_del, null);
        final TextView tv_title = (TextView) myview_they.findViewById(R.id.tv_title);
        final Button tv_cancel = (Button) myview_they.findViewById(R.id.tv_left);
        final Button tv_ok = (Button) myview_they.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(myview_they);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditApplyActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 500:
                if (intent != null) {
                    // Only IDs and the label change here. names keeps its intent value, so the
                    // next picker launch gets the new ids with the old names.
                    IDs = intent.getExtras().getString("key");
                    String vals = intent.getExtras().getString("val");
                    tvZhr.setText(vals);
                }
                break;
            case 400:
                if (intent != null) {
                    // Id and label are replaced together, keeping the posted node_name_id in line
                    // with the flow shown.
                    node_name_id = intent.getExtras().getString("node_name_id");
                    tvApprovalFlow.setText(intent.getExtras().getString("node_name"));
                }
                break;
        }

    }

    /**
     * Posts the edited title and content with item_id, the flow id and the member ids. Every value
     * besides the form text comes from the intent or the pickers.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("title", etApplyName.getText().toString().trim());
        params.put("content", etDec.getText().toString().trim());
        params.put("item_id", item_id);
        params.put("users", IDs);
        final ProgressDialog dlg = ProgressDialog.show(EditApplyActivity.this, "", "请稍等");
        client.post("http://app.office.example/apis/other-apply/edit-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                JSONObject obj = null;
                try {
                    String content = new String(arg2);
                    obj = new JSONObject(content);
                    if (JsonUtil.isSuccess(obj)) {
                        // RESULT_OK is set before finish so the launching screen's
                        // onActivityResult sees a successful edit. Unlike the salary form, no
                        // broadcast is sent.
                        setResult(RESULT_OK);
                        EditApplyActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditApplyActivity.this, obj);
                    }
                } catch (Exception e) {
                    // A success body that is not JSON is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    JSONObject obj = null;
                    // The server's message is shown when the failure body is JSON that has one.
                    // Otherwise the catch shows the generic network toast.
                    String content = new String(arg2);
                    obj = new JSONObject(content);
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("提交失败，请检查网络");
                }
            }
        });
    }
}
