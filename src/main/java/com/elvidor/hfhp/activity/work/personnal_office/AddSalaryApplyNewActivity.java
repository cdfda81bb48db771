/*
 * Collects a salary adjustment request (current salary, requested salary, reason and approval
 * flow) and posts it to the server. Two text watchers keep the ratio label tv_adjustment in step
 * with the two salary fields, and the label's text is itself sent as the range parameter. The
 * approval flow is picked in ChooseApprovalFlowActivity under request code 400. That result fills
 * both node_name_id and the visible flow name, which submission checks. A successful post sends an
 * "approval" broadcast and closes the screen, and the back button asks for confirmation first.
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

public class AddSalaryApplyNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView warning;
    private EditText et_old_salary;
    private EditText et_new_salary;
    private EditText et_reason;
    private LinearLayout ll_approval_flow;
    private TextView tv_approval_flow;
    /**
     * Approval node id returned by the flow picker. It stays empty until a flow is chosen and is
     * posted as node_name_id.
     */
    String node_name_id = "";
    TextView tv_adjustment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_apply_new);
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建薪资调整申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        warning = (TextView) findViewById(R.id.warning);
        et_reason = (EditText) findViewById(R.id.et_reason);
        et_old_salary = (EditText) findViewById(R.id.et_old_salary);
        et_new_salary = (EditText) findViewById(R.id.et_new_salary);
        // Number-only input keeps both fields to plain digits, which is what Double.parseDouble in
        // the watchers relies on.
        et_new_salary.setInputType(InputType.TYPE_CLASS_NUMBER);//设置只输入数字
        et_old_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
        // Each salary field gets its own watcher, but both recompute the same ratio from the
        // current text of the two fields.
        et_new_salary.addTextChangedListener(mTextwatcher);
        et_old_salary.addTextChangedListener(mTextwatcher01);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Checks run in this order and stop at the first empty field, so one tap shows at
                // most one toast. The flow name is checked first because it can only be set
                // through the picker result.
                if ("".equals(tv_approval_flow.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                }
                if ("".equals(et_old_salary.getText().toString().trim())) {
                    toast("请输入原薪资");
                    return;
                }
                if ("".equals(et_new_salary.getText().toString().trim())) {
                    toast("请输入要求薪资");
                    return;
                }
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                loadData();
                break;
            case R.id.ll_approval_flow:
                Intent m = new Intent();
                // The picker is opened with type "8", and its choice comes back through
                // onActivityResult under request code 400.
                m.putExtra("type", "8");
                m.setClass(AddSalaryApplyNewActivity.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(m, 400);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the earlier node_name_id and flow name untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 400:
                if (intent != null) {
                    // The id and its display name are set together, so a non-empty flow label
                    // means node_name_id was filled too.
                    node_name_id = intent.getExtras().getString("node_name_id");
                    tv_approval_flow.setText(intent.getExtras().getString("node_name"));
                }
                break;
        }

    }

    /**
     * Watches the requested salary field and recomputes the ratio, doing nothing while the current
     * salary is empty.
     */
    TextWatcher mTextwatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // temp is stored on each change but this watcher never reads it.
            temp = arg0;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (!"".equals(et_old_salary.getText().toString().trim())) {
                String data = arg0.toString();
                if ("".equals(et_new_salary.getText().toString().trim())) {
                    tv_adjustment.setText("");
                }
                // A lone "0" is wiped. setText runs this watcher again with empty text, which then
                // clears the ratio label.
                if ("0".equals(data)) {
                    et_new_salary.setText("");
                } else {
                    if (!"".equals(et_new_salary.getText().toString().trim())) {
                        String a = et_old_salary.getText().toString().trim();
                        String b = et_new_salary.getText().toString().trim();
                        //计算调整比例（百分比，取整）
                        double old_res = Double.parseDouble(a);
                        double new_res = Double.parseDouble(b);
                        double cha = new_res - old_res;
                        if (cha > 0) {
                            // The ratio is the change over the old salary as a rounded whole
                            // percent. For old 5000 and new 5500 it is 500 / 5000 * 1000 / 10 =
                            // 10, shown as "10.0%" because the rounded long is turned back into a
                            // double. A drop to 4500 gives "-10.0%". Both branches format alike,
                            // so the sign comes from cha alone.
                            String new_res1 = String.valueOf((double) Math.round(cha / old_res * 1000 / 10)) + "%";
                            tv_adjustment.setText(new_res1);
                        } else {
                            String new_res1 = String.valueOf((double) Math.round(cha / old_res * 1000 / 10)) + "%";
                            tv_adjustment.setText(new_res1);
                        }
                    }
                }
            }
        }
    };

    //    当原薪资输入0的时候，原薪资置空，当新薪资为空的时候，调整比为空
    TextWatcher mTextwatcher01 = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            temp = arg0;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // temp was set by onTextChanged just before this call, so it is not null here.
            if (temp.length() != 0) {
                if ("0".equals(arg0.toString())) {
                    // Replacing a lone "0" with a space makes the trimmed text empty. The checks
                    // below and submission then both treat the current salary as missing, and no
                    // ratio is computed against zero.
                    et_old_salary.setText(" ");
                }
            }
            // Same recomputation as the other watcher, run when the current salary changes so the
            // ratio follows edits to either field.
            if (!"".equals(et_old_salary.getText().toString().trim())) {
                String old_salary = arg0.toString();
                // Clearing the requested salary blanks the ratio instead of leaving an old value.
                if ("".equals(et_new_salary.getText().toString().trim())) {
                    tv_adjustment.setText("");
                }
                if (!"".equals(et_new_salary.getText().toString().trim())) {
                    String a = et_old_salary.getText().toString().trim();
                    String b = et_new_salary.getText().toString().trim();
                    double old_res = Double.parseDouble(a);
                    double new_res = Double.parseDouble(b);
                    double cha = new_res - old_res;
                    if (cha > 0) {
                        String new_res1 = String.valueOf((double) Math.round(cha / old_res * 1000 / 10)) + "%";
                        tv_adjustment.setText(new_res1);
                    } else {
                        String new_res1 = String.valueOf((double) Math.round(cha / old_res * 1000 / 10)) + "%";
                        tv_adjustment.setText(new_res1);
                    }
                }
            }
        }
    };

    //    退出编辑
    private void dialog() {
        // Builds a confirm dialog from dialog_del. The left button only closes it, and the right
        // one closes the screen without keeping anything entered.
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
                AddSalaryApplyNewActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // User and company ids come from shared preferences. All form values are trimmed text, and
        // range is the ratio label exactly as shown, for example "10.0%".
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("salary", et_old_salary.getText().toString().trim());
        params.put("apply_salary", et_new_salary.getText().toString().trim());
        params.put("range", tv_adjustment.getText().toString().trim());
        params.put("description", et_reason.getText().toString().trim());
        // The progress dialog is dismissed at the start of both callbacks so it does not outlive
        // the request.
        final ProgressDialog dlg = ProgressDialog.show(AddSalaryApplyNewActivity.this, "", "请稍等");
        client.post("https://app.office.example/apis/salary-adjust-apply/add-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                JSONObject obj = null;
                try {
                    String content = new String(arg2);
                    obj = new JSONObject(content);
                    // On success the "approval" broadcast goes out before the screen closes. An
                    // error reply is shown through JsonUtil, and the form stays open for another
                    // try.
                    if (JsonUtil.isSuccess(obj)) {
                        Intent mm = new Intent("approval");
                        AddSalaryApplyNewActivity.this.sendBroadcast(mm);
                        AddSalaryApplyNewActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(AddSalaryApplyNewActivity.this, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    JSONObject obj = null;
                    // Tries to show the server's message field. A missing body, non-JSON text or
                    // an absent message ends in the catch, which shows the generic network toast.
                    String content = new String(arg2);
                    obj = new JSONObject(content);
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("提交失败，请检查网络后重试");
                }
            }
        });
    }
}
