/*
 * Presents a form for a new recruitment request: the user picks a department and an approval flow
 * from chooser screens, then types the position, headcount, salary, description and requirements.
 * onClick dispatches the back, department, flow and submit clicks. The two choosers are started
 * with request codes 600 and 400, and onActivityResult stores their results in
 * depart_id/departname and node_name_id and shows them on screen. Submit runs a chain of
 * blank-field checks and only then calls loadData, which posts every field with the stored user
 * and company IDs. On success an "approval" broadcast is sent and the screen closes; errors appear
 * as toasts.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Activity;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.personal.DepartmentListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建招聘申请
 */
public class AddRecruitmentApplyNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title, warning, tv_approval;
    private TextView tv_right;
    private EditText et_pernum, et_salary, et_reason, et_reason_02;
    private TextView tv_apply_depart;//申请部门
    private EditText tv_apply_pos;//申请岗位


    //审批流程
    private TextView tv_approval_flow;
    private LinearLayout ll_approval_flow;
    /**
     * Stays empty until the flow chooser returns. The submit check looks at the displayed flow
     * name instead of this field.
     */
    String node_name_id = "";//审批流程ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_recruitment_apply_new);
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建招聘申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");

        //申请部门
        tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
        //审批流程
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        //申请岗位
        tv_apply_pos = (EditText) findViewById(R.id.tv_apply_pos);
        //申请人数
        et_pernum = (EditText) findViewById(R.id.et_pernum);
        //工资标准
        et_salary = (EditText) findViewById(R.id.et_salary);
        // The plain number input class gives a digit-only keyboard, so salary is normally typed as
        // a whole-number string.
        et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入格式为数字
        //岗位描述
        et_reason = (EditText) findViewById(R.id.et_reason);
        //岗位要求
        et_reason_02 = (EditText) findViewById(R.id.et_reason_02);

        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);

        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);

        // Four views share onClick: the back arrow, the department text, the flow row and the
        // submit text.
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_apply_depart.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);

    }

    //dialog弹窗
    private void dialog() {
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
                // Confirming finishes the activity and drops all typed fields, whereas the left
                // button only closes the dialog.
                AddRecruitmentApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    //请求服务器，新增招聘申请
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil
                .getUserID());
        params.put("company_id", SharedPrefUtil
                .getCompID());
        // Holds the "key" extra from the department list and stays empty if none was picked.
        // Submission is blocked in that case because departname is checked first.
        params.put("department", depart_id);
        params.put("position", tv_apply_pos.getText().toString().trim());
        // Headcount and salary are sent as the trimmed strings typed. Nothing here parses or
        // range-checks them.
        params.put("numbers", et_pernum.getText().toString().trim());
        params.put("salary", et_salary.getText().toString().trim());
        params.put("description", et_reason.getText().toString().trim());
        params.put("duty", et_reason_02.getText().toString().trim());
        params.put("node_name_id", node_name_id);
        // Both callbacks dismiss this dialog before anything else, so it never outlives the
        // request.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/job-fair-apply/add-apply01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // A response body that is not valid JSON is only logged, and the form stays
                    // open with no message.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jo)) {
                        Intent intent = new Intent("approval");
                        // The broadcast goes out before finish, so any registered receivers learn
                        // of the new request.
                        sendBroadcast(intent);
                        AddRecruitmentApplyNewActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(AddRecruitmentApplyNewActivity.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // A null body, a non-JSON body or a missing message field ends in the catch,
                    // which shows the generic network-failure toast.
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

    //点击申请部门回调返回值
    String departname = "";
    /**
     * Both fields are filled together from the department result. The name is shown and gates
     * submission, and the ID is what loadData sends.
     */
    String depart_id = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results return early, keeping any earlier department or flow choice.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 600://申请部门
                if (data != null) {
                    // The department list returns its choice as a "val"/"key" pair, unlike the
                    // flow chooser's named extras.
                    departname = data.getStringExtra("val");
                    depart_id = data.getStringExtra("key");
                    tv_apply_depart.setText(departname);
                }
                break;
            case 400://审批流程
                if (data != null) {
                    // The ID is kept for the request, and the name only fills the flow row.
                    node_name_id = data.getExtras().getString("node_name_id");
                    String node_name = data.getExtras().getString("node_name");
                    tv_approval_flow.setText(node_name);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        //点击申请部门,进入部门列表
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回
                dialog();
                break;
            case R.id.tv_apply_depart://申请部门
                intent.setClass(this, DepartmentListActivity.class);
                // Code 600 routes the result to the department case in onActivityResult.
                startActivityForResult(intent, 600);
                break;
            case R.id.ll_approval_flow://审批流程
                // The chooser gets type "5" here, while AddPositiveApplyNewActivity passes "6" to
                // the same screen.
                intent.putExtra("type","5");
                intent.setClass(this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.titlebar_right_Txt:
                // Checks stop at the first blank field, in this order: flow, description,
                // department, position, headcount, salary. For example, with everything filled in
                // except salary, the salary toast shows and no request is made.
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请选择审批流");
                    return;
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                } else if ("".equals(departname)) {
                    toast("请选择部门");
                    return;
                } else if ("".equals(tv_apply_pos.getText().toString().trim())) {
                    toast("请输入岗位");
                    return;
                } else if ("".equals(et_pernum.getText().toString().trim())) {
                    toast("请填写人数");
                    return;
                } else if ("".equals(et_salary.getText().toString().trim())) {
                    toast("请填写工资标准");
                    return;
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请填写岗位描述");
                    return;
                } else {
                    loadData();
                }
        }
    }


}
