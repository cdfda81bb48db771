/*
 * Shows one business-card application and lets the viewer act on it. onCreate reads the intent
 * extras into string fields, binds the views and listeners, and then calls load(), which fetches
 * the detail in the background. setData fills the text views, builds the approval trace list with
 * TraceListAdapter, and shows or hides the approve bar, menu, rejection warning and change link
 * according to status, flag, is_shenpi_ren and whether the current user is the applicant. Agree,
 * disagree and change open other screens with request code 200, and an OK result from any of them
 * makes this screen pass RESULT_OK back and finish.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Activity;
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
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the title-bar and warning-strip clicks through its own onClick; the agree, disagree and
 * change buttons get inline listeners instead.
 */
public class BusinessCardApplyApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout ll_goback;
    private LinearLayout ll_right;
    private ImageView img_right;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_pos;
    private TextView tv_dept;
    private TextView tv_person;
    private TextView tv_tel;
    private TextView tv_qq;
    private TextView tv_weChat;
    private TextView tv_note;
    private TextView tv_applyPerson;
    private ScrollView view_sc;
    private LinearLayout ll_noData;
    private RelativeLayout rl_warning01;
    private RelativeLayout rl_warning;
    private LinearLayout ly_cancle;
    private LinearLayout ly_check_detail;
    private RecyclerView rvTrace;
    private LinearLayout ll_go_change;
    private LinearLayout ly_01;
    private View view_02;
    private ImageCircleView img_head;
    /**
     * Rebuilt from scratch on every setData call and attached to rvTrace there.
     */
    private TraceListAdapter adapter;
    private TextView tv_document_no;
    private LinearLayout ll_approval;
    /**
     * Item id from the "item_id" extra. It is sent as item_id by load and revocationData, as
     * card_id by del, and as itemID to the change screen.
     */
    String id = "";
    /**
     * Filled from the "workflow_id" extra only when flag is non-empty; otherwise it stays "" and
     * is forwarded as "" to the opinion screen.
     */
    String work_id = "";
    /**
     * Holds the "workflow_node_userid" extra, not a name. It is forwarded to the opinion screen
     * and sent as work_user_id by ignore(), and stays "" when flag is empty.
     */
    String work_name = "";
    /**
     * From the "userid" extra; sent as work_user_id in the detail request.
     */
    String work_user_id = "";
    /**
     * Status code string from the last successful detail response; assigned in setData.
     */
    String status = "";
    /**
     * A non-empty value enables reading the workflow extras, and the value "0" lets setData reveal
     * the approve bar for an approver.
     */
    String flag = "";
    /**
     * Replaced by the parsed "users" array in setData. The adapter receives this same list and
     * compares row positions against its size.
     */
    private List<Item> mList = new ArrayList<Item>();

    /**
     * load() must run after initData, because the request reads id and work_user_id immediately.
     * It must also run after initView, because setData writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_apply_info02);
        initData();
        initView();
        load();
    }

    /**
     * getStringExtra returns null for a missing extra. TextUtils.isEmpty treats both null and ""
     * as empty, so without a flag the two workflow fields keep their "" defaults.
     */
    private void initData() {
        id = this.getIntent().getStringExtra("item_id");
        work_user_id = this.getIntent().getStringExtra("userid");
        flag = this.getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag)) {
            work_id = this.getIntent().getStringExtra("workflow_id");
            work_name = this.getIntent().getStringExtra("workflow_node_userid");

        }
    }

    /**
     * doTitle must run first because it assigns ll_goback and ll_right. The listener calls at the
     * end of this method would fail on null fields otherwise.
     */
    private void initView() {
        doTitle();
        img_head = (ImageCircleView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weChat = (TextView) findViewById(R.id.tv_weChat);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        // Row bound to R.id.ll; setData hides it together with view_02 when bill_id is empty.
        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        // Agree and disagree open the same opinion screen and differ only by flag "1" versus "0".
        // Both use request code 200, so onActivityResult closes this screen when the opinion is
        // submitted with RESULT_OK.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // Sends id as itemID to the edit screen. It shares request code 200, so a successful edit
        // also finishes this screen with RESULT_OK.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("itemID", id);
                intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, UpdateBusinessCardApplyActivity02.class);
                startActivityForResult(intent,200);
            }
        });

        // These five views route to this activity's onClick, which branches on the clicked view's
        // id.
        ll_goback.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_go_change.setOnClickListener(this);
    }

    /**
     * Only the back container is made visible here. Whether the right-hand menu container shows is
     * decided later in setData from the loaded status and applicant name.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("名片申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
    }

    /**
     * Fetches the application detail with a GET request that carries the stored user and company
     * ids plus the item and work-user ids from the intent.
     */
    private void load() {
        // 0.客户端准备好
        AsyncHttpClient client = new AsyncHttpClient();

        // 1.客户端请求相应的url地址 URL encoded
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id", work_user_id);

        // The progress dialog is dismissed in both callbacks, so it stays up until the server
        // answers or the request fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/card/card-detail02", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int http, Header[] headers, byte[] contents) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    // JsonUtil decides success. On success the views are filled; otherwise the
                    // scroll view and approve bar are hidden and the no-data view is shown.
                    if (JsonUtil.isSuccess(ret)) {

                        setData(ret);

                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // A body that is not JSON, or a key missing inside setData, lands here. The
                    // screen is then left with whatever fields were set before the failing key,
                    // and no message is shown.
                    e.printStackTrace();
                }
            }

            // Network failures only show a toast; the layout keeps its initial state and nothing
            // is retried.
            public void onFailure(int http, Header[] headers, byte[] contents, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Throws org.json's JSONException on any missing key, because getString does not default.
     * Callers rely on load() catching it.
     */
    private void setData(JSONObject ret) throws Exception {
        // "result" is read with getString, which returns the nested object's text, and that text
        // is parsed again into its own JSONObject.
        JSONObject result = new JSONObject(ret.getString("result"));
        tv_name.setText(result.getString("name"));
        tv_time.setText(result.getString("created_at"));
        tv_person.setText(result.getString("user_name"));
        tv_dept.setText(result.getString("depart_name"));
        tv_pos.setText(result.getString("position_name"));
        tv_email.setText(result.getString("email"));
        tv_phone.setText(result.getString("mobile"));
        tv_tel.setText(result.getString("tel"));
        tv_qq.setText(result.getString("qq"));
        tv_weChat.setText(result.getString("weixin"));
        tv_note.setText(result.getString("remark"));

        // An empty bill_id hides the document-number row and its divider; any other value is shown
        // as the document number.
        if ("".equals(result.getString("bill_id"))) {
            ly_01.setVisibility(View.GONE);
            view_02.setVisibility(View.GONE);
        } else {
            tv_document_no.setText(result.getString("bill_id"));
        }
        // head_pic is a relative path appended to the server base address before Picasso loads it
        // into the circular avatar.
        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                .load("http://app.example/" + result.getString("head_pic"))
                .into(img_head);


        // fastjson maps each element of the "users" array onto Item's public fields by key name;
        // the resulting list feeds the timeline.
        mList = JSON.parseArray(result.getString("users"), Item.class);
        adapter = new TraceListAdapter(this, mList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);

        // status: 0 审核中, 1 已同意, 2 不同意
        status = result.getString("status");
        // Pending state. The withdraw menu appears only when the record's "name" equals the stored
        // user name, and the change link and warning are hidden.
        if ("0".equals(result.getString("status"))) {
            if (result.getString("name").equals(SharedPrefUtil.getUserName())) {
                ll_right.setVisibility(View.VISIBLE);
            } else {
                ll_right.setVisibility(View.GONE);
            }
            tv_applyPerson.setText("审核中");
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);
            // The approve bar is changed only when flag is "0". For example, flag "0" with
            // is_shenpi_ren "1" shows ll_approval and the v divider, while is_shenpi_ren "0" hides
            // the bar. For any other flag the bar keeps its layout default.
            if ("0".equals(flag)) {
                if ("0".equals(result.getString("is_shenpi_ren"))) {
                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                }
            }

        } else if ("1".equals(result.getString("status"))) {
            tv_applyPerson.setText("已同意");
            ll_approval.setVisibility(View.GONE);
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);
        } else if ("2".equals(result.getString("status"))) {
            tv_applyPerson.setText("不同意");
            ll_approval.setVisibility(View.GONE);
            if (SharedPrefUtil.getUserID().equals(result.getString("user_id"))) {
                rl_warning.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
            }
        }
        // Read last, so if any earlier key is missing, error stays "" and the detail dialog later
        // shows an empty title.
        error = result.getString("error");
    }

    /**
     * Opens the right-hand menu below the title-bar button. Its only wired entry, tv_02, asks for
     * confirmation and then closes the menu.
     */
    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent intent = new Intent();
        // The fourth argument makes the popup focusable, so it takes key and touch focus while it
        // is shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤销
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling instead of
        // consuming it here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Gives the popup the pop_bg background drawable.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
        // 参考坐标
        popupWindow.showAsDropDown(v, -110, 10);
    }

    /**
     * Confirmation dialog for withdrawing. The left button only closes it; the right button starts
     * the withdraw request and closes the dialog at once, while the request's own progress dialog
     * covers the wait.
     */
    private void dialogDetele() {
        View view = View.inflate(this, R.layout.dialog_del, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");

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
                revocationData();
                dialog.cancel();
            }
        });
    }


    /**
     * Posts a withdraw for this item with the stored user and company ids and a fixed work_name
     * label naming the application type.
     */
    private void revocationData() {
        // 0.客户端准备好
        AsyncHttpClient client = new AsyncHttpClient();

        // 1.客户端请求相应的url地址 URL encoded
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_name", "名片申请");

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int http, Header[] headers, byte[] contents) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    // message is read before the success check, so a response without "message"
                    // throws into the catch below and neither branch runs.
                    String message = ret.getString("message");
                    // On success the server message is shown, RESULT_OK is set for the caller and
                    // the screen closes. Otherwise JsonUtil reports the error and the screen stays
                    // open.
                    if (JsonUtil.isSuccess(ret)) {
                        toast(message);
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finish(BusinessCardApplyApprovalInfoActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessCardApplyApprovalInfoActivity02.this, ret);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Tries to show the server's message from the error body. A null or non-JSON body
            // throws inside the try, is printed, and no toast appears.
            public void onFailure(int http, Header[] headers, byte[] contents, Throwable error) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    String message = ret.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends a delete request for this application, passing id under the card_id key with a GET.
     */
    private void del() {
        // 0.客户端准备好
        AsyncHttpClient client = new AsyncHttpClient();

        // 1.客户端请求相应的url地址 URL encoded
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("card_id", id);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/card/delete-card", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int http, Header[] headers, byte[] contents) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    // JsonUtil's error toast is called before the success check, for every parsed
                    // response.
                    JsonUtil.toastWrongMsg(BusinessCardApplyApprovalInfoActivity02.this, ret);
                    // On success the message is shown, RESULT_OK is set and the screen closes with
                    // a plain finish().
                    if (JsonUtil.isSuccess(ret)) {
                        String message = ret.getString("message");
                        toast(message);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same handling as the withdraw failure: the server message is shown only if the error
            // body parses and has a "message" key.
            public void onFailure(int http, Header[] headers, byte[] contents, Throwable error) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    String message = ret.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any result other than RESULT_OK is ignored. Request code 200 covers the opinion screen and
     * the edit screen, so finishing either successfully closes this screen and hands RESULT_OK to
     * its own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            setResult(RESULT_OK);
            ActivityUtil.finish(BusinessCardApplyApprovalInfoActivity02.this);
        }
    }

    /**
     * Dispatches clicks by view id. Ids with no matching case fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(BusinessCardApplyApprovalInfoActivity02.this);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            // Hides the rejection warning strip on this screen only; nothing is sent to the
            // server.
            case R.id.ly_cancle:
                //取消
                rl_warning.setVisibility(View.GONE);
                break;
            // Shows the stored error text from the last detail load in a dialog.
            case R.id.ly_check_detail:
                //详情
                dialogCoinnotEnergy();
                break;
            case R.id.tv_hl:
                ignore();
                break;
        }
    }

    /**
     * Posts an ignore request. work_user_id is taken from work_name, the workflow_node_userid
     * extra, so it is "" when no flag was passed.
     */
    private void ignore() {
        // 0.客户端准备好
        AsyncHttpClient client = new AsyncHttpClient();

        // 1.客户端请求相应的url地址 URL encoded
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int http, Header[] headers, byte[] contents) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    String message = ret.getString("message");
                    // The same success and error pattern as revocationData: show the message, set
                    // RESULT_OK and finish, or let JsonUtil report the failure.
                    if (JsonUtil.isSuccess(ret)) {
                        toast(message);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(BusinessCardApplyApprovalInfoActivity02.this, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The failure body is parsed only to show its message; network errors without a JSON
            // body end in the printed exception.
            public void onFailure(int http, Header[] headers, byte[] contents, Throwable error) {
                dlg.dismiss();
                try {
                    String result = new String(contents);
                    JSONObject ret = new JSONObject(result);
                    String message = ret.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dialog that shows error as its title. Its right button opens the new-application screen and
     * closes the dialog, and this screen stays in the back stack.
     */
    private void dialogCoinnotEnergy() {
        View view = View.inflate(this, R.layout.dialog_abort_detail, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(error);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);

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
                ActivityUtil.startActivity(BusinessCardApplyApprovalInfoActivity02.this, AddBusinessCardApplyActivity02.class);
                dialog.cancel();
            }
        });
    }

    /**
     * Back uses the same ActivityUtil.finish path as the title-bar back button. No result is set
     * on this path, so unless setResult ran earlier the caller receives Android's default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(BusinessCardApplyApprovalInfoActivity02.this);
    }

    /**
     * Filled by setData from the detail's "error" key; it stays "" until a load succeeds through
     * to its last line.
     */
    String error = "";

    /**
     * One timeline entry parsed by fastjson. bill_img holds image paths joined by '#', and one to
     * three of them are displayed.
     */
    public static class Item {
        public String head_pic;
        public String title;
        public String time;
        public String message;
        public String bill_img;

    }

    /**
     * Declared as an inner class so it can reach mList and use the activity as the context for
     * Picasso and startActivity.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<Item> traceList = new ArrayList<Item>();

        public TraceListAdapter(Context context, List<Item> datas) {
            inflater = LayoutInflater.from(context);
            this.traceList = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        }


        /**
         * Draws each entry as a timeline node. The first row hides its top connector with
         * INVISIBLE, which keeps its space, and the last row removes its bottom connector with
         * GONE.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder traceHolder = (ViewHolder) holder;
            if (position == mList.size() - 1) {
                traceHolder.tvBottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                traceHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // The position is shifted to one-based so the dot alternates. For example, rows 0, 2
            // and 4 become 1, 3 and 5, which are odd and get meeting_state02, while rows 1 and 3
            // become 2 and 4 and get meeting_state01. The item itself is still read at the
            // original zero-based index.
            position = position + 1;
            if (position % 2 == 0) {
                traceHolder.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                traceHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }
            traceHolder.bindHolder(traceList.get(position - 1));
        }

        /**
         * Row 0 gets its own view type. RecyclerView pools holders per type, so the holder whose
         * top line was hidden is reused only for the first row, even though onCreateViewHolder
         * inflates the same layout for both types.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            }
            return TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            return traceList.size();
        }

        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        /**
         * Caches the row's views. imgStr belongs to this holder and is overwritten each time a row
         * with a non-empty bill_img is bound to it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            TextView tv_commentNum;
            TextView tv_content;
            ImageView img_state;
            ImageView img_photo_01;
            ImageView img_photo_02;
            ImageView img_photo_03;


            ImageCircleView img_head;
            LinearLayout ll_photo;

            TextView tvTopLine;
            TextView tvBottomLine;
            String[] imgStr;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
                img_head = (ImageCircleView) itemView.findViewById(R.id.img_head);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_commentNum = (TextView) itemView.findViewById(R.id.tv_commentNum);
                img_photo_01 = (ImageView) itemView.findViewById(R.id.img_photo_01);
                img_photo_02 = (ImageView) itemView.findViewById(R.id.img_photo_02);
                img_photo_03 = (ImageView) itemView.findViewById(R.id.img_photo_03);

                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                img_state = (ImageView) itemView.findViewById(R.id.tvDot);

                tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
                tvBottomLine = (TextView) itemView.findViewById(R.id.tv_BottomeLine);
            }

            /**
             * Fills one row: avatar from the relative head_pic, title as name, time in the
             * comment-count view, message as content, then the attached images.
             */
            public void bindHolder(Item trace) {
                Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                        .load("http://app.example/" + trace.head_pic)
                        .into(img_head);
                tv_name.setText(trace.title);
                tv_commentNum.setText(trace.time);
                tv_content.setText(trace.message);

                // An empty or null bill_img hides the whole photo strip. Otherwise the paths are
                // split on '#'; for example "a.jpg#b.jpg" gives two parts, so two 50x50-pixel
                // thumbnails load and the third view is hidden.
                if (TextUtils.isEmpty(trace.bill_img)) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    imgStr = trace.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);

                    } else if (imgStr.length == 3) {
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        Picasso.with(BusinessCardApplyApprovalInfoActivity02.this)
                                .load("http://app.example/" + imgStr[2])
                                .resize(50, 50)
                                .into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // Each thumbnail listener reads this holder's imgStr at click time and opens the
                // large-image screen with that relative path as "url" and flag "1".
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        intent.putExtra("url", imgStr[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        intent.putExtra("url", imgStr[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(BusinessCardApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        intent.putExtra("url", imgStr[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

            }
        }
    }
}
