/*
 * Shows a form for a new 转正 application, fetches and displays the approvers, and posts one
 * free-text reason with the stored user and company ids. onCreate sets up the views and then calls
 * load(), which asks the server for approvers of type "2". load() writes their comma-joined names
 * into tv_approval, or shows the warning view when the list is empty. The "完成" button only reaches
 * loadData() when tv_approval and the reason are both non-blank, so submission depends on load()
 * having succeeded first. The back area opens a confirmation dialog before the screen closes.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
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
* 人员转正申请
* */
public class CreatePositiveApplyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView tv_approval;
    private TextView warning;
    private EditText et_reason;

    /**
     * Comma-joined approver names built in load(); it stays "" until a non-empty list arrives.
     */
    String appraval_per = "";
    /**
     * Replaced wholesale by the parsed server list; only each bean's name is read here.
     */
    List<ApprovalPerBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the ids that initView looks up, or the casts and calls there
        // fail.
        setContentView(R.layout.activity_departure_apply);
        initView();
        // Runs after initView because its callbacks write into tv_approval and warning.
        load();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建转正申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        et_reason = (EditText) findViewById(R.id.et_reason);
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // tv_approval is only filled in load()'s non-empty success path, so a blank value
                // means no approvers are available and submission is refused.
                if ("".equals(tv_approval.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                }
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                // Reached only when both checks pass; the trimmed reason is read again inside
                // loadData().
                loadData();
                break;
        }
    }

    // 获取审批人并显示
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The type value selects which approvers the server returns for this kind of request.
        params.put("type", "2");
        // The dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        // The "result" field is parsed as a JSON array of ApprovalPerBean.
                        mList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
                        if (mList.size() != 0) {
                            // The first name seeds the string and the loop prefixes each later
                            // name with a comma, e.g. names A, B, C become "A,B,C" and a single
                            // name A stays "A".
                            appraval_per = mList.get(0).getName();
                            for (int k = 1; k < mList.size(); k++) {
                                appraval_per = appraval_per + "," + mList.get(k).getName();
                            }
                            tv_approval.setText(appraval_per);
                            warning.setVisibility(View.GONE);
                        } else {
                            // With an empty list tv_approval keeps its previous text, so on a
                            // fresh screen the submit check stays blocked.
                            warning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(CreatePositiveApplyActivity.this, json);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the progress dialog is already dismissed and
                    // the views keep their previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The error body is read as JSON with a "message" field; any other body
                    // throws, is caught, and no toast appears.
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
     * Confirm finishes the activity and discards the typed reason; cancel only closes the dialog
     * and leaves the form as it was.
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
                CreatePositiveApplyActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    // 提交转正申请
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The trimmed reason is sent as application_form.
        params.put("application_form", et_reason.getText().toString().trim());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/full-member-apply/add-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        // On success the screen closes; otherwise the server message is shown and
                        // the form stays open for another attempt.
                        CreatePositiveApplyActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(CreatePositiveApplyActivity.this, json);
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
}
