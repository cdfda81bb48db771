/*
 * Shows one business-trip application loaded from the server and lets the applicant withdraw or
 * edit it, and lets an approver approve, reject or ignore it. onCreate reads the intent extras,
 * binds the views, then LoadData sends a GET request. Its callback fills the views, copies the
 * trip fields into string fields, and shows or hides the menu, edit and approval panels based on
 * the returned status, the applicant name and flag. Those stored fields and the intent ids later
 * become the extras of onClick's intents and the parameters of the withdraw and ignore requests.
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
 * Acts as its own click listener for the back button, the title-bar menu and the edit button, so
 * every click arrives in onClick and is dispatched by view id.
 */
public class BusinessApplyNewDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout ly_goback;
    private LinearLayout ly_right;
    private TextView title;
    private ImageView img_right;
    private ImageCircleView img_head;
    private TextView apply_name, tv_type_name, tv_apply_time, tv_approval_result;
    /**
     * Replaced by the approver list parsed from the response's "users" array, then handed to the
     * adapter together with the status.
     */
    private List<ApprovalApplyBean02> mlist = new ArrayList<ApprovalApplyBean02>();
    ApprovalDetailAdapter02 adapter;
    private ScrollView view_sc;
    private LinearLayout ll_noData;
    private TextView tv_document_no;//单据编号
    private LinearLayout ll_approval;//同意或不同意
    private Button mTv_change;//修改
    private LinearLayout ll_go_change;
    private TextView mTv_warning;

    /**
     * Holds the reviewer rows built by ApprovalDetailAdapter02 once LoadData has finished.
     */
    private mListView lv_list;//审核人员列表

    private TextView
            tv_city,//出差城市
            tv_start_time,//开始时间
            tv_end_time,//结束时间
            tv_go_ticket,//出发票券
            tv_back_ticket,//返程票券
            tv_reason; //事由

    /**
     * Stays null until LoadData succeeds; it is copied from the response's "is_new" and passed
     * unchanged to the approval opinion screen.
     */
    private String mIs_new;
    /**
     * The "" defaults can be replaced by null in initData, because getStringExtra returns null
     * when an extra is absent.
     */
    String item_id = "";
    String userid = "";
    String status = "";
    /**
     * This field and the ones after it up to node_name (except flag and the work fields) are
     * filled from the response in LoadData and sent as extras to the edit screen.
     */
    String begin_ticket = "";
    String end_ticket = "";
    String city_code = "";
    String begin_date = "";
    String end_date = "";
    String reason = "";
    String city = "";
    /**
     * workflow_id and workflow_node_userid stay "" unless flag is non-empty; in that case LoadData
     * sends "" as work_user_id.
     */
    String workflow_id = "";
    String workflow_node_userid = "";
    /**
     * A non-empty flag means the caller passed workflow ids; the value "0" also lets LoadData show
     * the approval panel to an approver.
     */
    String flag = "";
    String work_id = "";
    String work_name = "";
    String node_name_id = "";
    String node_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_apply_detail);
        // initData must run before LoadData because the request reads item_id and
        // workflow_node_userid, and initView must run before it so the callback finds its views
        // bound.
        initData();
        initView();
        LoadData();
    }

    /**
     * Copies the ids needed for the detail request and for the approval intents out of the
     * launching intent.
     */
    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // The workflow ids are read only when flag is non-empty, so a plain applicant view never
        // carries them.
        if (!TextUtils.isEmpty(flag)) {
            workflow_id = getIntent().getStringExtra("workflow_id");
            workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
        }
    }


    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("出差申请详情");


        // The right title-bar area opens the withdraw menu; it is hidden below and only LoadData
        // makes it visible.
        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        //个人名片布局
        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        mTv_change = (Button) findViewById(R.id.tv_change);
        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);
        //信息列表
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        mTv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_go_ticket = (TextView) findViewById(R.id.tv_go_ticket);
        tv_back_ticket = (TextView) findViewById(R.id.tv_back_ticket);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        lv_list = (mListView) findViewById(R.id.lv_list);
        //注册点击事件
        ly_right.setOnClickListener(this);
        mTv_change.setOnClickListener(this);
        // Hidden by default; LoadData shows it only for a pending application whose applicant name
        // matches the logged-in user's name.
        ly_right.setVisibility(View.GONE);
        // 审核人处理
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

    }

    /**
     * Shows the drop-down menu anchored under the title-bar button. Only tv_02 in the menu layout
     * is wired, and it leads to the withdraw confirmation.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(BusinessApplyNewDetailActivity.this).inflate(
                R.layout.detail_dialog, null);

        // The last argument makes the popup focusable, so it takes input focus while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);


        TextView ll_02 = (TextView) contentView.findViewById(R.id.tv_02);

        ll_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                // The confirmation dialog is already shown by the time the popup closes, so the
                // user sees no gap between the two.
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        // Returning false means no touch is consumed here, so touches go on to the popup's normal
        // handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, -110, 10);

    }

    /**
     * Requests the application detail and fills the screen from the "result" object. The progress
     * dialog stays up until either callback dismisses it, and the callbacks run on the thread that
     * started the request, so they can touch views directly.
     */
    private void LoadData() {

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // The workflow node id lets the server report whether the current user must approve this
        // node, which is returned as is_shenpi_ren.
        params.put("work_user_id", workflow_node_userid);

        final ProgressDialog dlg = ProgressDialog.show(
                BusinessApplyNewDetailActivity.this, "", "请稍等");

        client.get("http://app.example/apis/on-business/view-on-bus02", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));
                    // If the server reports failure, the details scroll view and the approval
                    // panel are hidden and the no-data layout is shown instead.
                    if (JsonUtil.isSuccess(jsonObject)) {
                        JSONObject jsonObj = jsonObject.getJSONObject("result");
                        // Each view is written only when its value is a non-empty string, so
                        // otherwise the layout's default text remains. getString throws when a key
                        // is missing, which jumps to the outer catch and skips every later update.
                        if (!"".equals(jsonObj.getString("name"))) {
                            apply_name.setText(jsonObj.getString("name"));
                        }
                        if (!"".equals(jsonObj.getString("city"))) {
                            // The header's type line shows the destination city, which is the same
                            // value later written to tv_city.
                            tv_type_name.setText(jsonObj.getString("city"));
                        }
                        if (!"".equals(jsonObj.getString("created_at"))) {
                            tv_apply_time.setText(jsonObj.getString("created_at"));
                        }
                        if (!"".equals(jsonObj.getString("head_pic"))) {
                            // head_pic is a path relative to the server root; Picasso loads it
                            // asynchronously into the round avatar.
                            Picasso.with(BusinessApplyNewDetailActivity.this).load("http://app.example/" + jsonObj.getString("head_pic")).into(img_head);
                        }
                        if (!"".equals(jsonObj.getString("city"))) {
                            tv_city.setText(jsonObj.getString("city"));
                        }
                        if (!"".equals(jsonObj.getString("begin_ticket"))) {
                            tv_go_ticket.setText(jsonObj.getString("begin_ticket"));
                        }
                        if (!"".equals(jsonObj.getString("begin_date"))) {
                            tv_start_time.setText(jsonObj.getString("begin_date"));
                        }
                        if (!"".equals(jsonObj.getString("end_date"))) {
                            tv_end_time.setText(jsonObj.getString("end_date"));
                        }
                        if (!"".equals(jsonObj.getString("end_ticket"))) {
                            tv_back_ticket.setText(jsonObj.getString("end_ticket"));
                        }
                        if (!"".equals(jsonObj.getString("reason"))) {
                            tv_reason.setText(jsonObj.getString("reason"));
                        }
                        // The warning line is visible only while the server returns a non-empty
                        // "error"; otherwise it is hidden.
                        if (!"".equals(jsonObj.getString("error"))) {
                            mTv_warning.setText(jsonObj.getString("error"));
                            mTv_warning.setVisibility(View.VISIBLE);
                        } else {
                            mTv_warning.setVisibility(View.GONE);
                        }
                        // Only bill_id is also filtered against the literal "null", which org.json
                        // returns as a string for a JSON null value.
                        if (!"".equals(jsonObj.getString("bill_id")) && !"null".equals(jsonObj.getString("bill_id"))) {
                            tv_document_no.setText(jsonObj.getString("bill_id"));
                        }
                        // Stored without the empty check, so the edit screen receives exactly what
                        // the server returned, including empty strings.
                        begin_ticket = jsonObj.getString("begin_ticket");
                        end_ticket = jsonObj.getString("end_ticket");
                        city_code = jsonObj.getString("city_code");
                        begin_date = jsonObj.getString("begin_date");
                        end_date = jsonObj.getString("end_date");
                        reason = jsonObj.getString("reason");
                        city = jsonObj.getString("city");
                        node_name_id = jsonObj.getString("node_name_id");
                        node_name = jsonObj.getString("node_name");
                        // Parses the reviewer array with fastjson into beans for the adapter.
                        try {
                            mlist = JSON.parseArray(jsonObj
                                    .getString("users"), ApprovalApplyBean02.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mIs_new = jsonObj.getString("is_new");
                        status = jsonObj.getString("status");
                        // Status "0" shows the waiting text, "1" agreed and "2" disagreed. For
                        // example, with status "0", a matching applicant name and flag "0" with
                        // is_shenpi_ren "1", both the menu and the approval panel become visible.
                        // Any other status leaves the result text and panels as they were.
                        if ("0".equals(status)) {
                            tv_approval_result.setText("等待审核");
                            ll_go_change.setVisibility(View.GONE);
                            // The applicant is identified by comparing display names with the
                            // stored user name, not ids.
                            if (jsonObj.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);
                            } else {
                                ly_right.setVisibility(View.GONE);
                            }
                            // When flag is anything other than "0", the approval panel's
                            // visibility is left as the layout set it.
                            if ("0".equals(flag)) {
                                if ("1".equals(jsonObj.getString("is_shenpi_ren"))) {
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                }
                            }
                        } else if ("1".equals(status)) {
                            tv_approval_result.setText("同意");
                            ll_go_change.setVisibility(View.GONE);
                            // An approved application can no longer be edited or acted on, so both
                            // the edit and approval panels are hidden.
                            findViewById(R.id.ll_approval).setVisibility(View.GONE);
                        } else if ("2".equals(status)) {
                            tv_approval_result.setText("不同意");
                            // Only a rejected application's own applicant gets the edit button,
                            // which leads to resubmission through the edit screen.
                            if (jsonObj.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ll_go_change.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_approval).setVisibility(View.GONE);
                            } else {
                                ll_go_change.setVisibility(View.GONE);
                                findViewById(R.id.ll_approval).setVisibility(View.GONE);
                            }
                        }
                        // The adapter is built after status is known because it receives the
                        // status along with the reviewer list.
                        adapter = new ApprovalDetailAdapter02(BusinessApplyNewDetailActivity.this, mlist, status);
                        lv_list.setAdapter(adapter);
                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The error body is parsed for its "message"; if the body is absent or is not JSON,
            // the exception is caught and no toast appears.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Asks for confirmation before withdrawing: the left button only closes the dialog, the right
     * one sends the withdraw request and then closes it.
     */
    private void dialogDetele() {
        View v = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button tv_left = (Button) v.findViewById(R.id.tv_left);
        Button tv_right = (Button) v.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                revocationData();
                dialog.cancel();
            }
        });

    }

    /**
     * Posts a withdraw request for this application, tagged with the fixed business-trip work
     * name. On success it sets RESULT_OK so the caller can refresh, then closes the screen;
     * otherwise JsonUtil shows the server's error.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "出差申请");

        final ProgressDialog dlg = ProgressDialog.show(
                BusinessApplyNewDetailActivity.this, "", "请稍等");

        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    // The message is read before the success check, so a response without
                    // "message" goes to the catch and neither branch runs.
                    String msg = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(msg);
                        BusinessApplyNewDetailActivity.this.setResult(RESULT_OK);
                        ActivityUtil.finish(BusinessApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends a delete request keyed by "id" rather than "item_id"; on success it shows the message
     * and closes the screen without setting a result.
     */
    private void deleteData() {

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("id", item_id);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());


        final ProgressDialog dlg = ProgressDialog.show(
                BusinessApplyNewDetailActivity.this, "", "请稍等");

        client.get("http://app.example/apis/on-business/delete-on-bus", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    if (JsonUtil.isSuccess(jsonObject)) {
                        String msg = jsonObject.getString("message");
                        toast(msg);
                        ActivityUtil.finish(BusinessApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Both the approval opinion screen and the edit screen are started with request code 200; an
     * OK result from one of them is passed on to this screen's caller before this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens return early, so this screen stays open for another
        // action.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 200:
                BusinessApplyNewDetailActivity.this.setResult(RESULT_OK);
                // 点击关闭本界面
                ActivityUtil.finish(BusinessApplyNewDetailActivity.this);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // One Intent is created per click; only the branches that start an activity fill and use
        // it.
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(view);
                break;
            // Agree and disagree open the same opinion screen and differ only in flag, "1" for
            // agree and "0" for disagree; type "3" marks a business-trip request.
            case R.id.tv_agree:
                it.setClass(this, ApprovalOpinionActivity.class);
                it.putExtra("flag", "1");
                it.putExtra("type", "3");//3：出差
                it.putExtra("applicant_user_id", userid);
                it.putExtra("applyID", item_id);
                it.putExtra("workflow_id", workflow_id);
                it.putExtra("workflow_node_userid", workflow_node_userid);
                it.putExtra("mIs_new", mIs_new);
                startActivityForResult(it, 200);
                break;
            case R.id.tv_disagree:
                it.setClass(this, ApprovalOpinionActivity.class);
                it.putExtra("flag", "0");
                it.putExtra("type", "3");
                it.putExtra("applicant_user_id", userid);
                it.putExtra("applyID", item_id);
                it.putExtra("workflow_id", workflow_id);
                it.putExtra("workflow_node_userid", workflow_node_userid);
                it.putExtra("mIs_new", mIs_new);
                startActivityForResult(it, 200);
                break;
            // Sends the stored trip fields to the edit screen so its form starts pre-filled with
            // the rejected application.
            case R.id.tv_change:
                it.putExtra("item_id", item_id);
                it.putExtra("begin_ticket", begin_ticket);
                it.putExtra("end_ticket", end_ticket);
                it.putExtra("city_code", city_code);
                it.putExtra("begin_date", begin_date);
                it.putExtra("end_date", end_date);
                it.putExtra("reason", reason);
                it.putExtra("city", city);
                it.putExtra("node_name_id", node_name_id);
                it.putExtra("node_name", node_name);
                it.setClass(this, UpdataBusinessApplyActivity.class);
                startActivityForResult(it, 200);
                finish();
                break;
            // Ignore dismisses this approval task on the server without giving an opinion.
            case R.id.tv_hl: // 忽略
                ignore();
                break;
        }

    }

    /**
     * Posts an ignore request for the current workflow node. On success it sets RESULT_OK and
     * closes through Activity.finish instead of ActivityUtil.finish; on a server-side failure
     * JsonUtil shows the error.
     */
    private void ignore() {

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Only the node id identifies the task; item_id is not sent, so an empty
        // workflow_node_userid reaches the server as "".
        params.put("work_user_id", workflow_node_userid);

        final ProgressDialog dlg = ProgressDialog.show(
                BusinessApplyNewDetailActivity.this, "", "请稍等");

        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    // As with the withdraw request, a response without "message" goes straight to
                    // the catch, and neither the toast nor the close happens.
                    String msg = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(msg);
                        BusinessApplyNewDetailActivity.this.setResult(RESULT_OK);
                        BusinessApplyNewDetailActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(BusinessApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));

                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
