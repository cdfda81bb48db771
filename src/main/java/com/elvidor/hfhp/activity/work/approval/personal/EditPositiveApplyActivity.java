/*
 * Screen for editing or deleting an existing application, with its id and text passed in as intent
 * extras. onCreate binds the views, pre-fills et_reason and loads the type-"2" approver list. The
 * approver names are joined into tv_approval, or a warning is shown when the list is empty.
 * Finishing requires non-empty approver and content text, then posts the edit with the id. Delete
 * and back each open a confirm dialog first, and the activity closes after a successful edit or
 * delete.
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

/**
 * One onClick switch handles the back area, the finish text and the delete button.
 */
public class EditPositiveApplyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    /**
     * warning is shown only when the approver request succeeds with zero entries.
     */
    private TextView title, warning;
    /**
     * tv_approval holds the joined approver names, and its emptiness is checked before submitting.
     */
    private TextView tv_right, tv_approval;
    private EditText et_reason;
    /**
     * Accumulated in load(), e.g. "X", "Y", "Z" become "X,Y,Z".
     */
    String appraval_per = "";
    /**
     * Overwritten by the parsed list on each successful load.
     */
    List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
    /**
     * content seeds the text box; id identifies the record in both the edit and the delete
     * request.
     */
    String content = "";
    String id = "";
    private Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_departure_apply layout; the title and buttons are configured in
        // initView.
        setContentView(R.layout.activity_departure_apply);
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        // Views must be bound before load, since its callback updates tv_approval and warning.
        initView();
        load();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑转正申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");

        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // Made visible so that an existing record can be deleted from this screen.
        btn_delete.setVisibility(View.VISIBLE);
        // Pre-fills the editor with the stored text, or with null if the extra was missing.
        et_reason.setText(content);
        ly_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                // If load failed or returned no approvers, tv_approval stays empty and this check
                // stops the submit.
                if ("".equals(tv_approval.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                }
                // A text box with only spaces trims to empty and is rejected.
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                loadData();
                break;
            case R.id.btn_delete:
                dialogDelete();
                break;
        }
    }

    /**
     * GETs the approvers for the stored user and company ids with type "2". The progress dialog
     * blocks the screen until a callback runs.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "2");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("https://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Dismissed before parsing so that an exception cannot leave it on screen.
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        mList = JSON.parseArray(object.getString("result"), ApprovalPerBean.class);
                        // Joins from index 1 after seeding with index 0, which avoids a leading
                        // comma; a single name yields just that name.
                        if (mList.size() != 0) {
                            appraval_per = mList.get(0).getName();
                            for (int i = 1; i < mList.size(); i++) {
                                appraval_per = appraval_per + "," + mList.get(i).getName();
                            }
                            tv_approval.setText(appraval_per);

                            warning.setVisibility(View.GONE);
                        } else {
                            // The earlier tv_approval text is left unchanged in this branch.
                            warning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The server rejected the request; JsonUtil shows its error.
                        JsonUtil.toastWrongMsg(EditPositiveApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    // A null body or a body that is not JSON throws and is caught silently.
                    JSONObject jsobj = new JSONObject(new String(arg2));
                    String message = jsobj.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks before leaving; confirming finishes the activity and discards any unsaved edits.
     */
    private void dialog() {

        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        // friend_dialog style wrapping the dialog_del layout.
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button just closes the dialog.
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
     * Delete confirmation; only the right button sends the request.
     */
    private void dialogDelete() {

        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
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
                // The request runs asynchronously, and the dialog is cancelled right away rather
                // than after the reply.
                deleteData();
                dialog.cancel();
            }
        });

    }


    /**
     * Posts the trimmed text and id to the edit endpoint; a success reply closes the screen.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("application_form", et_reason.getText().toString().trim());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.company.example/apis/full-member-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // No result is set before finishing.
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditPositiveApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Shows the server's "message" field when the failure body parses.
                dlg.dismiss();
                try {
                    JSONObject jsobj = new JSONObject(new String(arg2));
                    String message = jsobj.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the user, company and record id to the delete endpoint.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.company.example/apis/full-member-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // The screen closes only when the server confirms the delete.
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditPositiveApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Any failure to read the message is caught, so the user sees no toast.
                dlg.dismiss();
                try {
                    JSONObject jsobj = new JSONObject(new String(arg2));
                    String message = jsobj.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
