/*
 * Shows a form for a new recruitment application, loads and displays the approvers, and lets the
 * user pick a department from DepartmentListActivity. onCreate sets up the views and calls load(),
 * which fills tv_approval with comma-joined approver names or shows the warning view. Tapping the
 * department field starts DepartmentListActivity with request code 600. onActivityResult stores
 * the returned "val" as departname and "key" as depart_id. "完成" runs a chain of blank-field
 * checks, and loadData() then posts the department id, position, headcount, salary, description
 * and duty with the stored user and company ids. The back area asks for confirmation before
 * finishing.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*
* 人员招聘申请
* */
public class CreateRecruitementApplyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView warning;
    private TextView tv_approval;
    /**
     * Clickable label that opens the department picker; its text is only set from the picker's
     * result.
     */
    private TextView tv_apply_depart;
    /**
     * An EditText whose trimmed text is sent as the position.
     */
    private EditText tv_apply_pos;
    private EditText et_pernum;
    private EditText et_salary;
    private EditText et_reason;
    private EditText et_reason_02;

    /**
     * Comma-joined approver names built in load(); it stays "" until a non-empty list arrives.
     */
    String appraval_per = "";
    List<ApprovalPerBean> mList = new ArrayList<>();
    /**
     * Set only in onActivityResult; departname gates submission while depart_id is what gets sent.
     */
    String departname = "";
    String depart_id = "";

    String pos_name = "";
    String pos_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecruitment_apply);
        initView();
        // Runs after initView because its callbacks write into tv_approval and warning.
        load();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建招聘申请");

        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");

        tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
        tv_apply_pos = (EditText) findViewById(R.id.tv_apply_pos);
        et_pernum = (EditText) findViewById(R.id.et_pernum);
        et_salary = (EditText) findViewById(R.id.et_salary);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_reason_02 = (EditText) findViewById(R.id.et_reason_02);
        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // These three views are the only ones routed to onClick.
        tv_apply_depart.setOnClickListener(this);
    }


    // 获取审批人并显示
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Same approver query as other application screens, using type "2".
        params.put("type", "2");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        // "result" is parsed as a JSON array of ApprovalPerBean.
                        mList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
                        if (mList.size() != 0) {
                            // Names are joined with commas, e.g. A, B, C become "A,B,C" and a
                            // single name A stays "A".
                            appraval_per = mList.get(0).getName();
                            for (int k = 1; k < mList.size(); k++) {
                                appraval_per = appraval_per + "," + mList.get(k).getName();
                            }
                            tv_approval.setText(appraval_per);
                            warning.setVisibility(View.GONE);
                        } else {
                            // With no approvers tv_approval stays blank, so the first submit check
                            // rejects the form.
                            warning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(CreateRecruitementApplyActivity.this, json);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the views keep their previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The error body is read as JSON with a "message" field; any other body
                    // throws, is caught, and nothing is shown.
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Confirm finishes the activity and discards all typed fields; cancel only closes the dialog.
     */
    private void dialog() {
        View dialogview = View.inflate(this, R.layout.dialog_del, null);

        final TextView title = (TextView) dialogview.findViewById(R.id.tv_title);
        final Button cancel = (Button) dialogview.findViewById(R.id.tv_left);
        final Button confirm = (Button) dialogview.findViewById(R.id.tv_right);
        title.setText("确定退出编辑吗");


        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogview);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRecruitementApplyActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    // 提交招聘申请
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Sends the id returned by the picker, not the displayed name.
        params.put("department", depart_id);
        params.put("position", tv_apply_pos.getText().toString().trim());
        // Headcount and salary go out as raw trimmed text, with no numeric parsing on this side.
        params.put("numbers", et_pernum.getText().toString().trim());
        params.put("salary", et_salary.getText().toString().trim());
        // et_reason is sent as the description and et_reason_02 as the duty.
        params.put("description", et_reason.getText().toString().trim());
        params.put("duty", et_reason_02.getText().toString().trim());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/job-fair-apply/add-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        // On success the screen closes; otherwise the server message is shown and
                        // the entered data stays for a retry.
                        CreateRecruitementApplyActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(CreateRecruitementApplyActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns early and keeps any earlier selection.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Matches the request code passed to startActivityForResult in onClick.
            case 600:
                if (data != null) {
                    // Both extras are read without null checks on their values.
                    departname = data.getStringExtra("val");
                    depart_id = data.getStringExtra("key");
                    tv_apply_depart.setText(departname);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click but only used by the department case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Checks run top to bottom and the first blank field's toast wins. For example,
                // with approvers loaded and a reason typed but no department chosen, the user sees
                // "请选择部门" and nothing is posted.
                if ("".equals(tv_approval.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                }
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                // departname is only non-empty after a successful return from the picker.
                if ("".equals(departname)) {
                    toast("请选择部门");
                    return;
                }
                if ("".equals(tv_apply_pos.getText().toString().trim())) {
                    toast("请输入岗位");
                    return;
                }
                if ("".equals(et_pernum.getText().toString().trim())) {
                    toast("请填写人数");
                    return;
                }
                if ("".equals(et_salary.getText().toString().trim())) {
                    toast("请填写工资标准");
                    return;
                }
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请填写岗位描述");
                    return;
                }
                loadData();
                break;
            case R.id.tv_apply_depart:
                intent.setClass(this, DepartmentListActivity.class);
                // The result arrives in onActivityResult under request code 600.
                startActivityForResult(intent, 600);
                break;
        }
    }
}
