/*
 * Lets the user fill in and submit an entertainment request. It has the same layout flow,
 * back-confirmation dialog and submit path as the business card screen, but only one picker, the
 * approval flow under request code 400. The required fields are the approval flow, company, guest
 * name, expected cost and reason. The guest phone is optional but validated when present, and the
 * guest position is sent without checks. A successful server reply broadcasts "approval", returns
 * RESULT_OK and finishes.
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
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新增招待申请
 */

public class AddEntertainApplyActivity02 extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ll_goback;
    private TextView tv_right;
    private TextView tv_title;


    /**
     * Stays empty until the flow picker returns RESULT_OK, and it is sent with the request as it
     * stands.
     */
    String node_name_id = "";//审批流程id
    private LinearLayout ll_approval_flow;
    private TextView tv_approval_flow;
    private EditText et_comp;
    private EditText et_name;
    private EditText et_pos;
    private EditText et_phone;

    private EditText et_money;
    private EditText et_note;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entertain_apply02);
        // The order matters: initEvent uses the views that initView and doTitle assign, and
        // calling it first would throw a NullPointerException.
        initView();
        initEvent();
    }

    private void initView() {
        // titlebar
        doTitle();

        // These are found after doTitle, which has already assigned ll_goback and tv_right for
        // initEvent.
        ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);

        et_comp = (EditText) findViewById(R.id.et_comp);
        et_name = (EditText) findViewById(R.id.et_name);
        et_pos = (EditText) findViewById(R.id.et_pos);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);
    }

    /**
     * Only the back area, the submit text and the flow row are clickable, and onClick dispatches
     * on view id.
     */
    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_approval_flow.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("新建招待申请");
        // goback
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }


    /**
     * Values are trimmed, so input made only of spaces fails the emptiness checks. The flow is
     * checked by its displayed text, which only onActivityResult sets.
     */
    private void submit() throws Exception {
        String approval_flow = tv_approval_flow.getText().toString().trim();
        String comp = et_comp.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String pos = et_pos.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String remark = et_note.getText().toString().trim();

        // The checks run in a fixed order and only the first failure is shown. For example, an
        // empty company and an empty reason show only the company message.
        if (TextUtils.isEmpty(approval_flow)) {
            toast("请选择审批流程");
        } else if (TextUtils.isEmpty(comp)) {
            toast("请填写招待公司");
        } else if (TextUtils.isEmpty(name)) {
            toast("请填写主宾姓名");
        } else if (TextUtils.isEmpty(money)) {
            toast("请填写预计费用");
        } else if (TextUtils.isEmpty(remark)) {
            toast("请填写招待理由");
        } else if (!TextUtils.isEmpty(mobile) && !StringUtil.isPhone(mobile)) {
            // 主宾电话可不填，填写时需校验格式
            toast("请输入正确的主宾电话");
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            params.put("user_id", SharedPrefUtil.getUserID());
            params.put("company_id",SharedPrefUtil.getCompID());
            params.put("company_name", comp);// 招待公司
            params.put("guest_name", name);// 主宾姓名
            params.put("guest_job", pos);// 主宾职位
            params.put("guest_phone", mobile);// 主宾电话
            // The expected cost is sent as raw text. Beyond the emptiness check, this code does no
            // numeric validation.
            params.put("expect_money", money);// 预计费用
            params.put("remark", remark);// 备注
            params.put("node_name_id", node_name_id);// 审批流程

            // The modal dialog covers the pending request and is dismissed first in both
            // callbacks.
            final ProgressDialog dlg = ProgressDialog.show(
                    AddEntertainApplyActivity02.this, "", "请稍等");
            client.post("http://app.company.example/apis/entertain/add-entertain01", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            dlg.dismiss();
                            try {
                                // The body is decoded with the platform default charset. If JSON
                                // parsing fails, the exception is only printed and the screen
                                // stays open.
                                JSONObject obj = new JSONObject(new String(responseBody));
                                JsonUtil.toastWrongMsg(
                                        AddEntertainApplyActivity02.this,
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
     * Type 1 makes the right button finish the activity and type 2 only closes the dialog; the
     * left button always cancels. Callers here pass only 1.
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
        final Dialog dialog = new Dialog(AddEntertainApplyActivity02.this,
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
                    // The dialog is cancelled explicitly so it does not stay attached to the
                    // finishing activity.
                    finish();
                    dialog.cancel();
                } else if (2 == type) {

                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Without a call to super, the back key only opens the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        dialog(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled flow picker is ignored, so the earlier choice remains.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 400:
                    if (data != null) {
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
        // A fresh Intent is built on every click but is used only by the approval-flow branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.titlebar_right_Txt:


                try {
                    // Exceptions from submit are only printed, with no toast.
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            case R.id.ll_approval_flow:
                // The flow picker gets type "11" on this screen and answers under request code
                // 400.
                intent.putExtra("type", "11");
                intent.setClass(AddEntertainApplyActivity02.this, ChooseApprovalFlowActivity.class);
                startActivityForResult(intent, 400);
                break;

        }
    }


}
