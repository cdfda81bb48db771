/*
 * Shows one leave request fetched from the server and lets the current user act on it according to
 * its approval state. onCreate reads the request id, applicant id and optional workflow ids from
 * the launching intent and binds the views. LoadData then fetches the record and fills in the
 * header, dates, duration, attachments and approver list. It also caches the fields the edit
 * screen needs. The response status and the stored user name decide whether the withdraw menu, the
 * edit button and the approve/reject bar are visible. onClick sends these controls to the edit
 * screen, the opinion screen, a full-size image viewer or the withdraw confirmation. Every action
 * request (withdraw, delete, ignore) shows a blocking progress dialog and, on success, closes this
 * screen with RESULT_OK.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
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
 * Implements View.OnClickListener itself, so the title bar, the edit button and the attachment
 * slots registered in initView all dispatch into the single onClick switch on view id.
 */
public class ApplyLeaveNewDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title;
    private LinearLayout ly_right;
    private ImageView img_right;
    private LinearLayout ll_go_change;
    private Button mTv_change;
    /**
     * Leave request id from the intent extra; it is sent with every request about this record and
     * forwarded to the edit and approval screens. It becomes null if the extra is missing, because
     * getStringExtra returns null.
     */
    String item_id = "";
    /**
     * Applicant id from the intent; used only as applicant_user_id for the approval opinion
     * screen.
     */
    String userid = "";
    /**
     * Approval state from the last successful load: "0" waiting, "1" approved, "2" rejected. The
     * list adapter also receives it.
     */
    String status = "";
    /**
     * Cached from the detail response only to be passed to the edit screen, together with
     * node_name.
     */
    String node_name_id = "";
    String node_name = "";
    private ImageCircleView img_head;
    private TextView apply_name;

    private TextView tv_type_name;
    private TextView tv_apply_time;
    private TextView tv_approval_result;
    private ScrollView view_sc;
    private LinearLayout ll_noData;
    private TextView tv_document_no;
    private TextView mTv_warning;
    private TextView tv_depart;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_hours;
    private TextView tv_reason;
    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;
    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private RelativeLayout rl_03;
    private mListView lv_list;
    ApprovalDetailAdapter02 adapter;
    /**
     * Raw attachment field from the response: server-relative paths joined by '#'.
     */
    String imgURL = "";
    /**
     * Approver chain parsed from the response's users array. It starts as an empty list, so the
     * adapter still gets a list if parsing is skipped.
     */
    private List<ApprovalApplyBean02> mlist = new ArrayList<ApprovalApplyBean02>();
    String leavetype_id = "";
    String leavetype_name = "";
    String start_time = "";
    String end_time = "";
    String time = "";// 请假时间，分小时或者天
    String reason = "";
    String img = "";
    private TextView tv_01;
    private TextView tv_02;
    private TextView tv_03;
    /**
     * Attachment paths split from img; str[i] backs slot rl_0(i+1). It stays null until a response
     * with images arrives, and its length decides how many slots become visible.
     */
    String[] str;
    String time_type = "";// 哪种请假方式1按小时请假2.按天数请假
    /**
     * Both workflow ids are read only when flag is non-empty. Otherwise they keep these empty
     * defaults, and LoadData and ignore send an empty work_user_id.
     */
    String workflow_id = "";
    String workflow_node_userid = "";
    /**
     * Forwarded unchanged to the approval opinion screen; null until LoadData succeeds.
     */
    private String mIs_new;
    /**
     * Null when the extra is absent. LoadData touches the approve/reject bar in the waiting state
     * only when this equals "0".
     */
    String flag = "";//查看详情是否显示审批按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        // Any missing extra comes back as null, not as the empty-string field default.
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // Without a flag, the workflow ids are never read from the intent.
        if (!TextUtils.isEmpty(flag)) {
            workflow_id = getIntent().getStringExtra("workflow_id");
            workflow_node_userid = getIntent().getStringExtra(
                    "workflow_node_userid");// 添加请假流转人id
        }
    }

    /**
     * Binds views and listeners. The withdraw menu starts hidden and is shown only after LoadData
     * matches the current user to the applicant.
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(android.view.View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("请假申请详情");
        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        mTv_change = (Button) findViewById(R.id.tv_change);

        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);

        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);

        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        mTv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);

        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);

        lv_list = (mListView) findViewById(R.id.lv_list);
        // 事件监听
        mTv_change.setOnClickListener(this);
        // 默认
        ly_right.setVisibility(View.GONE);
        // Must be bound here because LoadData's unsuccessful branch hides the bar through this
        // field.
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        // 事件监听
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);
        ly_right.setOnClickListener(this);
    }

    //显示弹窗
    private void showPopupWindow(View v1) {
        // 一个自定义的布局，作为显示的内容
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This local tv_02 belongs to the popup layout and shadows the field of the same name.
        // Tapping it opens the withdraw confirmation and then closes the popup.
        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        // The interceptor returns false, so every touch is handled normally by the popup content.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The popup is created focusable (last constructor argument true). Together with this
        // background drawable, a touch outside it or the back key dismisses it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Offsets are in pixels: 110 left of the anchor's left edge and 10 below its bottom edge.
        popupWindow.showAsDropDown(v1, -110, 10);

    }

    /**
     * Fetches the leave record with a GET carrying the stored user and company ids, item_id and
     * the workflow node user id. It then fills the screen from the response's result object.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 提交的数据
        params.put("user_id", SharedPrefUtil.getUserID());// ID
        params.put("company_id", SharedPrefUtil.getCompID());// 公司ID
        params.put("item_id", item_id);// 请假ID
        params.put("work_user_id", workflow_node_userid);// 流转人id

        // 进度条
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // 地址
        String url = "http://app.staffdesk.example/apis/user-leave/leave-detail02";
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    // org.json getString throws when a key is absent. A missing field below
                    // therefore aborts the rest of this handler into the outer catch. Views set
                    // before that keep their new values, and later ones keep their layout
                    // defaults.
                    JSONObject jsonObj = new JSONObject(new String(arg2));
                    boolean success = JsonUtil.isSuccess(jsonObj);
                    if (success) {
                        JSONObject result = jsonObj.getJSONObject("result");
                        // 创建者名字
                        if (!"".equals(result.getString("name"))) {
                            apply_name.setText(result.getString("name"));
                        }
                        // 请假类型
                        if (!"".equals(result.getString("typename"))) {
                            tv_type_name.setText(result.getString("typename"));
                        }
                        // 申请时间
                        if (!"".equals(result.getString("created_at"))) {
                            tv_apply_time.setText(result
                                    .getString("created_at"));
                        }
                        // head_pic is a server-relative path; the host is prefixed before Picasso
                        // loads it into the avatar.
                        if (!"".equals(result.getString("head_pic"))) {
                            Picasso.with(ApplyLeaveNewDetailActivity.this)
                                    .load("http://app.staffdesk.example/" + result.getString("head_pic")).into(img_head);
                        }

                        // 请假部门
                        if (!"".equals(result.getString("depart_name"))) {
                            tv_depart.setText(result.getString("depart_name"));
                        }
                        // 请假开始时间
                        if (!"".equals(result.getString("begin_date"))) {
                            tv_start_time
                                    .setText(result.getString("begin_date"));
                        }
                        // 请假结束时间
                        if (!"".equals(result.getString("end_date"))) {
                            tv_end_time.setText(result.getString("end_date"));
                        }
                        if (!"".equals(result.getString("reason"))) {
                            tv_reason.setText(result.getString("reason"));
                        }
                        //展示预警信息
                        if (!"".equals(result.getString("error"))) {
                            mTv_warning.setText(result.getString("error"));
                            mTv_warning.setVisibility(View.VISIBLE);
                        } else {
                            mTv_warning.setVisibility(View.GONE);
                        }
                        // 文单编列
                        if (!"".equals(result.getString("bill_id"))
                                && !"null".equals(result.getString("bill_id"))) {
                            tv_document_no
                                    .setText(result.getString("bill_id"));
                        }

                        // 服务器返回多图数据，以#分隔
                        imgURL = result.getString("img");
                        if (!TextUtils.isEmpty(imgURL)) {
                            str = result.getString("img").split("#");
                            if (str.length == 1) {
                                rl_01.setVisibility(View.VISIBLE);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[0])
                                        .into(img_01);
                                System.out.println();
                            } else if (str.length == 2) {
                                rl_01.setVisibility(View.VISIBLE);
                                rl_02.setVisibility(View.VISIBLE);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[0])
                                        .into(img_01);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[1])
                                        .into(img_02);
                            } else if (str.length == 3) {
                                rl_01.setVisibility(View.VISIBLE);
                                rl_02.setVisibility(View.VISIBLE);
                                rl_03.setVisibility(View.VISIBLE);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[0])
                                        .into(img_01);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[1])
                                        .into(img_02);
                                Picasso.with(
                                        ApplyLeaveNewDetailActivity.this)
                                        .load("http://app.staffdesk.example/" + str[2])
                                        .into(img_03);
                            }
                        } else {
                            // With no attachments only the first slot is hidden here; the second
                            // and third keep their layout visibility.
                            rl_01.setVisibility(View.GONE);
                        }
                        // 编辑界面的数据
                        leavetype_id = result.getString("leave_config_id");// 请假类型ID
                        leavetype_name = result.getString("typename");// 请假类型
                        start_time = result.getString("begin_date");// 开始时间
                        end_time = result.getString("end_date");// 结束时间
                        reason = result.getString("reason");// 请假理由
                        time_type = result.getString("type");// 哪种请假方式1按小时请假2.按天数请假
                        img = result.getString("img");// 存的图片URL地址
                        node_name_id = result.getString("node_name_id");
                        node_name = result.getString("node_name");

                        // Type "1" reads hours and type "2" reads days. Any other value leaves
                        // tv_hours unchanged and time empty, so the edit screen receives an empty
                        // duration.
                        if ("1".equals(time_type)) {// 按小时
                            // 请假时长
                            time = result.getString("hours");
                            tv_hours.setText(time + "小时");
                        } else if ("2".equals(time_type)) {// 按天
                            // 请假时长
                            time = result.getString("days");
                            tv_hours.setText(time + "天");
                        }

                        // 审批人流程和数据
                        try {
                            // The inner catch covers getString failing on a missing users key.
                            // mlist then keeps its previous list and the rest of the screen still
                            // loads.
                            mlist = JSON.parseArray(
                                    result.getString("users"),
                                    ApprovalApplyBean02.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mIs_new = result.getString("is_new");//是否为新版本发起的流程  0旧版本  1新版本
                        status = result.getString("status");
                        // 0等待审核，1通过，2未通过
                        if ("0".equals(status)) {
                            tv_approval_result.setText("等待审核");// 审批中
                            ll_go_change.setVisibility(View.GONE);// 隐藏编辑按钮

                            // 是否为审批人
                            String is_shenpi_ren = result
                                    .getString("is_shenpi_ren");
                            // Applicant detection compares the response name with the stored user
                            // name, not ids. A match shows the withdraw menu.
                            if (result.getString("name").equals(
                                    SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);// 是申请人，右上角显示三个点按钮（撤销）
                            } else {
                                ly_right.setVisibility(View.GONE);// 不是申请人，右上角影藏三个按钮
                            }

                            // The approval bar is changed only when the caller passed flag "0";
                            // with any other flag it keeps its layout visibility. Within that
                            // case, is_shenpi_ren "1" shows it and anything else hides it.
                            if ("0".equals(flag)) {
                                // 显示审批还是编辑按钮
                                if ("1".equals(is_shenpi_ren)) {// 是审批人,显示审批按钮
                                    findViewById(R.id.ll_approval).setVisibility(
                                            View.VISIBLE);
                                } else {
                                    // 不是审批人，不做操作
                                    findViewById(R.id.ll_approval).setVisibility(
                                            View.GONE);
                                }
                            }

                        } else if ("1".equals(status)) {
                            // Approved requests hide both the edit button and the approval bar,
                            // whoever is viewing.
                            tv_approval_result.setText("同意");
                            ll_go_change.setVisibility(View.GONE);
                            findViewById(R.id.ll_approval).setVisibility(
                                    View.GONE);
                        } else if ("2".equals(status)) {
                            // Rejected requests offer editing only to the applicant. For anyone
                            // else the approval bar keeps whatever visibility it already had.
                            tv_approval_result.setText("不同意");
                            if (result.getString("name").equals(
                                    SharedPrefUtil.getUserName())) {
                                ll_go_change.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_approval).setVisibility(
                                        View.GONE);
                            } else {
                                // 不是申请人
                                ll_go_change.setVisibility(View.GONE);// 隐藏编辑按钮
                            }
                        }

                        // ListView加载数据
                        adapter = new ApprovalDetailAdapter02(
                                ApplyLeaveNewDetailActivity.this, mlist,status);
                        lv_list.setAdapter(adapter);
                    } else {
                        // An unsuccessful response replaces the whole detail with the empty state
                        // and hides the approval bar.
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // The failure body is parsed only to toast its message. A null or non-JSON body
                // throws inside the try, and the exception is only logged.
                dlg.dismiss();
                try {
                    String json = new String(arg2);
                    JSONObject obj = new JSONObject(json);
                    String error = obj.getString("message");
                    toast(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds the withdraw confirmation. Confirming calls revocationData, and cancelling only
     * closes the dialog.
     */
    private void dialogDetele() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button cancel = (Button) view.findViewById(R.id.tv_left);
        Button sure = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤销回来
                revocationData();
                // The dialog closes as soon as the request starts; the request's own progress
                // dialog covers the wait.
                dialog.cancel();
            }
        });
    }

    /**
     * Posts the request id under the name leave_id rather than item_id. On success it toasts the
     * server message, sets RESULT_OK and closes this screen. Otherwise JsonUtil shows the server's
     * error.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 提交的数据
        params.put("user_id", SharedPrefUtil.getUserID());// ID
        params.put("company_id", SharedPrefUtil.getCompID());// 公司ID
        params.put("leave_id", item_id);// 请假ID
        // 进度条
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // 地址
        String url = "http://app.staffdesk.example/apis/user-leave/leave-delete";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(arg2));
                    String message = jsonObj.getString("message");
                    boolean success = JsonUtil.isSuccess(jsonObj);
                    if (success) {
                        toast(message);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ApplyLeaveNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(
                                ApplyLeaveNewDetailActivity.this, jsonObj);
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
                    String json = new String(arg2);
                    JSONObject obj = new JSONObject(json);
                    String error = obj.getString("message");
                    toast(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Withdraws the request with a GET. work_name carries a fixed label naming this as a leave
     * application. Success and failure handling match deleteData.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 提交的数据
        params.put("user_id", SharedPrefUtil.getUserID());// ID
        params.put("company_id", SharedPrefUtil.getCompID());// 公司ID
        params.put("item_id", item_id);// 请假ID
        params.put("work_name", "请假申请");
        // 进度条
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // 地址
        String url = "http://app.staffdesk.example/apis/examine/with-draw";
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(arg2));
                    String message = jsonObj.getString("message");
                    boolean success = JsonUtil.isSuccess(jsonObj);
                    if (success) {
                        toast(message);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ApplyLeaveNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(
                                ApplyLeaveNewDetailActivity.this, jsonObj);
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
                    String json = new String(arg2);
                    JSONObject obj = new JSONObject(json);
                    String error = obj.getString("message");
                    toast(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Approve/reject bar. LoadData toggles it both through this field and through findViewById
     * lookups of the same id.
     */
    private LinearLayout ll_approval;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves this one open; only a RESULT_OK result is acted on.
        if (resultCode != RESULT_OK)
            return;

        // Request code 200 is shared by the edit and opinion screens. Either one returning
        // RESULT_OK passes RESULT_OK up to this screen's caller and closes this screen.
        if (requestCode == 200) {
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click, filled only by the branch that needs it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.tv_hl:
                ignore();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            // Passes the cached response fields to the edit screen. They hold the values from the
            // last successful LoadData, or empty strings if none arrived.
            case R.id.tv_change:// 请假更新界面
                intent.putExtra("leavetype_id", leavetype_id);// 请假类型ID
                intent.putExtra("leavetype_name", leavetype_name);// 请假类型
                intent.putExtra("start_time", start_time);// 开始时间
                intent.putExtra("end_time", end_time);// 结束时间
                intent.putExtra("reason", reason);// 请假理由
                intent.putExtra("time_type", time_type);
                intent.putExtra("img", img);// 存的url地址
                intent.putExtra("time", time);// 以小时或者天为单位
                intent.putExtra("item_id", item_id);// 请假编号

                intent.putExtra("node_name_id", node_name_id);
                intent.putExtra("node_name", node_name);

                intent.setClass(ApplyLeaveNewDetailActivity.this,
                        UpdataApplyLeaveActivity01.class);
                startActivityForResult(intent, 200);
                // This screen finishes right after starting the edit screen, so the edit screen
                // replaces it on the back stack.
                finish();
                break;
            // Agree and disagree send identical extras except flag: "1" here and "0" for disagree.
            case R.id.tv_agree:// 审批同意
                intent.setClass(
                        ApplyLeaveNewDetailActivity.this,
                        ApprovalOpinionActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");// 请假
                intent.putExtra("applicant_user_id", userid);// 申请人Iduserid
                intent.putExtra("applyID", item_id);// 请假ID
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                intent.putExtra("mIs_new",mIs_new);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:// 审批不同意
                intent.setClass(
                        ApplyLeaveNewDetailActivity.this,
                        ApprovalOpinionActivity.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");// 请假
                intent.putExtra("applicant_user_id", userid);// 申请人Iduserid
                intent.putExtra("applyID", item_id);// 请假ID
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                intent.putExtra("mIs_new",mIs_new);
                startActivityForResult(intent, 200);
                break;
            // Each slot opens its own path from str. Only paths for visible slots can be
            // requested, since a slot is shown only when str has that many entries.
            case R.id.rl_01:// 大图显示
                intent.setClass(ApplyLeaveNewDetailActivity.this,
                        BigImageActivity.class);
                intent.putExtra("url", str[0]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.rl_02:// 大图显示
                intent.setClass(ApplyLeaveNewDetailActivity.this,
                        BigImageActivity.class);
                intent.putExtra("url", str[1]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.rl_03:// 大图显示
                intent.setClass(ApplyLeaveNewDetailActivity.this,
                        BigImageActivity.class);
                intent.putExtra("url", str[2]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;

        }
    }

    /**
     * Posts an ignore for the current workflow node user. work_user_id is empty when no flag came
     * with the launch intent. On success it closes with RESULT_OK like the other actions, and on
     * failure it toasts the server message when the body parses.
     */
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 数据
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", workflow_node_userid);
        // 进度条
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // 地址
        String uri = "http://app.staffdesk.example/apis/examine/ignore-apply";
        // 请求
        client.post(uri, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(arg2));
                    String message = jsonObj.getString("message");
                    boolean success = JsonUtil.isSuccess(jsonObj);
                    if (success) {
                        toast(message);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ApplyLeaveNewDetailActivity.this);
                    } else {
                        JsonUtil
                                .toastWrongMsg(
                                        ApplyLeaveNewDetailActivity.this,
                                        jsonObj);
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
                    String json = new String(arg2);
                    JSONObject obj = new JSONObject(json);
                    String error = obj.getString("message");
                    toast(error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
