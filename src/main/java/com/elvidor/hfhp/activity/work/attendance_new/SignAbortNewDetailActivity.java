/*
 * Shows one attendance-exception application fetched from the server and lets the viewer act on it
 * according to its status and their role. onCreate reads the item and workflow ids from the
 * launching Intent, binds the views, then LoadData requests the record. LoadData's success
 * callback fills the text views and builds the approver list adapter. It also decides which of the
 * title-bar menu, the approval panel and the change button are visible. That callback fills fields
 * such as error_time and reason, which onClick later reads. Revoking and ignoring set RESULT_OK
 * and close the screen once the server reports success; agreeing or disagreeing does the same when
 * the opinion screen returns RESULT_OK for request code 200.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity;
import com.elvidor.hfhp.adapter.ApprovalDetailAdapter02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalApplyBean02;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: initView registers the back area, the title-bar menu and the change
 * button, and onClick dispatches on the view id.
 */
public class SignAbortNewDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The strings start as "" rather than null. item_id, userid, flag and the workflow ids are
     * overwritten from Intent extras, which are null when an extra is absent. The error and node
     * fields stay "" until a successful load.
     */
    String userid = "";
    String item_id = "";
    String status = "";
    String work_id = "";
    String work_name = "";
    String node_name_id = "";
    String node_name = "";
    String error_time = "";
    String errType = "";
    String error_type_id = "";
    String err_reason = "";
    String err_reason_id = "";
    String reason = "";
    private LinearLayout ly_goback;
    private TextView title;
    private LinearLayout ly_right;
    private ImageView img_right;
    private ImageCircleView img_head;
    private TextView apply_name, tv_type_name, tv_apply_time, tv_err_date, tv_err_str, tv_err_msg, tv_reason;
    private TextView tv_approval_result;
    private ScrollView view_sc;
    private LinearLayout ll_noData, ll_approval;
    private mListView lv_list;
    /**
     * Replaced by the parsed "users" array in LoadData; it keeps the initial empty list when the
     * "users" key is missing.
     */
    private List<ApprovalApplyBean02> mlist = new ArrayList<ApprovalApplyBean02>();
    private TextView tv_document_no;
    private TextView mTv_warning;
    private LinearLayout ll_go_change;
    private Button mTv_change;
    /**
     * Created in LoadData's success callback and null until then.
     */
    ApprovalDetailAdapter02 adapter;
    /**
     * workflow_id and workflow_node_userid are read from the Intent only when flag is non-empty.
     * Otherwise they stay "" and are sent that way in the load and ignore requests and in the
     * approval extras.
     */
    String workflow_id = "";
    String workflow_node_userid = "";
    /**
     * LoadData compares this with "0" to decide whether the approve/disagree panel may be shown; a
     * null or other value leaves that panel's visibility untouched for a pending record.
     */
    String flag = "";
    /**
     * Copied from the "is_new" field of the loaded record and forwarded unchanged to
     * ApprovalOpinionActivity; it stays null if agree or disagree is tapped before a load
     * succeeds.
     */
    private String mIs_new;

    /**
     * Order matters: initData must run first because LoadData reads item_id and
     * workflow_node_userid when it builds its request, and initView must bind the views that the
     * response callback writes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signabort_detail_new);
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // The workflow ids are only expected when the caller passed a flag, so they are read only
        // in that case.
        if (!TextUtils.isEmpty(flag)) {
            workflow_id = getIntent().getStringExtra("workflow_id");
            workflow_node_userid = getIntent()
                    .getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {

        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("考勤异常详情");

        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);

        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        mTv_warning = (TextView) findViewById(R.id.tv_warning);
        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        mTv_change = (Button) findViewById(R.id.tv_change);
        tv_err_date = (TextView) findViewById(R.id.tv_err_date);
        tv_err_str = (TextView) findViewById(R.id.tv_err_str);
        tv_err_msg = (TextView) findViewById(R.id.tv_err_msg);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        lv_list = (mListView) findViewById(R.id.lv_list);

        mTv_change.setOnClickListener(this);
        // The menu starts hidden; LoadData reveals it only for the applicant's own pending record.
        ly_right.setVisibility(View.GONE);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        ly_right.setOnClickListener(this);

    }

    /**
     * Drop-down menu anchored on the title-bar menu view. Its tv_02 entry opens the revoke
     * confirmation and then dismisses the popup.
     */
    private void showPopupWindow(View v) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);

        // The final true makes the popup focusable so it takes input while shown. The window is
        // local to this call, so each tap on the menu builds a fresh one.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);

        // Returning false lets every touch pass on to the popup's normal handling instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Offsets are in pixels: 110 to the left of the anchor's bottom-left corner and 10 below
        // it.
        popupWindow.showAsDropDown(v, -110, 10);
    }

    /**
     * Confirmation dialog for revoking the application: the left button only closes it, and the
     * right one sends the withdraw request and then closes it.
     */
    private void dialogDetele() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title;
        Button bt_left, bt_right;
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        bt_left = (Button) view.findViewById(R.id.tv_left);
        bt_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        bt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        // revocationData only queues an asynchronous request, so the dialog closes without waiting
        // for the reply; the progress dialog shown by revocationData covers that wait.
        bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                revocationData();

                dialog.cancel();
            }
        });

    }

    /**
     * POSTs a withdraw request for item_id on behalf of the logged-in user and company, both read
     * from SharedPrefUtil. Success closes this screen with RESULT_OK so the caller can react.
     */
    private void revocationData() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "考勤异常申请");
        // ProgressDialog.show with these three arguments gives a non-cancelable dialog. Both
        // callbacks dismiss it first, so it closes whether or not the reply parses.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post(
                "http://api.example/apis/examine/with-draw",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            // "message" is read before the success check, so a reply without that
                            // key throws. The catch prints the exception and the screen stays open
                            // even if the server reported success.
                            String msg = json.getString("message");
                            boolean success = JsonUtil.isSuccess(json);
                            if (success) {
                                toast(msg);
                                setResult(RESULT_OK);
                                ActivityUtil.finish(SignAbortNewDetailActivity.this);
                            } else {
                                JsonUtil.toastWrongMsg(
                                        SignAbortNewDetailActivity.this, json);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        // A failed request may carry no body or a non-JSON one. Building the
                        // string or the JSONObject then throws, the exception is printed and no
                        // toast is shown.
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Deletes the record by id through a GET request. Unlike the withdraw call, it uses the
     * parameter names userid, companyid and id, and it reads "message" only after success is
     * confirmed.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(
                "http://api.example/apis/attendance-error/attendance-error-delete",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            boolean success = JsonUtil.isSuccess(json);
                            if (success) {
                                String msg = json.getString("message");
                                toast(msg);
                                setResult(RESULT_OK);
                                ActivityUtil.finish(SignAbortNewDetailActivity.this);
                            } else {
                                JsonUtil.toastWrongMsg(
                                        SignAbortNewDetailActivity.this, json);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the record for item_id and fills the screen. Every field is read with org.json
     * getString, which throws when a key is missing, so one absent key stops all later updates and
     * the exception is only printed.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // Carries the approver node id from the Intent, which is "" when the screen was opened
        // without a flag.
        params.put("work_user_id", workflow_node_userid);
        final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
        client.get(
                "http://api.example/apis/attendance-error/view02",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            boolean success = JsonUtil.isSuccess(json);
                            if (success) {
                                JSONObject result = json.getJSONObject("result");
                                // Each text view is set only for a non-empty value, so an empty
                                // field keeps the layout's default text.
                                if (!"".equals(result.getString("name"))) {
                                    apply_name.setText(result.getString("name"));
                                }
                                if (!"".equals(result
                                        .getString("str_error_cause"))) {
                                    tv_type_name.setText(result
                                            .getString("str_error_cause"));
                                }
                                if (!"".equals(result.getString("created_at"))) {
                                    tv_apply_time.setText(result
                                            .getString("created_at"));
                                }
                                // head_pic is a path relative to the API host, so it is appended
                                // to the base address before Picasso loads it into the circular
                                // image view.
                                if (!"".equals(result.getString("head_pic"))) {
                                    Picasso.with(SignAbortNewDetailActivity.this)
                                            .load("http://api.example/"
                                                    + result.getString("head_pic"))
                                            .into(img_head);
                                }
                                if (!"".equals(result.getString("error_date"))) {
                                    tv_err_date.setText(result
                                            .getString("error_date"));
                                }
                                if (!"".equals(result.getString("error_type"))) {
                                    tv_err_str.setText(result.getString("error_type"));
                                }
                                // Both tv_err_msg and tv_type_name show the same str_error_cause
                                // value.
                                if (!"".equals(result.getString("str_error_cause"))) {
                                    tv_err_msg.setText(result.getString("str_error_cause"));
                                }
                                if (!"".equals(result.getString("reason"))) {
                                    tv_reason.setText(result.getString("reason"));
                                }
                                // The warning line is shown only when the server returns a
                                // non-empty "error" text and is hidden otherwise.
                                if (!"".equals(result.getString("error"))) {
                                    mTv_warning.setText(result.getString("error"));
                                    mTv_warning.setVisibility(View.VISIBLE);
                                } else {
                                    mTv_warning.setVisibility(View.GONE);
                                }
                                // org.json getString turns a JSON null into the text "null", so
                                // both "" and "null" count as no document number and leave
                                // tv_document_no unchanged.
                                String bill_id = result.getString("bill_id");
                                if (!"".equals(bill_id) && !"null".equals(bill_id)) {
                                    tv_document_no.setText(result.getString("bill_id"));
                                }


                                // fastjson parses the "users" array text into beans for the
                                // approver list. The catch handles org.json's JSONException, which
                                // is raised when the "users" key is missing and leaves mlist as it
                                // was.
                                try {
                                    mlist = JSON.parseArray(
                                            result.getString("users"),
                                            ApprovalApplyBean02.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mIs_new = result.getString("is_new");
                                status = result.getString("status");
                                // Statuses "0", "1" and "2" get the pending, agreed and rejected
                                // labels; any other value sets no label and leaves the panels as
                                // laid out.
                                if ("0".equals(status)) {
                                    tv_approval_result.setText("等待审核");
                                    String apply_name = result.getString("name");
                                    // Ownership is decided by comparing the applicant's name with
                                    // the stored user name, not by user id.
                                    if (apply_name.equals(SharedPrefUtil.getUserName())) {// 判断申请人是否为自己
                                        ly_right.setVisibility(View.VISIBLE);
                                    } else {
                                        ly_right.setVisibility(View.GONE);
                                    }
                                    // The approval panel is toggled only when flag is "0"; for any
                                    // other flag it keeps its layout visibility. With flag "0" and
                                    // is_shenpi_ren "1" it is shown; with any other is_shenpi_ren
                                    // it is hidden.
                                    if ("0".equals(flag)) {
                                        if ("1".equals(result.getString("is_shenpi_ren"))) {
                                            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                        }
                                    }
                                } else if ("1".equals(status)) {
                                    tv_approval_result.setText("同意");
                                    ll_go_change.setVisibility(View.GONE);
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                } else if ("2".equals(status)) {
                                    tv_approval_result.setText("不同意");
                                    ll_go_change.setVisibility(View.GONE);
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                    String apply_name = result.getString("name");
                                    // A rejected application gets the change button only when the
                                    // viewer is its applicant by name; other viewers see neither
                                    // the button nor the approval panel.
                                    if (apply_name.equals(SharedPrefUtil.getUserName())) {//如果被拒绝了是自己的话显示更改按钮
                                        ll_go_change.setVisibility(View.VISIBLE);
                                        findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                    } else {
                                        ll_go_change.setVisibility(View.GONE);
                                    }
                                }
                                // The adapter receives the status as well as the approver list and
                                // is rebuilt on each successful load.
                                adapter = new ApprovalDetailAdapter02(SignAbortNewDetailActivity.this, mlist, status);
                                lv_list.setAdapter(adapter);
                                // These values are kept only to prefill the change screen opened
                                // from tv_change.
                                error_time = result.getString("error_date");
                                errType = result.getString("error_type");
                                error_type_id = result.getString("error_type_id");
                                node_name_id = result.getString("node_name_id");
                                node_name = result.getString("node_name");
                                err_reason = result.getString("str_error_cause");
                                err_reason_id = result.getString("error_cause");
                                reason = result.getString("reason");
                            } else {
                                // A reply with success false hides the detail and approval areas
                                // and shows the empty-data view instead.
                                view_sc.setVisibility(View.GONE);
                                ll_approval.setVisibility(View.GONE);
                                ll_noData.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only request code 200 with RESULT_OK is acted on. The other screen's success is passed on to
     * this screen's caller, and this screen closes; cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            // Ignoring sends its request immediately, without a confirmation dialog.
            case R.id.tv_hl:
                ignore();
                break;
            // Agree and disagree open the same opinion screen and differ only in the flag extra.
            // Type "6" and the ids identify this application, and the result comes back through
            // onActivityResult with code 200.
            case R.id.tv_agree:
                intent = new Intent();
                intent.setClass(SignAbortNewDetailActivity.this,
                        ApprovalOpinionActivity.class);
                intent.putExtra("flag", "1"); //1表示同意,0表示不同意
                intent.putExtra("type", "6");
                intent.putExtra("applicant_user_id", userid);
                intent.putExtra("applyID", item_id);
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                intent.putExtra("mIs_new", mIs_new);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:
                intent = new Intent();
                intent.setClass(SignAbortNewDetailActivity.this,
                        ApprovalOpinionActivity.class);
                intent.putExtra("flag", "0"); //1表示同意,0表示不同意
                intent.putExtra("type", "6");
                intent.putExtra("applicant_user_id", userid);
                intent.putExtra("applyID", item_id);
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                intent.putExtra("mIs_new", mIs_new);
                startActivityForResult(intent, 200);
                break;
            // Passes the values saved by LoadData so the edit screen starts prefilled; if no load
            // succeeded they are still "". This screen then finishes right after launching the
            // edit screen.
            case R.id.tv_change:
                Intent in = new Intent();
                in.putExtra("item_id", item_id);
                in.putExtra("error_time", error_time);
                in.putExtra("errType", errType);
                in.putExtra("error_type_id", error_type_id);
                in.putExtra("err_reason", err_reason);
                in.putExtra("err_reason_id", err_reason_id);
                in.putExtra("reason", reason);
                in.putExtra("node_name_id", node_name_id);
                in.putExtra("node_name", node_name);
                in.setClass(SignAbortNewDetailActivity.this, UpdataSignAbortNewActivity01.class);
                startActivityForResult(in, 200);
                finish();
                break;
            // The title-bar menu opens the drop-down anchored on the tapped view.
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
        }
    }

    /**
     * POSTs an ignore request with the logged-in user, the company and the approver node id.
     * Success shows the server message, sets RESULT_OK and closes this screen.
     */
    private void ignore() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", workflow_node_userid);
        final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
        client.post(
                "http://api.example/apis/examine/ignore-apply",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            String msg = json.getString("message");
                            boolean success = JsonUtil.isSuccess(json);
                            if (success) {
                                toast(msg);
                                setResult(RESULT_OK);
                                // Closes with the plain Activity finish, whereas the withdraw and
                                // delete handlers close through ActivityUtil.finish.
                                finish();
                            } else {
                                JsonUtil.toastWrongMsg(
                                        SignAbortNewDetailActivity.this, json);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
