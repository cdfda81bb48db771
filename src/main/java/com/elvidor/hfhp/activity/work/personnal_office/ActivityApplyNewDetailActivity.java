/*
 * Shows the detail of one activity application, the trail of approvals behind it, and the actions
 * a viewer may take on it. onCreate runs three steps in order: initData reads the intent extras,
 * initView binds views and listeners, and LoadData fetches the detail by item_id and sets which
 * bars are visible from the returned status. From the title-bar menu, a popup leads to a confirm
 * dialog and then to revocationData. The agree and disagree buttons, and the edit link, open other
 * screens with request code 200. onActivityResult closes this screen when one of those returns
 * RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Network callbacks write the fields error, status and mList, which later clicks read. The
 * adapter's view holders share the field imgStr while they bind rows.
 */
public class ActivityApplyNewDetailActivity extends BaseActivity implements OnClickListener {

    private ImageView img_right;
    private TextView title;
    private LinearLayout ly_goback;
    private LinearLayout ly_right;
    private ImageCircleView img_head;
    private TextView apply_name;
    private TextView tv_apply_time;
    private ScrollView view_sc;
    private LinearLayout ll_noData;

    private TextView tv_act_theme;
    private TextView tv_bugdet;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_act_target;
    private TextView tv_act_dec;
    private LinearLayout ly_01;
    private View view_02;
    private TextView tv_document_no;
    private TextView tv_applyPerson;
    private RelativeLayout rl_warning01;
    private RelativeLayout rl_warning;
    private LinearLayout ly_cancle;
    private LinearLayout ly_check_detail;


    /**
     * item_id identifies the application. It is sent to every server call here and passed to the
     * edit screen, except that deleteData sends it as active_id.
     */
    String item_id = "";
    String userid = "";
    String status = "";
    String workflow_id = "";
    String workflow_node_userid = "";
    /**
     * flag comes from the launching intent. When it is non-empty, initData also reads work_id and
     * work_name. When it equals "0", LoadData may show the approval bar for a pending application.
     */
    String flag = "";

    /**
     * Both values are filled only when flag is non-empty. Otherwise they stay "" and are sent that
     * way by the approval intents and by ignore(), which sends work_name as work_user_id.
     */
    String work_id = "";
    String work_name = "";

    String node_name_id = "";
    String node_name = "";


    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    /**
     * LoadData replaces this list with the parsed "users" array and hands that same object to
     * TraceListAdapter. Because of this, the adapter's traceList and mList refer to one list, and
     * onBindViewHolder can compare against mList.size().
     */
    private List<Item> mList = new ArrayList<Item>();
    private LinearLayout ll_approval;

    private LinearLayout ll_go_change;

    /**
     * initData must run before LoadData, because LoadData sends item_id in its request. initView
     * must also run first, because the callback writes into the views it binds.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_apply_new_detail);

        initData();
        initView();
        LoadData();
    }

    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");

        // The two workflow extras are read only for a non-empty flag. For a null or empty flag,
        // work_id and work_name keep their initial "".
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("活动申请详情");

        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        tv_act_theme = (TextView) findViewById(R.id.tv_act);
        tv_bugdet = (TextView) findViewById(R.id.tv_bugdet);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_act_target = (TextView) findViewById(R.id.tv_act_target);
        tv_act_dec = (TextView) findViewById(R.id.tv_act_dec);

        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);

        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
        // Only these four views are routed to this activity's onClick. The other cases in onClick
        // react only when their views are given this listener elsewhere.
        ly_right.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        ll_go_change.setOnClickListener(this);
        // Opens the edit screen with request code 200. If it returns RESULT_OK, onActivityResult
        // closes this screen and passes RESULT_OK back to its caller.
        findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userid", userid);
                intent.putExtra("item_id", item_id);
                intent.setClass(ActivityApplyNewDetailActivity.this, UpdataActivityApplyNewActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Shows a small menu anchored under the given view. Its single entry, tv_02, opens the
     * withdraw confirmation and then dismisses the menu. The popup is created focusable, so it
     * takes key and touch focus while shown.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        final Intent intent = new Intent();
        //实例化
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        //监听
        tv_02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();

            }
        });
        popupWindow.setTouchable(true);

        // Returning false leaves every touch to the popup's normal handling. The interceptor
        // therefore consumes nothing.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));
        // The offsets are pixels relative to the anchor's bottom-left corner: 110 to the left and
        // 10 down.
        popupWindow.showAsDropDown(view, -110, 10);
    }


    /**
     * Fetches the detail for item_id and fills the screen. A reply that is not a success hides the
     * scroll view and the approval bar and shows the no-data view. A network failure shows a toast
     * and changes no views.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Sets the client timeout to 5000 ms, so a stalled request ends in onFailure instead of
        // waiting.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // The progress dialog is dismissed as the first step of each callback. This way it closes
        // whatever the outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://portal.example/apis/active/active-detail02", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String s = new String(arg2);
                    JSONObject jsonObject = new JSONObject(s);
                    if (JsonUtil.isSuccess(jsonObject)) {
                        JSONObject body = jsonObject.getJSONObject("result");

                        // Each getString throws if its key is missing. The catch below then only
                        // logs the error, and every view from that point on keeps its layout
                        // default. Fields that are present but empty leave their view unchanged.
                        if (!"".equals(body.getString("name"))) {
                            apply_name.setText(body.getString("name"));
                        }
                        if (!"".equals(body.getString("created_at"))) {
                            tv_apply_time.setText(body.getString("created_at"));
                        }

                        // head_pic is treated as a path relative to the portal host and appended
                        // to its base URL before Picasso loads it into the header image.
                        if (!"".equals(body.getString("head_pic"))) {
                            Picasso.with(ActivityApplyNewDetailActivity.this)
                                    .load("http://portal.example/" + body.getString("head_pic"))
                                    .into(img_head);
                        }
                        if (!"".equals(body.getString("theme"))) {
                            tv_act_theme.setText(body.getString("theme"));
                        }
                        if (!"".equals(body.getString("budget"))) {
                            tv_bugdet.setText(body.getString("budget"));
                        }
                        if (!"".equals(body.getString("begin_time"))) {
                            tv_start_time.setText(body.getString("begin_time"));
                        }
                        if (!"".equals(body.getString("end_time"))) {
                            tv_end_time.setText(body.getString("end_time"));
                        }
                        if (!"".equals(body.getString("target"))) {
                            tv_act_target.setText(body.getString("target"));
                        }
                        if (!"".equals(body.getString("plan"))) {
                            tv_act_dec.setText(body.getString("plan"));
                        }
                        // An empty bill_id hides both the document-number row and its divider. Any
                        // other value is shown as the document number.
                        if ("".equals(body.getString("bill_id"))) {
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        } else {
                            tv_document_no.setText(body.getString("bill_id"));
                        }


                        // fastjson maps each element of the "users" JSON array onto an Item by
                        // field name. The adapter is rebuilt on every successful load.
                        mList = JSON.parseArray(body.getString("users"), Item.class);
                        adapter = new TraceListAdapter(ActivityApplyNewDetailActivity.this, mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(ActivityApplyNewDetailActivity.this));
                        rvTrace.setAdapter(adapter);


                        // Status codes drive visibility. "0" is pending, "1" agreed and "2"
                        // disagreed. Any other value leaves every bar as it was.
                        status = body.getString("status");
                        if ("0".equals(body.getString("status"))) {
                            // For a pending item, the menu with the withdraw entry appears only
                            // when the applicant name in the reply equals the name stored for the
                            // current user.
                            if (body.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);
                            } else {
                                ly_right.setVisibility(View.GONE);
                            }
                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                            // For a pending item, the approval bar is considered only when the
                            // screen was opened with flag "0". It is then shown unless
                            // is_shenpi_ren is "0". For example, flag "0" with is_shenpi_ren "1"
                            // shows both the bar and the view v.
                            if ("0".equals(flag)) {
                                if ("0".equals(body.getString("is_shenpi_ren"))) {
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                                }
                            }

                        } else if ("1".equals(body.getString("status"))) {
                            tv_applyPerson.setText("已同意");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            ll_approval.setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                        } else if ("2".equals(body.getString("status"))) {
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);
                            // After a rejection, the warning banner and the change bar appear only
                            // to the applicant. That is the case when the stored user id equals
                            // user_id in the reply. Other viewers just see the label.
                            if (SharedPrefUtil.getUserID().equals(body.getString("user_id"))) {
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }

                        // Keeps the server's error text for dialogCoinnotEnergy, which uses it as
                        // that dialog's title.
                        error = body.getString("error");


                    } else {
                        // A reply that is not a success swaps the detail for the no-data view. The
                        // approval bar is hidden as well, so no actions remain.
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse or missing-key errors are only logged. The screen then stays as far as
                    // it was filled, with no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(ActivityApplyNewDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks for confirmation before withdrawing the application. The left button (tv_left) only
     * closes the dialog. The right button (tv_right) calls revocationData and then closes.
     */
    private void dialogDetele() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button bt_yes = (Button) view.findViewById(R.id.tv_left);
        Button bt_no = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        bt_yes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bt_no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                revocationData();
                dialog.cancel();
            }
        });
    }


    /**
     * Posts a withdraw request for item_id under a fixed work_name label. On success it shows the
     * server message, sets RESULT_OK and finishes, so the caller can refresh.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "活动申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://portal.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String s = new String(arg2);
                    JSONObject jsonObject = new JSONObject(s);
                    // message is read before the success check. A reply without it throws into the
                    // catch, and neither branch runs.
                    String msg = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ActivityApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(ActivityApplyNewDetailActivity.this,
                                jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                // The failure body is parsed for a message to show. If there is no body, or it is
                // not JSON, the exception is only logged and nothing is shown.
                dlg.dismiss();
                try {
                    String s = new String(arg2);

                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Deletes the application by sending item_id as active_id. On success it sets RESULT_OK and
     * finishes without a toast. A failure reply shows the server message when one can be parsed.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("active_id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://portal.example/apis/active/delete-active", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String s = new String(arg2);
                    JSONObject jsonObject = new JSONObject(s);
                    if (JsonUtil.isSuccess(jsonObject)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(ActivityApplyNewDetailActivity.this,
                                jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                dlg.dismiss();
                try {
                    String s = new String(arg2);

                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only RESULT_OK is handled, and only for request code 200. The edit screen and both
     * approval-opinion screens use that code, so completing any of them closes this screen and
     * passes RESULT_OK up.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                if (requestCode == 200) {
                    setResult(RESULT_OK);
                    ActivityUtil.finish(ActivityApplyNewDetailActivity.this);
                }
            }
        }
    }

    /**
     * One entry of the approval trail, filled by fastjson from the "users" array. bill_img holds
     * zero to three image paths separated by "#".
     */
    public static class Item {
        public String head_pic;
        public String message;
        public String time;
        public String title;
        public String bill_img;
    }


    /**
     * Routes clicks for this activity. One Intent is built up front, and only the agree and
     * disagree cases use it.
     */
    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityApplyNewDetailActivity.this.finish();
                break;
            // Ignoring skips the opinion screen and posts straight to the server through ignore().
            case R.id.tv_hl:
                ignore();
                break;
            // Agree and disagree open the same opinion screen and differ only in the flag extra:
            // "1" for agree, "0" for disagree. Both pass type "1" and the workflow ids read in
            // initData.
            case R.id.tv_agree:
                intent.setClass(ActivityApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:
                intent.setClass(ActivityApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            // Shows the stored rejection text in a dialog. From there the user can start a new
            // application.
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
        }
    }

    /**
     * Posts an ignore request keyed by work_name, which holds the workflow_node_userid extra. On
     * success it shows the message, sets RESULT_OK and finishes.
     */
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://portal.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    String s = new String(arg2);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        ActivityApplyNewDetailActivity.this.finish();
                    } else {
                        JsonUtil.toastWrongMsg(ActivityApplyNewDetailActivity.this,
                                jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                dlg.dismiss();
                try {
                    String s = new String(arg2);

                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the last "error" value from LoadData. It stays "" until a successful load reaches that
     * line.
     */
    String error = "";

    /**
     * The dialog title is the stored error. The left button (tv_left) only closes the dialog. The
     * right button (tv_right) opens the add-application screen and then closes, while this screen
     * stays open below it.
     */
    private void dialogCoinnotEnergy() {
        View view = View.inflate(this, R.layout.dialog_abort_detail, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        Button bt_yes = (Button) view.findViewById(R.id.tv_left);
        Button bt_no = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText(error);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        bt_yes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bt_no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityUtil.startActivity(ActivityApplyNewDetailActivity.this, AddActivityApplyNewActivity.class);
                dialog.cancel();
            }
        });
    }


    /**
     * Renders the approval trail as a vertical timeline. Each row draws connecting lines above and
     * below its dot. Those lines are hidden at the ends, and the dot image alternates by position.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<Item> traceList = new ArrayList<Item>();

        /**
         * getItemViewType reports TYPE_TOP for the first row. onCreateViewHolder inflates the same
         * item_trace layout whatever viewType it receives.
         */
        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        /**
         * The list is kept by reference, not copied. Here it is the same object as the activity's
         * mList.
         */
        public TraceListAdapter(Context context, List<Item> traceList) {
            inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace, viewGroup, false));
        }

        /**
         * Hides the bottom connector on the last row and makes the top connector invisible on the
         * first row. The invisible top line still takes up its space, so the first dot stays in
         * line with the others.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;

            if (position == mList.size() - 1) {
                holder.tvBottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                holder.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // The dot alternates by position. Position 0 gives (0+1)%2 = 1 and meeting_state02.
            // Position 1 gives 2%2 = 0 and meeting_state01. Position 2 gives state02 again.
            if ((position + 1) % 2 == 0) {
                holder.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                holder.img_state.setImageResource(R.drawable.meeting_state02);
            }
            holder.bindHolder(traceList.get(position));
        }

        @Override
        public int getItemCount() {
            return traceList.size();
        }

        /**
         * Holds the views of one timeline row. img_state is bound to the dot view, tvDot.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageCircleView img_head;
            TextView tv_name;
            ImageView img_photo_01;
            ImageView img_photo_02;
            ImageView img_photo_03;

            TextView tv_content;
            TextView tv_commentNum;
            LinearLayout ll_photo;
            TextView tvTopLine;
            TextView tvBottomLine;
            ImageView img_state;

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
             * Fills one row: avatar, title, time and message. It then shows up to three thumbnails
             * taken from bill_img, and sets listeners that open each thumbnail full size.
             */
            public void bindHolder(Item item) {
                Picasso.with(ActivityApplyNewDetailActivity.this)
                        .load("http://portal.example/" + item.head_pic)
                        .into(img_head);
                tv_name.setText(item.title);
                tv_commentNum.setText(item.time);
                tv_content.setText(item.message);

                // An empty or null bill_img hides the whole photo strip. In that case imgStr is
                // not reassigned in this call.
                if (TextUtils.isEmpty(item.bill_img)) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // Splitting on "#" gives one path per thumbnail. For example, "a.jpg#b.jpg"
                    // gives length 2, which loads two 50x50 images and hides the third view. A
                    // length above three matches no branch, and the thumbnails keep their earlier
                    // visibility.
                    imgStr = item.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);

                    } else if (imgStr.length == 2) {
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);

                    } else if (imgStr.length == 3) {
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        Picasso.with(ActivityApplyNewDetailActivity.this)
                                .load("http://portal.example/" + imgStr[2])
                                .resize(50, 50)
                                .into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);

                    }

                }
                // keep this item's images so clicks do not open another item's pictures
                final String[] images = imgStr;
                // Each thumbnail opens BigImageActivity with its own path from the captured array
                // and flag "1". The path is passed relative, without the host prefix.
                img_photo_01.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }


        }
    }

    /**
     * Shared by all view holders. bindHolder overwrites it for each row that has images, which is
     * why the row copies it into a local array before setting click listeners.
     */
    String[] imgStr;
}
