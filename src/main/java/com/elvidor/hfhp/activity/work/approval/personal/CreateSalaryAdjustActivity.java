/*
 * Lets a user fill in a salary adjustment request. On start the screen fetches the approvers for
 * the user's company and shows their names. Two text watchers share the salary fields and keep a
 * percentage-change label current, and the submit step sends that label as the range. Tapping the
 * right title text checks the approver label and the three inputs in turn; only when all are
 * non-blank does it post the request, and a successful reply closes the screen. The back control
 * asks for confirmation before closing.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

/**
 * 新建人事-薪资调整申请
 */
public class CreateSalaryAdjustActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView tv_approval;
    /**
     * Read-only percentage label written by both watchers and posted as the range parameter, e.g.
     * "10.0%".
     */
    TextView tv_adjustment;
    private EditText et_reason;
    private EditText et_old_salary;
    private EditText et_new_salary;
    private TextView warning;
    /**
     * Comma-joined approver names built by load() and shown in tv_approval, whose non-blank text
     * is what allows submission.
     */
    String appraval_per = "";
    /**
     * Replaced wholesale by each successful approver query; the first entry starts the joined name
     * string.
     */
    List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaryadjust);
        // load() runs after initView() because its callback writes into tv_approval and warning,
        // which must already be bound.
        initView();
        load();
    }

    /**
     * 新建人事-薪资调整申请
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建薪资调整申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);

        et_reason = (EditText) findViewById(R.id.et_reason);
        et_old_salary = (EditText) findViewById(R.id.et_old_salary);
        et_new_salary = (EditText) findViewById(R.id.et_new_salary);
        // Requests numeric input for both salary fields, whose text the watchers pass to
        // Double.parseDouble.
        et_new_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_old_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // Each salary field gets its own watcher, and either one recomputes the label from both
        // fields, so the result follows whichever field was edited last.
        et_new_salary.addTextChangedListener(mTextwatcher);
        et_old_salary.addTextChangedListener(mTextwatcher01);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // Checks run in a fixed order and stop at the first blank: the approver list
                // (still empty if load() failed or found nobody), old salary, requested salary,
                // then reason, each with its own toast.
                if ("".equals(tv_approval.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                } else if ("".equals(et_old_salary.getText().toString().trim())) {
                    toast("请输入原薪资");
                    return;
                } else if ("".equals(et_new_salary.getText().toString().trim())) {
                    toast("请输入要求薪资");
                    return;
                } else if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                } else {
                    loadData();
                }
                break;
        }
    }

    /**
     * 加载审批人
     * 审批权限去查询
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "2");
        // The progress dialog is closed first thing in both the success and failure callbacks.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // With a success flag the result array is parsed into approver beans;
                    // otherwise JsonUtil shows the server's error.
                    if (JsonUtil.isSuccess(json)) {
                        //获取元素
                        mList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
                        // Names are joined with commas, so approvers A and B give "A,B"; an empty
                        // list leaves tv_approval blank and shows the warning instead, which
                        // blocks submission.
                        if (mList.size() != 0) {
                            appraval_per = mList.get(0).getName();
                            for (int i = 1; i < mList.size(); i++) {
                                appraval_per = appraval_per + "," + mList.get(i).getName();
                            }
                            tv_approval.setText(appraval_per);
                            warning.setVisibility(View.GONE);
                        } else {
                            warning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(CreateSalaryAdjustActivity.this, json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The failure body is read as JSON for a message field; if it is absent or not
                    // JSON the exception is only printed and no toast appears.
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出编辑确认弹窗
     */
    private void dialog() {
        // Builds a two-button confirmation from the shared delete-dialog layout: the left button
        // only closes the dialog, the right one finishes the activity and then closes the dialog.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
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
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * 提交网络请求
     * 新建人事-薪资调整申请
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // All values are trimmed text; range is the label exactly as shown, including its percent
        // sign, e.g. "-20.0%".
        params.put("salary", et_old_salary.getText().toString().trim());
        params.put("apply_salary", et_new_salary.getText().toString().trim());
        params.put("range", tv_adjustment.getText().toString().trim());
        params.put("description", et_reason.getText().toString().trim());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.backend.example/apis/salary-adjust-apply/add-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Only a success flag closes the screen; other replies keep the entered data
                    // so the user can retry.
                    if (JsonUtil.isSuccess(json)) {
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(CreateSalaryAdjustActivity.this, json);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Watches the requested salary and acts only once an old salary is present: a blank new salary
     * clears the label, a lone "0" is wiped from the field, and any other value sets the label to
     * the rounded percentage change.
     */
    TextWatcher mTextwatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!"".equals(et_old_salary.getText().toString().trim())) {

                String content = s.toString();

                if ("".equals(et_new_salary.getText().toString().trim())) {
                    tv_adjustment.setText("");
                }
                if ("0".equals(content)) {
                    // Clearing the field re-enters this watcher with empty text, which takes the
                    // blank branch and empties the label.
                    et_new_salary.setText("");
                } else {
                    if (!"".equals(et_new_salary.getText().toString().trim())) {


                        String salary_old = et_old_salary.getText().toString().trim();
                        String salary_new = et_new_salary.getText().toString().trim();
                        // The percentage is (new − old) / old × 100 rounded to a whole number: old
                        // 5000 and new 5500 give 500 / 5000 × 1000 / 10 = 10, shown as "10.0%"
                        // because String.valueOf prints a double.
                        double youh = Double.parseDouble(salary_old);
                        double youg = Double.parseDouble(salary_new);
                        double yut = youg - youh;
                        double yuyi;
                        String result;
                        if (yut > 0) {
                            yuyi = (double) Math.round((yut) / youh * 1000 / 10);
                            result = String.valueOf(yuyi);
                            tv_adjustment.setText(result + "%");
                        } else {
                            yuyi = (double) Math.round((yut) / youh * 1000 / 10);
                            result = String.valueOf(yuyi);
                            tv_adjustment.setText(result + "%");
                        }
                    }
                }
            }
        }

    };
    /**
     * Watches the old salary. A lone "0" is replaced by a single space, which trims to blank so
     * the recalculation below is skipped; any other value recomputes the label the same way as the
     * requested-salary watcher.
     */
    TextWatcher mTextwatcher01 = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the changed text so afterTextChanged can test whether the field holds
            // anything.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (temp.length() != 0) {
                if ("0".equals(s.toString())) {
                    // Setting the space re-enters this watcher; that nested pass sees a blank
                    // trimmed value and does nothing else.
                    et_old_salary.setText(" ");
                }
            }
            if (!"".equals(et_old_salary.getText().toString().trim())) {

                String content = s.toString();


                // A blank requested salary clears the label, so the label shows a value only while
                // both fields hold numbers.
                if ("".equals(et_new_salary.getText().toString().trim())) {
                    tv_adjustment.setText("");
                }


                if (!"".equals(et_new_salary.getText().toString().trim())) {


                    String salary_old = et_old_salary.getText().toString().trim();
                    String salary_new = et_new_salary.getText().toString().trim();
                    // Same calculation as the other watcher: old 8000 and new 8800 give 800 / 8000
                    // × 100 = 10, displayed as "10.0%".
                    double youh = Double.parseDouble(salary_old);
                    double youg = Double.parseDouble(salary_new);
                    double yut = youg - youh;
                    double yuyi;
                    String result;
                    if (yut > 0) {
                        yuyi = (double) Math.round((yut) / youh * 1000 / 10);
                        result = String.valueOf(yuyi);
                        tv_adjustment.setText(result + "%");
                    } else {
                        yuyi = (double) Math.round((yut) / youh * 1000 / 10);
                        result = String.valueOf(yuyi);
                        tv_adjustment.setText(result + "%");
                    }
                }

            }
        }

    };


}
