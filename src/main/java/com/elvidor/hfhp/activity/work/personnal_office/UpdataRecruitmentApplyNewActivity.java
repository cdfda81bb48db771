/*
 * Edits an existing recruitment application. On creation it reads the item and user ids from the
 * launching Intent, fetches the saved application with a GET request and fills the form from the
 * reply. The user can then change the department, position, headcount, salary, description, duty
 * and approval flow. The department and the approval flow are picked in other screens and come
 * back through onActivityResult, which overwrites depart_id and node_name_id, the ids that
 * submission sends. The title bar's right text checks the fields and posts the edit; a success
 * reply returns RESULT_OK and closes the screen, while the back control asks for confirmation
 * first.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.personal.DepartmentListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @描述 招聘申请
 **/

public class UpdataRecruitmentApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView tv_apply_depart; // 部门
    private EditText tv_apply_pos; // 岗位
    private EditText et_pernum;
    private EditText et_salary;
    private EditText et_reason; // 申请理由
    private EditText et_reason_02;
    private TextView warning;
    private TextView tv_approval;
    private TextView tv_approval_flow;
    private LinearLayout ll_approval_flow;

    String appraval_per = "";
    List<ApprovalPerBean> mList = new ArrayList<>();

    String item_id = "";
    String userid = "";

    /**
     * Department id sent on submit. It is filled from the detail reply or from the department
     * picker, and checked for emptiness before posting.
     */
    String depart_id = "";
    String departname = "";

    /**
     * Approval flow id, first taken from the Intent, then replaced by the detail reply's value and
     * again by any flow picked later. It is what submission sends, while the flow's shown name
     * lives only in tv_approval_flow.
     */
    String node_name_id = "";
    String node_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_recruitment_apply_new);
        // The detail request needs these extras; item_id is also sent as the record id when
        // saving.
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        node_name_id = getIntent().getStringExtra("node_name_id");
        node_name = getIntent().getStringExtra("node_name");
        initView();
        // Runs after initView because the reply handler writes into the views that initView looks
        // up.
        LoadData();

    }

    // 控件初始化
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑招聘申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        tv_apply_pos = (EditText) findViewById(R.id.tv_apply_pos);
        et_pernum = (EditText) findViewById(R.id.et_pernum);
        // Headcount and salary get a numeric keyboard, but their values are still sent as trimmed
        // strings.
        et_pernum.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_salary = (EditText) findViewById(R.id.et_salary);
        et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_reason_02 = (EditText) findViewById(R.id.et_reason_02);
        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);


        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        tv_apply_depart.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);

    }

    /**
     * Fetches the saved application for item_id with a five-second timeout and shows a blocking
     * progress dialog until either callback dismisses it. A success reply is handed to setData. A
     * reply that JsonUtil does not judge successful leaves the form empty with no message, and a
     * parse failure is only printed.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        //用户ID
        params.put("user_id", userid);
        //公司ID
        params.put("company_id", SharedPrefUtil.getCompID());
        //条目id
        params.put("item_id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(UpdataRecruitmentApplyNewActivity.this, "", "请稍等");

        client.get("http://app.example/apis/job-fair-apply/apply-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject re = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(re)) {
                        setData(re);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(UpdataRecruitmentApplyNewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the "result" field as a JSON string and copies its values into the form. Each
     * getString throws if its key is missing, which stops the remaining assignments; the caller
     * catches and prints the exception, so fields set before the missing key stay filled.
     * depart_id and node_name_id are kept because submission sends ids, not the names shown.
     */
    private void setData(JSONObject re) throws Exception {
        JSONObject jsonObject = new JSONObject(re.getString("result"));
        tv_apply_depart.setText(jsonObject.getString("depart_name"));
        tv_apply_pos.setText(jsonObject.getString("position"));
        et_pernum.setText(jsonObject.getString("numbers"));
        et_salary.setText(jsonObject.getString("salary"));
        et_reason.setText(jsonObject.getString("description"));
        et_reason_02.setText(jsonObject.getString("duty"));
        depart_id = jsonObject.getString("department");
        departname = jsonObject.getString("depart_name");
        node_name_id = jsonObject.getString("node_name_id");
        tv_approval_flow.setText(jsonObject.getString("node_name"));
    }

    //退出编辑提示框
    private void dialog() {
        View v = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button bt_left = (Button) v.findViewById(R.id.tv_left);
        Button bt_right = (Button) v.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the edited form, with "id" carrying item_id so the server updates that record. The
     * user id here comes from shared preferences, not from the Intent extra used for loading, and
     * this client keeps the library's default timeout.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //userid
        params.put("user_id", SharedPrefUtil.getUserID());
        //item_id
        params.put("id", item_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("department", depart_id);
        params.put("position", tv_apply_pos.getText().toString().trim());
        params.put("numbers", et_pernum.getText().toString().trim());
        params.put("salary", et_salary.getText().toString().trim());
        params.put("description", et_reason.getText().toString().trim());
        params.put("duty", et_reason_02.getText().toString().trim());
        params.put("node_name_id", node_name_id);
        final ProgressDialog dlg = ProgressDialog.show(UpdataRecruitmentApplyNewActivity.this, "", "请稍等");
        client.post("http://app.example/apis/job-fair-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject re = new JSONObject(new String(bytes));
                    // RESULT_OK lets the caller know the edit was saved; otherwise JsonUtil shows
                    // the server's error.
                    if (JsonUtil.isSuccess(re)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(UpdataRecruitmentApplyNewActivity.this, re);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // Tries to show the "message" from the error body. A null body, or one that is not
                // JSON or lacks that key, throws, and the catch falls back to a generic network
                // message.
                try {
                    JSONObject re = new JSONObject(new String(bytes));
                    String reason = re.getString("message");
                    toast(reason);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    toast("提交失败，请检查网络");
                }
            }
        });
    }

    //处理回调数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 is the department picker and 400 the approval flow picker, matching the codes passed
        // in onClick. The result code is not checked, so any returned Intent is used, while a
        // picker that returns no data changes nothing.
        switch (requestCode) {
            case 600:
                if (data != null) {
                    departname = data.getStringExtra("val");
                    // The department picker returns the display name under "val" and the id under
                    // "key".
                    depart_id = data.getStringExtra("key");
                    tv_apply_depart.setText(departname);
                }
                break;
            case 400:
                if (data != null) {
                    //审批流程ID
                    node_name_id = data.getExtras().getString("node_name_id");
                    //审批流程名称
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回键
                dialog();
                break;
            case R.id.titlebar_right_Txt://提交键
                // Checks run in a fixed order and stop at the first empty field, so only one
                // prompt shows per press. For example, an empty flow name is reported even if
                // every other field is also empty. The department is tested by its id and the rest
                // by trimmed view text.
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请选择审批流程");
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                } else if ("".equals(depart_id)) {
                    toast("请选择部门");
                } else if ("".equals(tv_apply_pos.getText().toString().trim())) {
                    toast("请输入岗位");
                } else if ("".equals(et_pernum.getText().toString().trim())) {
                    toast("请填写人数");
                } else if ("".equals(et_salary.getText().toString().trim())) {
                    toast("请填写工资标准");
                } else if ("".equals(et_reason_02.getText().toString().trim())) {
                    toast("请填写岗位描述");
                } else {
                    loadData();
                }
                break;
            case R.id.tv_apply_depart:// 部门选择
                intent.setClass(UpdataRecruitmentApplyNewActivity.this, DepartmentListActivity.class);
                startActivityForResult(intent, 600);
                break;
            case R.id.ll_approval_flow://审批流程选择
                // Type "5" is passed to the flow picker; the salary edit screen passes "8".
                intent.putExtra("type", "5");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }
}
