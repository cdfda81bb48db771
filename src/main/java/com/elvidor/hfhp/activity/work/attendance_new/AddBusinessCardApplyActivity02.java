/*
 * Lets the user fill in and submit a business card request. onCreate binds the title bar, picker
 * rows and text fields, then routes every click to onClick. The department, position and
 * approval-flow rows open picker screens under request codes 200, 201 and 400. onActivityResult
 * stores each returned id in deptID, posID or node_name_id and shows the returned name. Submitting
 * validates the form, posts it asynchronously, and on server success broadcasts "approval",
 * returns RESULT_OK and finishes. Both back paths go through a confirmation dialog instead of
 * leaving directly.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.admini_apply.SelectDeptActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectPosActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增名片申请
 */

public class AddBusinessCardApplyActivity02 extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ll_goback;
    private TextView tv_right;
    private TextView tv_title;
    private LinearLayout ll_dept;
    private LinearLayout ll_pos;
    private LinearLayout ll_approval_flow;

    private TextView tv_dept;
    private TextView tv_pos;
    private TextView tv_approval_flow;

    /**
     * Ids chosen in the pickers, empty until a result arrives and sent as they stand. An empty
     * deptID blocks submit, but posID is never checked, so it can be sent empty.
     */
    String deptID = "";
    String posID = "";
    String node_name_id = "";

    private EditText et_name; //   user_name
    private EditText et_email; //   email
    private EditText et_phone; //  mobile
    private EditText et_tel; //  tel
    private EditText et_qq; //  qq
    private EditText et_wchat; //  weixin
    private EditText et_note; //   remark


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_card_apply02);
        // initView must run first: initEvent dereferences views that initView and doTitle assign,
        // so reversing the calls throws a NullPointerException.
        initView();
        initEvent();
    }

    /**
     * doTitle runs first because it assigns ll_goback and tv_right, which initEvent needs as well.
     */
    private void initView() {
        // titlebar
        doTitle();

        ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
        ll_pos = (LinearLayout) findViewById(R.id.ll_pos);

        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_wchat = (EditText) findViewById(R.id.et_wchat);
        et_note = (EditText) findViewById(R.id.et_note);

        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
    }

    /**
     * All five views share this activity as listener, and onClick tells them apart by view id.
     */
    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_dept.setOnClickListener(this);
        ll_pos.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    /**
     * Sets the title, then shows the back area and the right-hand submit text, which the layout
     * may otherwise keep hidden.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建名片申请");
        // goback
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Every value is trimmed first, so a field holding only spaces counts as empty. The approval
     * flow is checked by its displayed text, which is set only after the flow picker returns.
     */
    private void submit() throws Exception {
        String approval_flow = tv_approval_flow.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String wchat = et_wchat.getText().toString().trim();
        String remark = et_note.getText().toString().trim();

        // Only the first failing check shows a toast. For example, an empty name plus a malformed
        // email shows only the name message. The emptiness checks run before the format checks, so
        // the format checks always see non-empty text.
        if (TextUtils.isEmpty(approval_flow)) {
            toast("请选择审批流程");
        } else if (TextUtils.isEmpty(name)) {
            toast("请填写姓名");
        } else if (TextUtils.isEmpty(deptID)) {
            toast("请选择部门");
        } else if (TextUtils.isEmpty(email)) {
            toast("请填写邮箱");
        } else if (TextUtils.isEmpty(mobile)) {
            toast("请填写手机");
        } else if (!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
            toast("邮箱格式错误");
        } else if (!StringUtil.isPhone(mobile)) {
            toast("请输入正确的手机号");
        } else {
            // A new client is built on every submit, and the request runs off the UI thread, with
            // results coming back through the handler below.
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            // User and company ids come from shared preferences rather than from the form.
            params.put("user_id", SharedPrefUtil.getUserID());
            params.put("company_id",SharedPrefUtil.getCompID());
            params.put("user_name", name);// 姓名
            params.put("depart_id", deptID);// 部门
            params.put("position_id", posID);// 职位
            params.put("email", email);// 邮箱
            params.put("mobile", mobile);// 手机号
            params.put("tel", tel);// 固定电话
            params.put("qq", qq);// qq
            params.put("weixin", wchat);// 微信
            params.put("remark", remark);// 备注
            params.put("node_name_id", node_name_id);// 审批流程

            // The modal dialog blocks repeat taps while the request is pending. Both callbacks
            // dismiss it before doing anything else.
            final ProgressDialog dlg = ProgressDialog.show(
                    AddBusinessCardApplyActivity02.this, "", "请稍等");
            client.post("http://app.company.example/apis/card/add-card01", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            dlg.dismiss();
                            try {
                                // The body is decoded with the platform default charset and parsed
                                // as JSON. A parse error is only printed, so the dialog is already
                                // gone and the screen stays open with no message.
                                JSONObject obj = new JSONObject(new String(responseBody));
                                JsonUtil.toastWrongMsg(
                                        AddBusinessCardApplyActivity02.this,
                                        obj);
                                if (JsonUtil.isSuccess(obj)) {
                                    // 发送广播
                                    Intent intent = new Intent("approval");
                                    sendBroadcast(intent);
                                    // 设置返回数据
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            dlg.dismiss();
                            toast("请检查网络");
                        }
                    });
        }
    }

    /**
     * Builds a two-button dialog from dialog_del. For type 1 the right button closes the activity,
     * for type 2 it only closes the dialog, and the left button always just cancels. Callers here
     * pass only 1.
     */
    private void dialog(final int type) {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button left = (Button) view.findViewById(R.id.tv_left);
        Button right = (Button) view.findViewById(R.id.tv_right);

        if (1 == type) {
            title.setText(R.string.determine_edit);
        } else if (2 == type) {
            title.setText(R.string.determine_delete);
        }

        // Dialog的基本设置
        final Dialog dialog = new Dialog(AddBusinessCardApplyActivity02.this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (1 == type) {
                    // The dialog is cancelled explicitly after finish so it is dismissed along
                    // with the finishing activity.
                    finish();
                    dialog.cancel();
                } else if (2 == type) {

                    dialog.cancel();
                }
            }
        });
    }

    /**
     * super is not called, so the back key never closes the screen by itself; only the dialog's
     * confirm button does.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of a picker keeps the earlier
        // selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        deptID = data.getExtras().getString("key");
                        tv_dept.setText(data.getExtras().getString("val"));
                        // Choosing a department clears any chosen position, because the position
                        // picker is launched with the deptID that was current at the time.
                        posID = "";
                        tv_pos.setText("");
                    }
                    break;
                case 201:
                    if (data != null) {
                        posID = data.getExtras().getString("key");
                        tv_pos.setText(data.getExtras().getString("val"));
                    }
                    break;

                case 400:
                    if (data != null) {
                        // The flow picker returns both the id that is sent to the server and the
                        // name shown in the form.
                        node_name_id = data.getExtras().getString("node_name_id");
                        tv_approval_flow.setText(data.getExtras().getString("node_name"));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:


                try {
                    // Anything submit throws is only printed, so the user sees no message and the
                    // form stays as it is.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.ll_approval_flow:
                // The flow picker gets type "12" here and reports back under request code 400.
                intent.putExtra("type", "12");
                intent.setClass(AddBusinessCardApplyActivity02.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;

            case R.id.ll_dept:
                intent.setClass(AddBusinessCardApplyActivity02.this,
                        SelectDeptActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_pos:
                // The current deptID is passed on, and it is an empty string if no department has
                // been chosen yet.
                intent.putExtra("deptID", deptID);
                intent.setClass(AddBusinessCardApplyActivity02.this,
                        SelectPosActivity.class);
                startActivityForResult(intent, 201);
                break;
        }
    }


}
