/*
 * Shows the details of one time-off-in-lieu request and lets the user act on it by its state.
 * onCreate reads the intent extras, binds the views, then LoadData fetches the request by item_id,
 * fills the screen and keeps several response values in fields for later clicks. The status and
 * applicant name from that response decide which action areas appear: withdraw through the
 * title-bar menu, change, or approve and reject. Every action either posts to the server and
 * finishes with RESULT_OK on success, or opens another screen with request code 200, whose
 * RESULT_OK makes this screen finish with RESULT_OK as well.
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
 * 调休申请新版详情页面
 */
public class PaidLeaveApplyNewDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ly_goback;
    private LinearLayout ly_right;
    private TextView apply_name,tv_apply_time,tv_approval_result,tv_start_time,tv_end_time,tv_hours,tv_reason,
            tv_document_no,mTv_warning;
    private ImageView img_right;
    private ImageCircleView img_head;
    private Button mTv_change;
    private TextView title;
    private LinearLayout ll_noData,ll_go_change,ll_approval;
    private mListView lv_list;
    private ScrollView view_sc;

    /**
     * Id of the request being shown; sent by the detail, withdraw and delete calls and forwarded
     * to the approval and edit screens. getStringExtra gives null when the extra is absent, so
     * this can be null.
     */
    String item_id = "";//申请ID
    /**
     * Filled from the response's status, with "0" shown as pending, "1" as agreed and "2" as
     * rejected, and also handed to the approver list adapter.
     */
    String status = "";//审核状态
    private List<ApprovalApplyBean02> mlist = new ArrayList<ApprovalApplyBean02>();
    ApprovalDetailAdapter02 adapter;
    /**
     * This field and the date, time, type and reason fields below are copied from the last
     * successful detail response and only used to fill the edit intent in onClick; they stay ""
     * until that response arrives.
     */
    String node_name_id ="";
    String node_name = "";
    String begin_date="";
    String end_date = "";
    String time = "";
    String type = "";
    String reason = "";
    String userid = "";
    /**
     * Assigned nowhere in this class, so it stays "".
     */
    String work_id = "";
    String work_name = "";
    /**
     * Both workflow fields are read from the intent only when flag is non-empty; otherwise they
     * stay "" and are still sent as work_user_id and forwarded to the approval screen.
     */
    String workflow_id = "";
    String workflow_node_userid = "";
    /**
     * Compared with "0" when the request is pending, to decide whether the approve panel is
     * toggled at all.
     */
    String flag = "";//审批进来的标志
    /**
     * Copied from the response's is_new and passed on to the approval screen; null until a detail
     * load succeeds.
     */
    private String mIs_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paidleave_apply_detail_new);

        // initData must run before LoadData, because LoadData reads item_id and
        // workflow_node_userid when it builds the request; the views are bound before any response
        // can reach the callbacks that write to them.
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // An empty or missing flag means the screen was not opened from the approval flow, so no
        // workflow ids are read.
        if (!TextUtils.isEmpty(flag)) {
            workflow_id = getIntent().getStringExtra("workflow_id");
            workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        ly_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title=(TextView)findViewById(R.id.titlebar_title);
        title.setText("调休申请详情");
        ly_right = (LinearLayout)findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView)findViewById(R.id.titlebar_right_Img);
        // The menu icon is set here but its container is hidden below, and only LoadData makes it
        // visible again, for the applicant's own pending request.
        img_right.setImageResource(R.drawable.menu);

        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        mTv_change = (Button) findViewById(R.id.tv_change);

        img_head = (ImageCircleView)findViewById(R.id.img_icon);
        apply_name = (TextView)findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView)findViewById(R.id.tv_apply_time);
        tv_approval_result = (TextView)findViewById(R.id.tv_approval_result);
        tv_start_time = (TextView)findViewById(R.id.tv_start_time);
        tv_end_time = (TextView)findViewById(R.id.tv_end_time);
        tv_hours = (TextView)findViewById(R.id.tv_hours);
        tv_reason=(TextView)findViewById(R.id.tv_reason);
        tv_document_no = (TextView)findViewById(R.id.tv_document_no);
        mTv_warning = (TextView) findViewById(R.id.tv_warning);

        view_sc = (ScrollView)findViewById(R.id.view_sc);
        ll_noData = (LinearLayout)findViewById(R.id.ll_noData);
        lv_list = (mListView)findViewById(R.id.lv_list);

        // Only the change button and the two title-bar areas get this activity as click listener
        // here.
        mTv_change.setOnClickListener(this);

        ly_right.setVisibility(View.GONE);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

        ly_right.setOnClickListener(this);
    }

    private void showPopupWindow(View parent) {
        //引入PopupWindow的布局
        View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);

        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the withdraw confirmation and closes the menu; the actual request only
                // starts when the dialog's confirm button is pressed.
                dialogDetele();
                popupWindow.dismiss();
            }
        });

        // setTouchable(true)它可以让popWindow内的控件可触摸

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
// 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
//设置popupwindow显示的位置，参照对象，和x,y轴的偏移量
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Anchored under the tapped title-bar area, moved 110 pixels left and 10 down from its
        // bottom-left corner.
        popupWindow.showAsDropDown(parent, -110, 10);
    }
    /**
     * Fetches the request detail; the progress dialog is dismissed first in both callbacks, so it
     * always closes when the call ends.
     */
    private void LoadData(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("item_id", item_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        // Empty when the screen was not opened from the approval flow, because initData left it
        // "".
        params.put("work_user_id",workflow_node_userid);

        final ProgressDialog dlg = ProgressDialog.show(PaidLeaveApplyNewDetailActivity.this, "","请稍等");
        client.get("http://api.company.example/apis/days-off/detail-reset02", params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    JSONObject object = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(object)){
                        JSONObject jo = object.getJSONObject("result");

                        // Each text is only set when non-empty, so the layout's own text stays
                        // otherwise. getString throws when a key is missing; the outer catch then
                        // stops every step after that point, including the status handling and the
                        // list.
                        if (!"".equals(jo.getString("name"))) {
                            apply_name.setText(jo.getString("name"));
                        }

                        if (!"".equals(jo.getString("created_at"))) {
                            tv_apply_time.setText(jo.getString("created_at"));
                        }
                        if (!"".equals(jo.getString("head_pic"))) {
                            // head_pic holds a path that is appended to the server base address to
                            // form the image URL.
                            Picasso.with(PaidLeaveApplyNewDetailActivity.this).load("http://api.company.example/" + jo.getString("head_pic")).into(img_head);
                        }
                        if (!"".equals(jo.getString("begin_date"))) {
                            tv_start_time.setText(jo.getString("begin_date"));
                        }

                        if (!"".equals(jo.getString("end_date"))) {
                            tv_end_time.setText(jo.getString("end_date"));
                        }
                        if (!"".equals(jo.getString("reason"))) {
                            tv_reason.setText(jo.getString("reason"));
                        }

                        // The warning row is hidden unless the server sends a non-empty error
                        // text.
                        if (!"".equals(jo.getString("error"))) {
                            mTv_warning.setText(jo.getString("error"));
                            mTv_warning.setVisibility(View.VISIBLE);
                        } else {
                            mTv_warning.setVisibility(View.GONE);
                        }

                        // A JSON null comes back from getString as the text "null", so that value
                        // is skipped as well as "".
                        if (!"".equals(jo.getString("bill_id")) && !"null".equals(jo.getString("bill_id"))) {
                            tv_document_no.setText(jo.getString("bill_id"));
                        }

                        // Type "1" counts hours from "time" and type "2" counts days from "days";
                        // for example type "2" with days "1.5" shows "1.5天". Any other type leaves
                        // tv_hours unchanged and time as it was.
                        type = jo.getString("type");
                        if ("1".equals(type)) {
                            time = jo.getString("time");
                            tv_hours.setText(time + "小时");
                        } else if("2".equals(type)){
                            time = jo.getString("days");
                            tv_hours.setText(time + "天");
                        }
                        try {
                            // Only a missing users key raises the org.json JSONException caught
                            // here; a parse failure inside fastjson throws its own exception type,
                            // which goes to the outer catch and skips the rest of the handler.
                            mlist = JSON.parseArray(jo.getString("users"),ApprovalApplyBean02.class);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mIs_new = jo.getString("is_new");

                        status = jo.getString("status");
                        if ("0".equals(status)) {
                            tv_approval_result.setText("等待审核");

                            ll_go_change.setVisibility(View.GONE);
                            // Ownership is decided by comparing the applicant's name with the
                            // stored user name, not by user id, and only the owner sees the
                            // withdraw menu.
                            if (jo.getString("name").equals(SharedPrefUtil.getUserName())){
                                ly_right.setVisibility(View.VISIBLE);
                            }else {
                                ly_right.setVisibility(View.GONE);
                            }
                            // The approve panel is only toggled when flag is "0"; with any other
                            // flag it keeps the visibility it already had.
                            if ("0".equals(flag)){
                                if ("1".equals(jo.getString("is_shenpi_ren"))) {
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                }
                            }
                        } else if ("1".equals(status)){
                            tv_approval_result.setText("同意");
                            // An agreed request can be neither changed nor approved again.
                            ll_go_change.setVisibility(View.GONE);
                            findViewById(R.id.ll_approval).setVisibility(View.GONE);
                        } else if ("2".equals(status)){
                            tv_approval_result.setText("不同意");
                            // Only the applicant of a rejected request gets the change button; the
                            // approve panel is hidden in both branches.
                            if (jo.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ll_go_change.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_approval).setVisibility(View.GONE);
                            } else {
                                ll_go_change.setVisibility(View.GONE);
                            }
                            findViewById(R.id.ll_approval).setVisibility(View.GONE);
                        }

                        // A new adapter is built on every load with the parsed approver list and
                        // the status; a list from a failed parse stays as the previous, initially
                        // empty, list.
                        adapter = new ApprovalDetailAdapter02(PaidLeaveApplyNewDetailActivity.this,mlist,status);
                        lv_list.setAdapter(adapter);

                        // Kept for the change button, which passes these values to the edit
                        // screen.
                        begin_date = jo.getString("begin_date");
                        end_date = jo.getString("end_date");
                        reason = jo.getString("reason");
                        node_name_id = jo.getString("node_name_id");
                        node_name = jo.getString("node_name");
                    }else{
                        // A non-success reply hides the content and the approval panel and shows
                        // the empty-state view instead.
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // The error body is parsed for a message to toast; if the body is null or not
                    // JSON, the exception is caught and nothing is shown.
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    toast(message);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds the withdraw confirmation dialog from dialog_del; the dialog closes as soon as a
     * button is pressed, while any started request goes on alone.
     */
    private void dialogDetele() {
        View view = View.inflate(PaidLeaveApplyNewDetailActivity.this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title); //标题
        final Button BtnOK = (Button) view.findViewById(R.id.tv_left); //取消
        final Button BtnNO = (Button) view.findViewById(R.id.tv_right);//确定撤销
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(PaidLeaveApplyNewDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        // Despite its name, this button only closes the dialog.
        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Despite its name, this button is the confirm action: it starts the withdraw request and
        // then closes the dialog.
        BtnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revocationData();
                dialog.cancel();
            }
        });

    }
    /**
     * Deletes the request by id; success returns RESULT_OK to the caller and closes the screen,
     * while a non-success reply only shows the server's error message.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("id", item_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.company.example/apis/days-off/delete-reset", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject joResult = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(joResult)) {
                        PaidLeaveApplyNewDetailActivity.this.setResult(RESULT_OK);
                        ActivityUtil.finish(PaidLeaveApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(PaidLeaveApplyNewDetailActivity.this,joResult);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try{
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    toast(message);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts a withdraw for this request, with a fixed work_name naming the request kind.
     */
    private void revocationData(){
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "调休申请");

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.company.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try{
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    // On success the server message is shown and RESULT_OK goes back to the caller
                    // before the screen closes; otherwise JsonUtil shows the error and the screen
                    // stays open.
                    if (JsonUtil.isSuccess(object)) {
                        toast(message);
                        PaidLeaveApplyNewDetailActivity.this.setResult(RESULT_OK);
                        ActivityUtil.finish(PaidLeaveApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(PaidLeaveApplyNewDetailActivity.this,object);
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try{
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    toast(message);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves this screen open and unchanged.
        switch(resultCode){
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch(requestCode){
            // Request 200 is used by the agree, disagree and change launches; when it returns
            // RESULT_OK this screen passes RESULT_OK on to its own caller and closes.
            case 200:
                this.setResult(RESULT_OK);
                ActivityUtil.finish(this);

                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the agree and disagree branches, which each fill it with their own extras.
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.tv_hl:
                //忽略
                ignore();
                break;

            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            case R.id.tv_agree:
                //同意
                i.setClass(PaidLeaveApplyNewDetailActivity.this, ApprovalOpinionActivity.class);
                // flag "1" means agree here and "0" in the disagree branch; type "4" is passed for
                // this request kind in both.
                i.putExtra("flag", "1");
                i.putExtra("type","4");
                i.putExtra("applicant_user_id",userid);
                i.putExtra("applyID",item_id);
                i.putExtra("workflow_id",workflow_id);
                i.putExtra("workflow_node_userid",workflow_node_userid);
                // Null if no detail load has succeeded yet.
                i.putExtra("mIs_new", mIs_new);
                startActivityForResult(i, 200);
                break;

            case R.id.tv_change:
                Intent i1 = new Intent();
                i1.putExtra("item_id", item_id);
                i1.putExtra("begin_date", begin_date);
                i1.putExtra("end_date", end_date);
                i1.putExtra("reason", reason);
                i1.putExtra("type", type);
                i1.putExtra("time", time);
                i1.putExtra("node_name_id", node_name_id);
                i1.putExtra("node_name", node_name);
                // The edit screen gets the values saved by the last detail load, so before a load
                // they are all "".
                i1.setClass(PaidLeaveApplyNewDetailActivity.this,UpdataPaidLeaveNewActivity.class);
                startActivityForResult(i1, 200);
                // This screen closes right after starting the edit screen.
                finish();
                break;

            case R.id.tv_disagree:
                //拒绝
                i.setClass(PaidLeaveApplyNewDetailActivity.this, ApprovalOpinionActivity.class);
                i.putExtra("flag", "0");
                i.putExtra("type","4");
                i.putExtra("applicant_user_id",userid);
                i.putExtra("applyID",item_id);
                i.putExtra("workflow_id",workflow_id);
                i.putExtra("workflow_node_userid",workflow_node_userid);
                i.putExtra("mIs_new", mIs_new);
                startActivityForResult(i, 200);
                break;

        }
    }

    /**
     * 忽略申请
     */
    private void ignore(){

        // Posts the ignore action for the current workflow node user, with no request id; success
        // shows the server message, sets RESULT_OK and closes with a plain finish() instead of
        // ActivityUtil.finish.
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("work_user_id",workflow_node_userid);

        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.post("http://api.company.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try{
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    if(JsonUtil.isSuccess(object)){
                        toast(message);
                        PaidLeaveApplyNewDetailActivity.this.setResult(RESULT_OK);

                        finish();
                    }else{
                        JsonUtil.toastWrongMsg(PaidLeaveApplyNewDetailActivity.this,object);
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try{
                    // As in the other calls, an unreadable or missing error body ends in the catch
                    // without a toast.
                    JSONObject object = new JSONObject(new String(bytes));
                    String message = object.getString("message");
                    toast(message);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }
}
