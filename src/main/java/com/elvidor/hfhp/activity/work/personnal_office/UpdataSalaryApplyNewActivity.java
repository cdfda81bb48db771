/*
 * Edits an existing salary adjustment application. It loads the saved record by item id and fills
 * in the old salary, new salary, adjustment percentage, reason and approval flow, then posts the
 * edited values back. Two text watchers share the salary fields and tv_adjustment: when either
 * salary changes and both are non-empty, the percentage change from old to new is recomputed and
 * shown. The approval flow is chosen in another screen and returned through onActivityResult,
 * which updates node_name_id. Submitting requires a flow name and a reason, and a success reply
 * returns RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @描述 编辑薪资调整申请
 **/

public class UpdataSalaryApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private EditText et_reason;
    private EditText et_old_salary; // 调整前工资
    private EditText et_new_salary; // 调整后工资
    /**
     * Shows the change as a percentage string such as "10.0%". Its text is sent as "range" on
     * submit, so it is whatever was last computed or loaded.
     */
    TextView tv_adjustment; // 调整幅度

    private LinearLayout ll_approval_flow;
    private TextView tv_approval_flow;
    private TextView warning;

    String item_id = "";
    String userid = "";
    /**
     * Approval flow id sent on submit. It is set from the detail reply and replaced by any flow
     * picked later.
     */
    String node_name_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_apply_new);
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        initView();//初始化控件
        // Runs after initView because setData writes into the views, and setting the salaries
        // there fires the watchers that initView attaches.
        LoadData();
    }

    /***
     * 初始化控件
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑薪资调整申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        warning = (TextView) findViewById(R.id.warning);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_old_salary = (EditText) findViewById(R.id.et_old_salary);
        et_new_salary = (EditText) findViewById(R.id.et_new_salary);
        et_old_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_new_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
        // Each salary field gets its own watcher, and both write tv_adjustment, so editing either
        // salary recomputes the shown percentage.
        et_new_salary.addTextChangedListener(mTextwatcher);
        et_old_salary.addTextChangedListener(mTextwatcher01);
    }

    //调整后工资输入监听，计算调整幅度
    TextWatcher mTextwatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        // Watches the new salary and does nothing while the old salary is empty. A new salary of
        // exactly "0" is cleared; that setText fires this watcher again with empty text, which
        // blanks the percentage. Otherwise the percentage is range / old * 1000 / 10, rounded and
        // printed as a double. For example, old 5000 and new 5500 give 500 / 5000 = 0.1, then 100,
        // then 10, shown as "10.0%", while new 4500 gives "-10.0%".
        @Override
        public void afterTextChanged(Editable editable) {
            if (!"".equals(et_old_salary.getText().toString().trim())) {
                String st1 = editable.toString();
                // Blanks the percentage once the new salary has been emptied, so the previous
                // value does not stay shown.
                if ("".equals(et_new_salary.getText().toString().trim()))
                    tv_adjustment.setText("");
                if ("0".equals(st1)) {
                    et_new_salary.setText("");
                } else {
                    if (!"".equals(et_new_salary.getText().toString().trim())) {
                        String old_salary = et_old_salary.getText().toString().trim();
                        String new_salary = et_new_salary.getText().toString().trim();
                        //这个是计算两数之间的差（调整前，调整后）
                        double range = Double.parseDouble(new_salary) - Double.parseDouble(old_salary);
                        //判断调整范围是增是减
                        if (range > 0) {
                            // Multiplying by 1000 and then dividing by 10 equals multiplying by
                            // 100. Math.round returns a long that is cast back to double, so old
                            // 3000 and new 3350 give 11.67, which rounds to 12 and is shown as
                            // "12.0%".
                            double a = (((range / Double.parseDouble(old_salary)) * 1000) / 10);
                            tv_adjustment.setText(String.valueOf((double) Math.round(a)) + "%");
                        } else {
                            double a = (((range / Double.parseDouble(old_salary)) * 1000) / 10);
                            tv_adjustment.setText(String.valueOf((double) Math.round(a)) + "%");
                        }
                    }
                }
            }
        }
    };
    //调整前工资输入监听，计算调整幅度
    TextWatcher mTextwatcher01 = new TextWatcher() {
        // Holds the latest text from onTextChanged, which runs before afterTextChanged, so it is
        // set by the time afterTextChanged reads its length.
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        // Watches the old salary. An old salary of exactly "0" is replaced by a single space,
        // which trims to empty, so that zero is not used as the divisor. The setText fires this
        // watcher again, and that nested call sees " " and computes nothing. When both salaries
        // are non-empty it recomputes with the same formula as the new-salary watcher; for
        // example, old 4000 and new 5000 give "25.0%".
        @Override
        public void afterTextChanged(Editable editable) {
            if (temp.length() != 0) {
                String st1 = editable.toString();
                if ("0".equals(st1)) {
                    et_old_salary.setText(" ");
                }
            }
            if (!"".equals(et_old_salary.getText().toString().trim())) {
                String st1 = editable.toString();
                if ("".equals(et_new_salary.getText().toString().trim()))
                    tv_adjustment.setText("");
                if (!"".equals(et_new_salary.getText().toString().trim())) {
                    String old_salary = et_old_salary.getText().toString().trim();
                    String new_salary = et_new_salary.getText().toString().trim();
                    double range = Double.parseDouble(new_salary) - Double.parseDouble(old_salary);
                    if (range > 0) {
                        double a = (((range / Double.parseDouble(old_salary)) * 1000) / 10);
                        tv_adjustment.setText(String.valueOf((double) Math.round(a)) + "%");
                    } else {
                        double a = (((range / Double.parseDouble(old_salary)) * 1000) / 10);
                        tv_adjustment.setText(String.valueOf((double) Math.round(a)) + "%");
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    /**
     * Fetches the saved application with a five-second timeout and shows a progress dialog until
     * either callback dismisses it. A success reply goes to setData.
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
        final ProgressDialog dlg = ProgressDialog.show(UpdataSalaryApplyNewActivity.this, "", "请稍等");

        client.get("http://app.example/apis/salary-adjust-apply/apply-detail02", params, new AsyncHttpResponseHandler() {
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
                Toast.makeText(UpdataSalaryApplyNewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Setting the two salaries fires both watchers, which recompute the percentage from the loaded
     * values. The server's "range" is written afterwards, so it is the value that stays displayed.
     * A missing key makes getString throw and stops the remaining assignments, and the caller
     * catches and prints the exception.
     */
    private void setData(JSONObject re) throws Exception {
        JSONObject jsonObject = new JSONObject(re.getString("result"));
        et_old_salary.setText(jsonObject.getString("salary"));
        et_new_salary.setText(jsonObject.getString("apply_salary"));
        tv_adjustment.setText(jsonObject.getString("range"));
        et_reason.setText(jsonObject.getString("description"));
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
     * Posts the edit, with "id" carrying item_id so the server updates that record. "range" is
     * sent as the text tv_adjustment shows, such as "10.0%" after a local recompute. The user id
     * comes from shared preferences rather than from the Intent extra used for loading.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //用户ID
        params.put("user_id", SharedPrefUtil.getUserID());
        //条目id
        params.put("id", item_id);
        //审批流程ID
        params.put("node_name_id", node_name_id);
        //公司ID
        params.put("company_id", SharedPrefUtil.getCompID());
        //调整前工资
        params.put("salary", et_old_salary.getText().toString().trim());
        //调整后工资
        params.put("apply_salary", et_new_salary.getText().toString().trim());
        //调整范围
        params.put("range", tv_adjustment.getText().toString().trim());
        //申请内容
        params.put("description", et_reason.getText().toString().trim());

        final ProgressDialog dlg = ProgressDialog.show(UpdataSalaryApplyNewActivity.this, "", "请稍等");
        client.post("http://app.example/apis/salary-adjust-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject re = new JSONObject(new String(bytes));
                    // RESULT_OK lets the caller know the edit was saved; an unsuccessful reply
                    // shows the server's message through JsonUtil.
                    if (JsonUtil.isSuccess(re)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(UpdataSalaryApplyNewActivity.this, re);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // A null body, one that is not JSON, or one without "message" falls into the
                // catch, which shows the generic message.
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

    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回键
                dialog();//返回时提示框
                break;
            case R.id.titlebar_right_Txt://提交
                //审批流程是否为空
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请选择审批流程");
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    //申请内容是否为空
                    toast("请输入申请内容");
                } else {
                    loadData();
                }
                break;
            case R.id.ll_approval_flow://选择审批流程
                Intent intent = new Intent();
                // Type "8" is passed to the flow picker; the recruitment edit screen passes "5".
                intent.putExtra("type", "8");
                intent.setClass(UpdataSalaryApplyNewActivity.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;
        }

    }

    //审批流程选择回传数据（流程名称，id）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here without touching the current flow id or name.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 400://选择审批流程
                if (data != null) {
                    //审批流程ID
                    node_name_id = data.getExtras().getString("node_name_id");
                    //审批流程名称
                    tv_approval_flow.setText(data.getExtras().getString("node_name"));
                }
                break;
        }
    }
}
