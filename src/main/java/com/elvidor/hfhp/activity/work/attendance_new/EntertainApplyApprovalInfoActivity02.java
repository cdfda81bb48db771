/*
 * Shows one entertainment (hosting) application in detail, with its approval trace, and lets the
 * viewer act on it according to its state. Start-up follows the path onCreate, initData, initView,
 * load: the intent extras are read first, then views are bound and listeners wired, then the
 * detail request fills everything through setData. Agree, disagree and change each open another
 * screen with request code 200; any RESULT_OK coming back is passed on and this screen closes.
 * Withdraw, ignore and delete post straight to the server and also finish with RESULT_OK on
 * success. The trace list is drawn by the inner TraceListAdapter from Item objects.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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

// 招待申请审批
public class EntertainApplyApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the "item_id" extra. It is sent as item_id by load and revocationData, as
     * entertain_id by del, and as itemID to the change screen.
     */
    String id = "";        //招待申请id

    /**
     * Set only when the intent carries a non-empty flag; otherwise it stays "". It is passed as
     * the work_id extra to the opinion screen by both the agree and disagree buttons.
     */
    String work_id = "";   //审批时工作流id
    /**
     * Read from the "workflow_node_userid" extra. It is forwarded as work_name to the opinion
     * screen and sent as work_user_id by ignore().
     */
    String work_name = ""; //审批时工作流节点id

    private LinearLayout ly_cancle;
    private LinearLayout ly_check_detail;
    private LinearLayout ll_approval;
    private RelativeLayout rl_warning01;
    private RelativeLayout rl_warning;
    private LinearLayout ll_go_change;

    private LinearLayout ll_goback;
    private LinearLayout ll_right; // 右按钮标题
    private TextView tv_title; // 标题
    private ImageView img_right;

    private TextView tv_document_no;  //单据编号
    private View view_02;             //单据编号下方线条
    private LinearLayout ly_01;       //单据编号父布局

    private ImageCircleView img_head;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_person;
    private TextView tv_pos;
    private TextView tv_phone;
    private TextView tv_money;
    private TextView tv_note;
    /**
     * Read from the "userid" extra and sent only with the detail request in load().
     */
    String work_user_id = "";
    private TextView tv_applyPerson;
    /**
     * Filled from result.status in setData; "0", "1" and "2" drive which bars are shown.
     */
    String status = "";     //状态：0 审核中； 1 已同意， 2 不同意

    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    /**
     * Replaced wholesale by the parsed "users" array in setData. The adapter receives this same
     * list, and onBindViewHolder reads its size to find the last row.
     */
    private List<Item> mList = new ArrayList<>();

    /**
     * An empty value means the workflow extras are skipped in initData. Only "0" lets setData
     * reveal the approval bar for a pending request.
     */
    String flag = "";

    private ScrollView view_sc;
    private LinearLayout ll_noData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because every findViewById there depends on
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertain_apply_info02);
        // initData runs before load because the request parameters read id and work_user_id, which
        // initData sets.
        initData();
        initView();
        load();
    }

    private void initData() {
        // A missing extra leaves these fields null rather than "". RequestParams then receives
        // null for that key.
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // Only a caller that passes a flag also supplies the workflow extras, so they are read
        // only in that case.
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        // doTitle assigns ll_goback and ll_right, so it has to run before their listeners are set
        // further down.
        doTitle();

        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_person = findViewById(R.id.tv_person);
        tv_pos = findViewById(R.id.tv_pos);
        tv_phone = findViewById(R.id.tv_phone);
        tv_money = findViewById(R.id.tv_money);
        tv_note = findViewById(R.id.tv_note);
        tv_applyPerson = findViewById(R.id.tv_applyPerson);

        rl_warning01 = findViewById(R.id.rl_warning01);
        rl_warning = findViewById(R.id.rl_warning);
        ly_cancle = findViewById(R.id.ly_cancle);
        ly_check_detail = findViewById(R.id.ly_check_detail);

        rvTrace = findViewById(R.id.rvTrace);

        ly_01 = findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);

        tv_document_no = findViewById(R.id.tv_document_no);

        view_sc = findViewById(R.id.view_sc);
        ll_noData = findViewById(R.id.ll_noData);
        ll_approval = findViewById(R.id.ll_approval);
        ll_go_change = findViewById(R.id.ll_go_change);
        ll_go_change.setOnClickListener(this);

        // 同意
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree: flag "1" and type "1" tell the opinion screen the decision. Request code
                // 200 makes onActivityResult close this screen once the opinion comes back with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.setClass(EntertainApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // 不同意
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree sends the same extras as agree except flag "0", and uses the same
                // request code 200.
                Intent intent = new Intent();
                intent.setClass(EntertainApplyApprovalInfoActivity02.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        ll_goback.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        ll_right.setOnClickListener(this);

        // 拒绝时更改招待申请
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen for this application by id. A RESULT_OK from it is handled
                // by the same request-code-200 branch, which closes this screen.
                Intent intent = new Intent();
                intent.putExtra("itemID", id);
                intent.setClass(EntertainApplyApprovalInfoActivity02.this, UpdateEntertainApplyActivity02.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    // 标题title
    private void doTitle() {
        tv_title = findViewById(R.id.titlebar_title);
        tv_title.setText("招待申请详情");

        ll_goback = findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = findViewById(R.id.titlebar_right_ll);
        img_right = findViewById(R.id.titlebar_right_Img);
        // The menu icon sits in ll_right, which setData shows only to the applicant of a pending
        // request. Tapping it opens the withdraw popup.
        img_right.setImageResource(R.drawable.menu);
    }

    private void load() {
        // GET with user, company, item and work_user_id. The progress dialog is dismissed in both
        // callbacks. A reply that isJsonUtil.isSuccess accepts goes to setData. Any other reply
        // hides the scroll body and the approval bar and shows the no-data view. A parse error or
        // a missing key is only printed, so some views may already have been filled when it stops.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id", work_user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/entertain/entertain-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));

                    if (JsonUtil.isSuccess(jo)) {
                        setData(jo);
                    }else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    String[] imgStr;
    String error = "";

    private void setData(JSONObject jo) throws Exception {
        // The payload sits under "result" and is re-parsed from its string form. Every getString
        // below throws on a missing key, and load's catch then ends the fill at that point.
        JSONObject result = new JSONObject(jo.getString("result"));
        tv_name.setText(result.getString("name"));
        tv_type.setText(result.getString("company_name"));
        tv_time.setText(result.getString("created_at"));
        tv_person.setText(result.getString("guest_name"));
        tv_pos.setText(result.getString("guest_job"));
        tv_phone.setText(result.getString("guest_phone"));
        // The expected amount is shown with the yuan character appended, e.g. "300" becomes
        // "300元".
        tv_money.setText(result.getString("expect_money") + "元");
        tv_note.setText(result.getString("remark"));

        Picasso.with(this).load("http://app.example/" + result.getString("head_pic")).into(img_head);

        // An empty bill number hides both the number row and the divider below it. Otherwise the
        // number is written into tv_document_no.
        if ("".equals(result.getString("bill_id"))) {
            ly_01.setVisibility(View.GONE);
            view_02.setVisibility(View.GONE);
        } else {
            tv_document_no.setText(result.getString("bill_id"));
        }

        // fastjson maps each element of the "users" array onto Item's public fields by key name:
        // title, message, time, head_pic and bill_img.
        mList = JSON.parseArray(result.getString("users"), Item.class);

        adapter = new TraceListAdapter(this, mList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);

        // Status codes are "0" pending, "1" agreed and "2" rejected. Any other value changes no
        // visibility, leaving the layout's defaults.
        status = result.getString("status");
        //根据状态判断是否显示隐藏布局
        if ("0".equals(result.getString("status"))) {
            // The applicant is recognised by comparing the display name with the stored user name.
            // The match decides whether the withdraw menu is reachable.
            if (result.getString("name").equals(SharedPrefUtil.getUserName())) {
                ll_right.setVisibility(View.VISIBLE);
            } else {
                ll_right.setVisibility(View.GONE);
            }

            tv_applyPerson.setText("审核中");
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);

            // For a pending request the approval bar appears only when flag is "0" and the
            // server's is_shenpi_ren is not "0". With any other flag its visibility is left as the
            // layout set it.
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
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            ll_approval.setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);
        } else if ("2".equals(result.getString("status"))) {
            tv_applyPerson.setText("不同意");

            ll_approval.setVisibility(View.GONE);

            // The rejection warning and the change link are shown only when the logged-in user id
            // matches the application's user_id.
            if (SharedPrefUtil.getUserID().equals(result.getString("user_id"))) {
                rl_warning.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
            }
        }

        // Kept for dialogCoinnotEnergy, which shows this text when the warning's detail link is
        // tapped.
        error = result.getString("error");
    }

    /**
     * Builds a focusable popup from detail_dialog and drops it under the tapped title button,
     * shifted 110 px left and 10 px down. Its tv_02 entry opens the withdraw confirmation and
     * closes the popup.
     */
    private void showPopupWindow(View view) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        final Intent it = new Intent();


        final PopupWindow popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);

        TextView tv02 = contentView.findViewById(R.id.tv_02);
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogDetele();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false does not consume the touch, so it continues through the popup's
                // normal handling.
                return false;

            }
        });
        //设置PopWindow的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));

        popupWindow.showAsDropDown(view, -110, 10);
    }

    /**
     * Confirmation for withdrawal. The left button only closes the dialog; the right button sends
     * revocationData and then closes it.
     */
    private void dialogDetele() {

        View diaview = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = diaview.findViewById(R.id.tv_title);
        Button btn_left = diaview.findViewById(R.id.tv_left);
        Button btn_right = diaview.findViewById(R.id.tv_right);

        tv_title.setText("确定撤销吗");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(diaview);
        dialog.show();

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revocationData();
                dialog.cancel();
            }
        });
    }

    // 撤销招待申请
    private void revocationData() {
        // POST to the withdraw endpoint, with work_name fixed to the entertainment-application
        // label. On success it toasts the message, sets RESULT_OK and finishes. A non-success
        // reply goes to JsonUtil.toastWrongMsg.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_name", "招待申请");
        ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String message = jo.getString("message");
                    if (JsonUtil.isSuccess(jo)) {
                        toast(message);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(EntertainApplyApprovalInfoActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(EntertainApplyApprovalInfoActivity02.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure body that is absent or not JSON with a "message" key throws. That
                // exception is printed, so no toast appears.
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String message = jo.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 删除招待申请的接口
    private void del() {
        // GET that deletes the application by entertain_id. On success it sets RESULT_OK, toasts
        // the server message and finishes; failures toast the body's message when it parses.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("entertain_id", id);
        ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/entertain/delete-entertain", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    JsonUtil.toastWrongMsg(EntertainApplyApprovalInfoActivity02.this, jo);
                    if (JsonUtil.isSuccess(jo)) {
                        setResult(RESULT_OK);
                        String message = jo.getString("message");
                        toast(message);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String message = jo.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            // Title back closes through ActivityUtil.finish, the same path onBackPressed uses.
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;

            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;

            case R.id.ly_cancle:
                // Only hides the rejection warning; the change link below it keeps its visibility.
                rl_warning.setVisibility(View.GONE);
                break;

            case R.id.ly_check_detail:
                // Shows the stored error text, which setData takes from the last detail response.
                dialogCoinnotEnergy();
                break;

            case R.id.tv_hl:
                ignore();
                break;
        }
    }

    // 忽略申请
    private void ignore() {
        // POST that ignores the request, identified by work_name sent as work_user_id. Success
        // toasts, sets RESULT_OK and finishes; a non-success reply uses JsonUtil.toastWrongMsg.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);
        ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String message = jo.getString("message");
                    if (JsonUtil.isSuccess(jo)) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EntertainApplyApprovalInfoActivity02.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String message = jo.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the rejection reason in a dialog. The right button starts the add-application screen
     * and closes the dialog without finishing this activity. The left button only closes the
     * dialog.
     */
    private void dialogCoinnotEnergy() {
        View diaview = View.inflate(this, R.layout.dialog_abort_detail, null);
        TextView tv_Msg = diaview.findViewById(R.id.tv_title);
        tv_Msg.setText(error);

        Button btn_left = diaview.findViewById(R.id.tv_left);
        Button btn_right = diaview.findViewById(R.id.tv_right);

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(diaview);
        dialog.show();

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(EntertainApplyApprovalInfoActivity02.this, AddEntertainApplyActivity02.class);
                dialog.cancel();
            }
        });
    }


    //审批进度列表使用的Adapter
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getItemViewType returns these values, but onCreateViewHolder inflates item_trace for
         * either type.
         */
        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        private List<Item> traceList = new ArrayList<>();
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list rather than a copy, so getItemCount reflects whatever setData
         * assigned.
         */
        public TraceListAdapter(Context context, List<Item> traceList) {
            inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The last row hides its bottom connector. The first row's top connector becomes
            // INVISIBLE, not GONE, so the dot keeps its vertical position.
            if (position == mList.size() - 1) {
                viewHolder.tvBottomLine.setVisibility(View.GONE);
            }

            if (position == 0) {
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }

            // Dots alternate by row: position 0 gives (0+1)%2 = 1 and meeting_state02, position 1
            // gives 2%2 = 0 and meeting_state01, and so on.
            if ((position + 1) % 2 == 0) {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }

            viewHolder.bindHolder(traceList.get(position));
        }

        @Override
        public int getItemCount() {
            return traceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }
        }

        /**
         * Holds one trace row. The dot is bound from R.id.tvDot and the bottom connector from
         * R.id.tv_BottomeLine.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_photo;
            ImageCircleView img_head;
            TextView tv_name, tv_commentNum;
            ImageView img_photo_01,img_photo_02,img_photo_03;
            TextView tv_content;
            ImageView img_state;
            TextView tvTopLine;
            TextView tvBottomLine;

            public ViewHolder(View itemView) {
                super(itemView);

                ll_photo = itemView.findViewById(R.id.ll_photo);
                img_head = itemView.findViewById(R.id.img_head);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_commentNum = itemView.findViewById(R.id.tv_commentNum);
                img_photo_01 = itemView.findViewById(R.id.img_photo_01);
                img_photo_02 = itemView.findViewById(R.id.img_photo_02);
                img_photo_03 = itemView.findViewById(R.id.img_photo_03);
                tv_content = itemView.findViewById(R.id.tv_content);

                img_state = itemView.findViewById(R.id.tvDot);
                tvTopLine = itemView.findViewById(R.id.tvTopLine);
                tvBottomLine = itemView.findViewById(R.id.tv_BottomeLine);

            }

            public void bindHolder(final Item item) {
                // head_pic is a relative path appended to the server base before Picasso loads it
                // into the round avatar.
                Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/" + item.head_pic).into(img_head);
                tv_name.setText(item.title);
                tv_commentNum.setText(item.time);
                tv_content.setText(item.message);

                // bill_img holds relative image paths joined by '#'. For example "a.jpg#b.jpg"
                // splits into two parts, which fills two 50x50 thumbnails and hides the third.
                // Only splits of one, two or three parts change the thumbnails.
                if(TextUtils.isEmpty(item.bill_img)){
                    ll_photo.setVisibility(View.GONE);
                }else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // imgStr is a field of the activity, not of the holder, so each bind
                    // overwrites the value left by the previous row.
                    imgStr = item.bill_img.split("#");

                    if(imgStr.length == 1){ // 1张
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if(imgStr.length == 2){ // 2张
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if(imgStr.length == 3){ // 3张
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        Picasso.with(EntertainApplyApprovalInfoActivity02.this).load("http://app.example/"+imgStr[2]).resize(50,50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 记住本条记录的图片，点击时不受后绑定条目的影响
                final String[] itemImgs = imgStr;

                // Each thumbnail opens BigImageActivity with the unprefixed relative path at its
                // index, plus flag "1".
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClass(EntertainApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        it.putExtra("url", itemImgs[0]);
                        it.putExtra("flag", "1");
                        startActivity(it);
                    }
                });

                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClass(EntertainApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        it.putExtra("url", itemImgs[1]);
                        it.putExtra("flag", "1");
                        startActivity(it);
                    }
                });

                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.setClass(EntertainApplyApprovalInfoActivity02.this, BigImageActivity.class);
                        it.putExtra("url", itemImgs[2]);
                        it.putExtra("flag", "1");
                        startActivity(it);
                    }
                });

            }
        }
    }


    /**
     * Plain data row for the approval trace, filled by fastjson. The field names must match the
     * JSON keys of the "users" array.
     */
    public static class Item {
        public String title;
        public String message;
        public String time;
        public String head_pic;
        public String bill_img;
    }

    @Override
    public void onBackPressed() {
        // System back follows the same ActivityUtil.finish path as the title back button, without
        // setting a result.
        ActivityUtil.finish(this);
    }
}
