/*
 * Edits or deletes an existing application record whose id and text arrive as intent extras. On
 * creation it binds the views, pre-fills the text box and fetches the approver list of type "2".
 * The names are joined into tv_approval, or a warning is shown if none come back. The finish
 * action checks both tv_approval and the text box, then posts the edited text with the id. The
 * delete button and the back area each open a confirm dialog first. Edit and delete share the id
 * field, and each closes the screen only when the server reports success.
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
 * Handles clicks for the back area, the finish text and the delete button through one onClick
 * switch on view id.
 */
public class EditDepartureApplyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    /**
     * warning becomes visible only when the approver request succeeds but returns an empty list.
     */
    private TextView title,warning;
    /**
     * tv_approval receives the comma-joined approver names; an empty value blocks submission in
     * onClick.
     */
    private TextView tv_right, tv_approval;
    private EditText et_reason;
    /**
     * Built in load() by joining names, e.g. names "A", "B" give "A,B".
     */
    String appraval_per = "";
    /**
     * Replaced with the parsed server list on each successful load; the initial empty list is
     * never read.
     */
    List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
    /**
     * content pre-fills et_reason; id is sent unchanged with both the edit and the delete request.
     */
    String content = "";
    String id="";
    private Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_apply);
        // getStringExtra returns null when the extra is absent, and the null is then passed on as
        // is.
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        // initView must run before load, because load's callback writes into tv_approval and
        // warning, which initView looks up.
        initView();
        load();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑机离职申请");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");

        warning = (TextView) findViewById(R.id.warning);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        et_reason = (EditText) findViewById(R.id.et_reason);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        // The delete button is shown here so that an existing record can be removed from this
        // screen.
        btn_delete.setVisibility(View.VISIBLE);
        // Starts editing from the stored text.
        et_reason.setText(content);
        // All three listeners route to this activity's onClick.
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
                // tv_approval stays empty unless load found at least one approver, so this also
                // stops submission after a failed or empty load.
                if ("".equals(tv_approval.getText().toString().trim())) {
                    toast("请管理员设置审批权限");
                    return;
                }
                // Trimming means text made only of spaces counts as empty.
                if ("".equals(et_reason.getText().toString().trim())) {
                    toast("请输入申请内容");
                    return;
                }
                // Only reached after both checks pass.
                loadData();
                break;
            case R.id.btn_delete:
                dialogDelete();
                break;
        }
    }

    /**
     * Fetches approvers for the current user and company (both from SharedPrefUtil). A modal
     * progress dialog stays up until one of the callbacks dismisses it.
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
                // Dismissed first so that a parse exception below cannot leave the dialog showing.
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset.
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        mList = JSON.parseArray(object.getString("result"), ApprovalPerBean.class);
                        // For a list of three names "A", "B", "C", the loop appends from index 1
                        // and yields "A,B,C".
                        if (mList.size() != 0) {
                            appraval_per = mList.get(0).getName();
                            for (int i = 1; i < mList.size(); i++) {
                                appraval_per = appraval_per + "," + mList.get(i).getName();
                            }
                            tv_approval.setText(appraval_per);

                            warning.setVisibility(View.GONE);
                        } else {
                            // tv_approval keeps whatever text it had, so onClick's empty check
                            // decides whether submission is possible.
                            warning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The server answered but flagged an error; JsonUtil shows its message.
                        JsonUtil.toastWrongMsg(EditDepartureApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing "result" only gets logged; the user sees
                    // nothing.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    // A null or non-JSON failure body throws here and is caught, so no toast
                    // appears.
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
     * Confirms leaving the editor; the left button only closes the dialog, and the right one
     * closes the activity without saving.
     */
    private void dialog() {

        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        // Uses the friend_dialog style with the shared dialog_del layout.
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
                // finish() is called before cancel(), and both take effect.
                finish();
                dialog.cancel();
            }
        });

    }

    /**
     * Confirms deletion with the same dialog layout; only the right button triggers the request.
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
                // Starts the asynchronous delete; the dialog closes at once, and the activity
                // closes later only if the server reports success.
                deleteData();
                dialog.cancel();
            }
        });

    }


    /**
     * Posts the trimmed text with the record id; on success the screen closes, with no result set
     * for the caller.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("application_form", et_reason.getText().toString().trim());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.company.example/apis/leave-office-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // Closing the screen is the only sign of success.
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditDepartureApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Same failure handling as load(): the server's "message" field is shown if it can
                // be parsed.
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
     * Sends only the user, company and record id; the text box content is not sent.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.company.example/apis/leave-office-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // On success the activity closes, as it does after an edit.
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditDepartureApplyActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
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
