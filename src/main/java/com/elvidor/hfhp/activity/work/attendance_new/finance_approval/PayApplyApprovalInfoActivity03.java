/*
 * Shows the detail of one payment application: it reads the item and workflow ids from the
 * launching Intent, fetches the record from the server and fills the fields, the approval status
 * and a RecyclerView timeline of approver entries. Depending on the "flag" extra and fields in the
 * response, it shows an agree/disagree bar, a withdraw menu for the applicant, or a warning with a
 * link to edit a rejected application. Agree, disagree and edit open other activities for a
 * result. onActivityResult then either finishes with RESULT_OK (after an approval) or calls load()
 * again (after an edit). Withdraw, ignore and delete each post to the server and finish the screen
 * with RESULT_OK when the response reports success.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 付款申请详情
 *
 */
public class PayApplyApprovalInfoActivity03 extends BaseActivity implements
        OnClickListener {
    /**
     * Detail text fields filled by setData from the "result" object of the detail response;
     * tv_applyPerson shows the status label, not a person.
     */
    private TextView tv_title, tv_name, tv_type, tv_time, tv_note, tv_payWay,
            tv_bank, tv_bankNum, tv_date, tv_person, tv_money, tv_applyPerson,
            tv_document_no;
    /**
     * Agree/disagree/change bar, first shown or hidden from the flag extra and then possibly
     * hidden again by setData when the user is not an approver.
     */
    private LinearLayout ll_approval;
    private ImageCircleView img_head;
    private LinearLayout ll_photo;
    private LinearLayout ll_goback;
    private LinearLayout ll_right;
    private ImageView img_right;
    /**
     * Not looked up in initView; the approver timeline is drawn by rvTrace instead.
     */
    private mListView listView;
    private LinearLayout ll_noData;
    private ScrollView view_sc;
    /**
     * Row holding the document number; hidden together with the view_02 divider when bill_id is
     * empty.
     */
    private LinearLayout ly_01;
    private View view_02;
    private TraceListAdapter adapter;

    /**
     * Payment application id from the "item_id" extra; sent as item_id when loading and
     * withdrawing, as id when deleting, and as itemID to the edit screen.
     */
    String id = "";
    /**
     * work_id and work_name are read from the Intent only when flag is non-empty; otherwise they
     * stay "" and are forwarded that way to the approval screen.
     */
    String work_id = "";
    String work_name = "";
    String work_user_id = "";
    /**
     * Set by each bindHolder call from the row's '#'-separated bill_img string; the thumbnail
     * click listeners capture the array current at bind time.
     */
    String imgStr[];
    String photoStr[];
    private RecyclerView rvTrace;
    /**
     * Approver entries parsed from the response's "users" array; setData replaces this list on
     * every load and passes the same instance to the adapter.
     */
    private List<Item> mList = new ArrayList<>();
    String status = "";
    private RelativeLayout rl_warning;
    private RelativeLayout rl_warning01;
    /**
     * "0" means the screen was opened for approval, which allows the approval bar and the extra
     * divider "v" to appear.
     */
    String flag = "";
    /**
     * Server-supplied explanation; a non-empty value shows rl_warning01 and becomes the text of
     * the detail dialog.
     */
    String error = "";//错误信息
    private LinearLayout ly_cancle;
    private LinearLayout ly_check_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads flag to decide whether the
        // approval bar is shown. load runs last, since its callback writes into the views initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_apply_info03);
        initData();
        initView();
        load();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Missing extras come back as null rather than "", so id, work_user_id and flag may be
        // null here.
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // For example, flag "0" is non-empty, so the workflow id and node user id are read; with
        // no flag extra both stay "".
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds the title bar first, then every detail view that setData and the click handlers
        // rely on.
        doTitle();
        img_head = (ImageCircleView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payWay = (TextView) findViewById(R.id.tv_payWay);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);

        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        // These two go to the shared onClick switch; the agree, disagree and change buttons get
        // their own anonymous listeners below.
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        // 同意
        findViewById(R.id.tv_agree).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Agree: opens the opinion screen with flag "1" and type "1". Request code
                        // 200 makes onActivityResult finish this screen once the opinion is
                        // submitted with RESULT_OK.
                        Intent intent = new Intent();
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                ApprovalOpinionActivity02.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("type", "1");
                        intent.putExtra("work_id", work_id);
                        intent.putExtra("work_name", work_name);
                        startActivityForResult(intent, 200);
                    }
                });
        // 不同意
        findViewById(R.id.tv_disagree).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disagree uses the same screen and request code as agree; only flag "0"
                        // differs.
                        Intent intent = new Intent();
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                ApprovalOpinionActivity02.class);
                        intent.putExtra("flag", "0");
                        intent.putExtra("type", "1");
                        intent.putExtra("work_id", work_id);
                        intent.putExtra("work_name", work_name);
                        startActivityForResult(intent, 200);
                    }
                });
        // 修改
        findViewById(R.id.tv_change).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Edit: opens the update screen for this id with request code 300, so a
                        // RESULT_OK return reloads the detail.
                        Intent intent = new Intent();
                        intent.putExtra("itemID", id);
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                UpdatePayApplyActivity03.class);
                        startActivityForResult(intent, 300);
                    }
                });
        // Initial visibility only; after the response arrives, setData can still hide the bar when
        // is_shenpi_ren is "0".
        if ("0".equals(flag)) {
            ll_approval.setVisibility(View.VISIBLE);
        } else {
            ll_approval.setVisibility(View.GONE);
        }

    }

    /**
     * 标题栏
     */
    private void doTitle() {
        // The back arrow and the right-hand menu both route to onClick. The menu starts with no
        // visibility change here; setData decides it from status and name.
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("付款申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);

        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setOnClickListener(this);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);

    }

    /**
     * 请求数据
     */
    private void load() {
        // Fetches the detail with the stored user and company ids plus the item id and
        // work_user_id. It is called from onCreate and again after a successful edit.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id", work_user_id);
        // Blocks the screen until one of the two callbacks dismisses the dialog.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.sample.example/apis/pay-apply/apply-detail02", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));

                            // On success the whole response goes to setData. Any missing key there
                            // throws, and the catch below only prints it, leaving the fields set
                            // before that point as they were.
                            if (JsonUtil.isSuccess(jsonObject)) {

                                setData(jsonObject);

                            } else {
                                // A non-success answer swaps the detail and the approval bar for
                                // the empty-state layout.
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
                        // A network failure only shows a toast; the fields keep their layout
                        // defaults.
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * 解析json显示数据
     *
     * @param jsonObject
     * @throws Exception
     */
    private void setData(JSONObject jsonObject) throws Exception {

        // The payload is the "result" field, parsed from its string form. getString also accepts a
        // nested object and returns its JSON text, which is then parsed again here.
        JSONObject obj = new JSONObject(jsonObject.getString("result"));

        tv_name.setText(obj.getString("name"));
        tv_type.setText(obj.getString("type_name"));
        tv_time.setText(obj.getString("created_at"));
        // The amount is shown as returned, with the yuan suffix appended; for example "1200"
        // becomes "1200元".
        tv_money.setText(obj.getString("pay_amount") + "元");
        tv_payWay.setText(obj.getString("pay_name"));
        tv_person.setText(obj.getString("receive_side"));
        tv_bank.setText(obj.getString("opening_bank"));
        tv_bankNum.setText(obj.getString("bank_account"));
        tv_date.setText(obj.getString("pay_date"));
        tv_note.setText(obj.getString("description"));
        // An empty bill_id hides the document-number row and its divider; otherwise the number is
        // shown.
        if ("".equals(obj.getString("bill_id"))) {

            ly_01.setVisibility(View.GONE);
            view_02.setVisibility(View.GONE);
        } else {
            tv_document_no.setText(obj.getString("bill_id"));
        }
        // Kept in a field because the detail dialog opened from ly_check_detail shows this same
        // text later.
        error = obj.getString("error");
        if ("".equals(error)) {
            rl_warning01.setVisibility(View.GONE);
        } else {
            rl_warning01.setVisibility(View.VISIBLE);
        }
        // head_pic is a relative path that is appended to the server base address before Picasso
        // loads it.
        Picasso.with(this)
                .load("http://app.sample.example/" + obj.getString("head_pic"))
                .into(img_head);
        // Only in approval mode does is_shenpi_ren decide the bar: "0" hides it and any other
        // value shows it.
        if ("0".equals(flag)) {
            if ("0".equals(obj.getString("is_shenpi_ren"))) {
                findViewById(R.id.ll_approval).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            }
        }
        // fastjson maps each element of "users" onto Item by matching field names. A new adapter
        // is built on every load, so a reload after an edit replaces the whole timeline.
        mList = JSON.parseArray(obj.getString("users"), Item.class);
        adapter = new TraceListAdapter(this, mList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
        //审批状态  1同意 0ing 2不同意
        status = obj.getString("status");
        // Status "0" is in review, "1" agreed and "2" rejected, as the comment above says; any
        // other value leaves the status label and warnings untouched.
        if ("0".equals(obj.getString("status"))) {
            // The withdraw menu appears only when the applicant name in the record equals the
            // stored user name.
            if (obj.getString("name").equals(SharedPrefUtil.getUserName())) {
                ll_right.setVisibility(View.VISIBLE);
            } else {
                ll_right.setVisibility(View.GONE);
            }

            // While in review, the rejection warning and the edit link are hidden.
            tv_applyPerson.setText("审核中");
            rl_warning.setVisibility(View.GONE);
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            // In approval mode an extra divider "v" is shown above the approval bar.
            if ("0".equals(flag)) {
                findViewById(R.id.v).setVisibility(View.VISIBLE);
            }
            if (obj.getString("name").equals(SharedPrefUtil.getUserName())) {
            }
        } else if ("1".equals(obj.getString("status"))) {
            // Once agreed, the record can no longer be edited from here, so the warning and the
            // edit link stay hidden.
            tv_applyPerson.setText("已同意");
            rl_warning.setVisibility(View.GONE);
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
        } else if ("2".equals(obj.getString("status"))) {
            // The rejection warning and the edit link appear only to the applicant, matched by
            // comparing the stored user id with the record's user_id.
            tv_applyPerson.setText("不同意");
            if (SharedPrefUtil.getUserID().equals(obj.getString("user_id"))) {
                rl_warning.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 数据回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave this screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 审批
            case 200:
                // After an agree or disagree opinion is submitted, RESULT_OK is passed on so the
                // caller can refresh, and this screen closes.
                setResult(RESULT_OK);
                ActivityUtil.finish(PayApplyApprovalInfoActivity03.this);
                break;
            // 修改
            case 300:
                // After an edit, the detail is fetched again and every field and the timeline are
                // redrawn.
                load();
                break;

        }
    }

    /*
         * 点击后弹出列表
         */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        // The fourth argument makes the popup focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        // tv_02 in the popup is the withdraw entry. It first opens the confirmation dialog and
        // then dismisses the popup.
        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();

            }
        });
        popupWindow.setTouchable(true);

        // Returning false lets every touch reach the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // The background drawable frames the menu content and gives the popup a background for
        // touch handling outside its content.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, -110, 10);

    }

    /**
     * 弹出确定框
     */
    private void dialogDetele() {
        // Confirmation before withdrawing: the left button only closes the dialog, the right one
        // calls revocationData and then closes it.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 撤销
                revocationData();
                dialog.cancel();
            }
        });

    }

    /**
     * 请求撤销url
     */
    private void revocationData() {
        // Withdraws this application by posting the item id with a fixed work_name label that
        // names the payment-application type.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_name", "付款申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.sample.example/apis/examine/with-draw", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            // message is read before the success check, so a response without it
                            // throws and neither toast nor finish happens.
                            String myjsonString = jsonObject
                                    .getString("message");
                            // A successful withdraw shows the server message, returns RESULT_OK
                            // and closes the screen; otherwise JsonUtil shows its error toast.
                            if (JsonUtil.isSuccess(jsonObject)) {
                                toast(myjsonString);
                                setResult(RESULT_OK);
                                ActivityUtil
                                        .finish(PayApplyApprovalInfoActivity03.this);

                            } else {
                                JsonUtil.toastWrongMsg(
                                        PayApplyApprovalInfoActivity03.this,
                                        jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        // The failure body is parsed as JSON for a message. If it is null or not
                        // JSON, the exception is only printed and no toast appears.
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            String myjsonString = jsonObject
                                    .getString("message");
                            toast(myjsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
     * 删除付款申请
     */
    private void del() {
        // Deletes the application by posting its id under the key "id" rather than "item_id".
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.sample.example/apis/pay-apply/delete-apply", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            // toastWrongMsg runs on every parsed response before the success
                            // check. On success, the server message toast follows, RESULT_OK is
                            // set and finish() is called directly.
                            JsonUtil.toastWrongMsg(
                                    PayApplyApprovalInfoActivity03.this,
                                    jsonObject);
                            if (JsonUtil.isSuccess(jsonObject)) {
                                String myjsonString = jsonObject
                                        .getString("message");
                                toast(myjsonString);
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        // Same failure handling as withdraw: a toast shows only when the body
                        // parses as JSON and contains message.
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            String myjsonString = jsonObject
                                    .getString("message");
                            toast(myjsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Closes the rejection warning banner without changing any data.
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.tv_hl:
                // 忽略
                ignore();

                break;
            // The title-bar menu anchors the withdraw popup to the tapped view.
            case R.id.titlebar_right_ll://右上角撤销
                showPopupWindow(v);
                break;
            // The title back arrow returns RESULT_OK, while the system back key in onBackPressed
            // does not set a result.
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                ActivityUtil.finish(PayApplyApprovalInfoActivity03.this);
                break;
            // Shows the server's error text in a dialog that can lead to a new application.
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;

        }
    }

    /**
     * 忽略
     */
    private void ignore() {
        // Posts an ignore request for this approval node. work_name holds the workflow_node_userid
        // extra from initData, so that value is sent as work_user_id.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.sample.example/apis/examine/ignore-apply", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            String myjsonString = jsonObject
                                    .getString("message");
                            // Success shows the message, sets RESULT_OK and finishes; otherwise
                            // JsonUtil shows the error.
                            if (JsonUtil.isSuccess(jsonObject)) {
                                toast(myjsonString);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                JsonUtil.toastWrongMsg(
                                        PayApplyApprovalInfoActivity03.this,
                                        jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        dlg.dismiss();
                        // Same failure handling as the other posts: a toast appears only if the
                        // body is JSON with a message.
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            String myjsonString = jsonObject
                                    .getString("message");
                            toast(myjsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
    弹出页面查看审核详情
     */
    private void dialogCoinnotEnergy() {
        // Builds a dialog whose title shows the error string saved by setData. It is empty if the
        // detail has not loaded yet.
        View view = View
                .inflate(PayApplyApprovalInfoActivity03.this,
                        R.layout.dialog_abort_detail, null);
        TextView tv_energy = (TextView) view.findViewById(R.id.tv_title);
        tv_energy.setText(error);
        Button tv_lift = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(PayApplyApprovalInfoActivity03.this,
                R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_lift.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The right button starts the add-payment-application screen and closes the dialog,
        // leaving this detail screen open under it.
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(
                        PayApplyApprovalInfoActivity03.this,
                        AddPayApplyActivity03.class);
                dialog.cancel();
            }
        });
    }

    /**
     * The system back key finishes through ActivityUtil without calling setResult, so the caller
     * receives no RESULT_OK from it.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }

    /**
     * One timeline entry; fastjson fills these public fields from same-named keys. bill_img holds
     * up to three image paths joined by '#'.
     */
    public static class Item {
        public String message;
        public String title;
        public String time;
        public String bill_img;
        public String head_pic;
    }

    /**
     * Binds mList entries to item_trace rows, drawing the connecting lines and alternating state
     * dots of the approval timeline.
     */
    public class TraceListAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The constructor replaces this list with the caller's list itself, so it holds the same
         * instance as mList.
         */
        private List<Item> traceList = new ArrayList<>();

        /**
         * getItemViewType returns these two types, but onCreateViewHolder inflates the same layout
         * for both.
         */
        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;
        private LayoutInflater inflater;

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageCircleView img_head;
            TextView tv_name, tv_commentNum, tv_content;
            ImageView img_photo_01;
            ImageView img_photo_02;
            ImageView img_photo_03;
            TextView tvTopLine;
            TextView tvBottomLine;
            ImageView img_state;
            LinearLayout ll_photo;

            /**
             * Caches the row views once so that binding does no lookups.
             */
            public ViewHolder(View view) {
                super(view);
                ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
                img_head = (ImageCircleView) view.findViewById(R.id.img_head);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_commentNum = (TextView) view.findViewById(R.id.tv_commentNum);
                img_photo_01 = (ImageView) view.findViewById(R.id.img_photo_01);
                img_photo_02 = (ImageView) view.findViewById(R.id.img_photo_02);
                img_photo_03 = (ImageView) view.findViewById(R.id.img_photo_03);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                img_state = (ImageView) view.findViewById(R.id.tvDot);
                tvTopLine = (TextView) view.findViewById(R.id.tvTopLine);
                tvBottomLine = (TextView) view.findViewById(R.id.tv_BottomeLine);

            }

            /**
             * Loads the approver avatar from head_pic and sets title, time and message. It then
             * shows between one and three receipt thumbnails from bill_img.
             */
            public void bindHolder(final Item bean) {
                Picasso.with(PayApplyApprovalInfoActivity03.this)
                        .load("http://app.sample.example/" + bean.head_pic)
                        .into(img_head);
                tv_name.setText(bean.title);
                tv_commentNum.setText(bean.time);
                tv_content.setText(bean.message);
                // An empty or null bill_img hides the whole photo strip.
                if (TextUtils.isEmpty(bean.bill_img)) {

                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // For example, "a.jpg#b.jpg" splits into two paths, so thumbnails one and two
                    // load at 50x50 and the third is hidden. Four or more paths match no branch,
                    // and the thumbnail views keep their previous state.
                    imgStr = bean.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[0])
                                .resize(50, 50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {

                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[0])
                                .resize(50, 50).into(img_photo_01);
                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[1])
                                .resize(50, 50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);

                    } else if (imgStr.length == 3) {

                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[0])
                                .resize(50, 50).into(img_photo_01);
                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[1])
                                .resize(50, 50).into(img_photo_02);
                        Picasso.with(PayApplyApprovalInfoActivity03.this)
                                .load("http://app.sample.example/" + imgStr[2])
                                .resize(50, 50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }
                // 每个条目的点击使用本条目的图片
                final String[] images = imgStr;
                // Tapping a thumbnail opens BigImageActivity with that image's relative path and
                // flag "1".
                img_photo_01.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                BigImageActivity.class);
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PayApplyApprovalInfoActivity03.this,
                                BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

            }
        }

        /**
         * Keeps the given list reference without copying; setData passes mList, so both sizes
         * agree.
         */
        public TraceListAdapter(Context context, List<Item> datas) {
            inflater = LayoutInflater.from(context);
            this.traceList = datas;
        }

        /**
         * Rows do not attach to the parent at inflate time (false); RecyclerView adds them itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent,
                    false));
        }

        /**
         * Draws the timeline decoration and then delegates the content to bindHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int order) {
            ViewHolder trueHolder = (ViewHolder) holder;
            // The last row drops its bottom connector; with a single entry, position 0 loses both
            // connectors.
            if (order == mList.size() - 1) {
                trueHolder.tvBottomLine.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the top connector's space, so the first dot lines
            // up with the others.
            if (order == 0) {
                trueHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // Dots alternate by position: position 0 gives (0+1)%2=1 and meeting_state02; position
            // 1 gives 2%2=0 and meeting_state01.
            if ((order + 1) % 2 == 0) {
                trueHolder.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                trueHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }
            trueHolder.bindHolder(traceList.get(order));

        }

        /**
         * The row count comes from the adapter's list, which is the same instance as mList.
         */
        @Override
        public int getItemCount() {
            return traceList.size();
        }

        /**
         * Position 0 gets TYPE_TOP and every other row TYPE_NORMAL.
         */
        @Override
        public int getItemViewType(int position) {

            return position == 0 ? TYPE_TOP : TYPE_NORMAL;
        }
    }

}
