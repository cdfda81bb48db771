/*
 * Shows one reimbursement request and lets the viewer act on it. onCreate reads ids and a mode
 * flag from the launching Intent, then fetches the record over HTTP. setData fills the header
 * fields, up to three attachment thumbnails and a timeline of approval steps drawn by the inner
 * RecyclerView adapter. The agree, disagree and edit buttons open other screens for a result, and
 * onActivityResult either reloads or finishes. Fields such as status, error and photoStr are
 * filled by setData and read later by click handlers, so those handlers rely on a load having
 * succeeded.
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
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick handles the title bar, the warning banner and the three attachment thumbnails by
 * switching on the view id; the approval buttons use their own anonymous listeners.
 */
public class MoneyReimburApprovalInfoActivity03 extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_goback, ll_right, ll_photo, ll_approval, ll_noData, ly_cancle, ly_check_detail, ly_01;
    private TextView tv_title, tv_name, tv_type, tv_time, tv_money, tv_applyPerson, tv_note, tv_document_no;
    private ImageCircleView img_head;
    private ImageView img_right, img_photo01, img_photo02, img_photo03;
    private ScrollView view_sc;
    private RelativeLayout rl_warning, rl_warning01, rl_01, rl_02, rl_03;
    private View view_02;
    /**
     * Filled from Intent extras in initData. work_id and work_name stay "" unless a non-empty
     * "flag" extra was passed. work_name holds the "workflow_node_userid" extra.
     */
    String id = "", work_id = "", work_name = "", work_user_id = "";
    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    /**
     * Replaced by setData on every load, and the adapter's onBindViewHolder reads its size to find
     * the last row.
     */
    private List<Item> mList = new ArrayList<>();
    /**
     * Server status code from the last successful load, where "0", "1" and "2" each select a
     * different label and set of visible views; "" until then.
     */
    String status = "";
    /**
     * "0" puts the screen in approver mode, which allows the agree and disagree bar to show; any
     * other value or null hides that bar.
     */
    String flag = "";
    /**
     * Server error text for the record; when non-empty, setData shows rl_warning01 and
     * dialogCoinnotEnergy shows it as the dialog title.
     */
    String error = "";
    /**
     * Attachment paths from the record's "img" value split on '#'; the rl_01 to rl_03 click cases
     * index into it.
     */
    String[] photoStr;
    /**
     * Shared by every row holder and overwritten on each bind, so each row copies it into a local
     * before wiring its click listeners.
     */
    String[] imgStr;
    private int screenWidth;
    ViewGroup.LayoutParams para;

    /**
     * The order matters here: initData must come first because initView reads flag. initView must
     * come before load because setData writes into the views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_reimbur_info03);
        screenWidth = MathUtil.getPhonePX(this);
        initData();
        initView();
        load();
    }

    /**
     * getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as empty.
     * So without a "flag" extra the two workflow fields keep their "" defaults.
     */
    private void initData() {
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * Looks up every view and wires the listeners. doTitle runs first because it assigns ll_goback
     * and ll_right, which get listeners further down.
     */
    private void initView() {
        doTitle();
        img_head = (ImageCircleView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        ly_01 = (LinearLayout) findViewById(R.id.ly_01);
        view_02 = findViewById(R.id.view_02);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);

        img_photo01 = (ImageView) findViewById(R.id.img_01);
        img_photo02 = (ImageView) findViewById(R.id.img_02);
        img_photo03 = (ImageView) findViewById(R.id.img_03);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        // These two fields are non-null only because doTitle ran at the top of this method.
        ll_goback.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);

        // Agree opens the opinion screen with flag "1", type "1" and the workflow ids, under
        // request code 200. onActivityResult finishes this screen when that screen returns
        // RESULT_OK.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyReimburApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // Disagree opens the same opinion screen with the same extras and request code; only flag
        // differs, "0" instead of "1".
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyReimburApprovalInfoActivity03.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // Edit opens the update screen for this record under request code 300, so a RESULT_OK
        // return triggers a fresh load.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("itemID", id);
                intent.setClass(MoneyReimburApprovalInfoActivity03.this, UpdateMoneyReimburActivity03.class);
                startActivityForResult(intent, 300);
            }
        });

        // Initial visibility depends only on flag. setData can later hide it again when the server
        // says the viewer is not an approver.
        if ("0".equals(flag)) {
            ll_approval.setVisibility(View.VISIBLE);
        } else {
            ll_approval.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the fixed screen title, shows the back area and gives the right-hand menu icon its
     * image. Whether the menu area is visible is decided later in setData.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("财务报销详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
    }

    /**
     * Sends the stored user and company ids plus the record id and the work_user_id extra as a GET
     * request. A progress dialog stays up until either callback dismisses it.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id", work_user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.server.example/apis/cash/cash-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject js = new JSONObject(new String(bytes));
                    // A well-formed response that JsonUtil does not accept swaps the scrolling
                    // content and approval bar for the no-data placeholder.
                    if (JsonUtil.isSuccess(js)) {
                        setData(js);
                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // A parse error, or a key that setData cannot find, is only printed. Views
                    // filled before the failing key keep their new values, and the rest stay as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // A transport failure only shows a toast; the screen keeps whatever it showed
                // before.
                toast("请检查网络");
            }
        });
    }

    /**
     * "result" holds the record as a JSON string and is parsed a second time here. Each getString
     * throws if its key is missing, which stops the rest of this method and ends in load's catch
     * block.
     */
    private void setData(JSONObject js) throws Exception {
        JSONObject obj = new JSONObject(js.getString("result"));
        tv_name.setText(obj.getString("name"));
        tv_type.setText(obj.getString("type_name"));
        tv_time.setText(obj.getString("created_at"));
        // The amount is shown exactly as the server sent it, with only a currency suffix appended
        // and no formatting.
        tv_money.setText(obj.getString("cash_money") + "元");
        tv_note.setText(obj.getString("message"));
        // An empty bill_id hides both the document-number row and the divider under it; otherwise
        // the number is shown.
        if ("".equals(obj.getString("bill_id"))) {
            ly_01.setVisibility(View.GONE);
            view_02.setVisibility(View.GONE);
        } else {
            tv_document_no.setText(obj.getString("bill_id"));
        }

        // Relative image paths from the server are turned into full URLs by prefixing the host;
        // the thumbnails and timeline rows use the same prefix.
        Picasso.with(this)
                .load("http://app.server.example/" + obj.getString("head_pic"))
                .into(img_head);
        // Only in approver mode: is_shenpi_ren "0" hides the agree and disagree bar, and any other
        // value shows it.
        if ("0".equals(flag)) {
            if ("0".equals(obj.getString("is_shenpi_ren"))) {
                findViewById(R.id.ll_approval).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            }
        }

        error = obj.getString("error");
        if ("".equals(error)) {
            rl_warning01.setVisibility(View.GONE);
        } else {
            rl_warning01.setVisibility(View.VISIBLE);
        }
        // For example, "a.jpg#b.jpg" gives two entries and fills slots 1 and 2. An empty "img"
        // gives a single empty entry, which the isEmpty check below treats as no photo. Four or
        // more entries match no branch, so every slot stays hidden.
        photoStr = obj.getString("img").split("#");
        // Everything is hidden first, so a reload after editing does not leave old thumbnails
        // showing when the new record has fewer.
        ll_photo.setVisibility(View.GONE);
        rl_01.setVisibility(View.GONE);
        rl_02.setVisibility(View.GONE);
        rl_03.setVisibility(View.GONE);
        if (photoStr.length == 1 && !TextUtils.isEmpty(photoStr[0])) {
            ll_photo.setVisibility(View.VISIBLE);
            img_photo01.setVisibility(View.VISIBLE);
            rl_01.setVisibility(View.VISIBLE);
            // Thumbnails are scaled to 70 by 70 pixels before display.
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
        } else if (photoStr.length == 2) {
            ll_photo.setVisibility(View.VISIBLE);
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);

            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_photo02);
        } else if (photoStr.length == 3) {
            ll_photo.setVisibility(View.VISIBLE);
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);
            rl_03.setVisibility(View.VISIBLE);

            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            img_photo03.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_photo01);
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_photo02);
            Picasso.with(this)
                    .load("http://app.server.example/" + photoStr[2])
                    .resize(70, 70)
                    .into(img_photo03);
        }

        // fastjson maps each object in the "users" array onto Item by its public field names. A
        // new adapter is built on every load, so a reload replaces the timeline instead of adding
        // to it.
        mList = JSON.parseArray(obj.getString("users"), Item.class);
        adapter = new TraceListAdapter(this, mList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
        status = obj.getString("status");
        // Pending: the refusal banner and change link are hidden.
        if ("0".equals(obj.getString("status"))) {
            tv_applyPerson.setText("审核中");
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);
            // The title-bar menu, which leads to withdrawing the request, appears only when the
            // record's applicant name equals the stored user name.
            if (obj.getString("name").equals(SharedPrefUtil.getUserName())) {
                ll_right.setVisibility(View.VISIBLE);
            } else {
                ll_right.setVisibility(View.GONE);
            }
            // Shows the extra divider v only in approver mode.
            if ("0".equals(flag)) {
                findViewById(R.id.v).setVisibility(View.VISIBLE);
            }
            if (obj.getString("name").equals(SharedPrefUtil.getUserName())) {
            }
        } else if ("1".equals(obj.getString("status"))) {
            // Agreed: the refusal banner and change link are hidden and the menu visibility is
            // left as it was.
            tv_applyPerson.setText("已同意");
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
            rl_warning.setVisibility(View.GONE);
        } else if ("2".equals(obj.getString("status"))) {
            tv_applyPerson.setText("不同意");
            if (SharedPrefUtil.getUserID().equals(obj.getString("user_id"))) {
                rl_warning.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the drop-down menu under the title-bar icon. Its only wired entry, tv_02, opens the
     * withdraw confirmation.
     */
    private void showPopupWindow(View v) {
        View cv = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent i = new Intent();
        // The last argument makes the popup focusable. Together with the background drawable set
        // below, a tap outside closes it.
        final PopupWindow popupWindow = new PopupWindow(cv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) cv.findViewById(R.id.tv_02);

        if ("0".equals(status)) {
        }
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed after the dialog opens, so only the confirmation dialog
                // stays on screen.
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Offsets are in pixels relative to the anchor's bottom-left corner: 110 to the left and
        // 10 down.
        popupWindow.showAsDropDown(v, -110, 10);
    }

    /**
     * Shows a confirmation dialog for withdrawing the request. The left button only closes it; the
     * right button starts the withdraw request and then closes it.
     */
    private void dialogDetele() {
        View dv = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dv.findViewById(R.id.tv_title);
        Button tv_left = (Button) dv.findViewById(R.id.tv_left);
        Button tv_right = (Button) dv.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dv);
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
                // The dialog closes right away while the request runs behind its own progress
                // dialog, so the result is reported only by the toast and by finishing the screen.
                revocationData();
                dialog.cancel();
            }
        });
    }

    /**
     * Sends a GET delete request for this record under the cash_id key. On success it toasts the
     * server message, returns RESULT_OK and finishes the screen.
     */
    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.server.example/apis/cash/delete-cash", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    // This runs before the success check, so JsonUtil decides for itself whether
                    // the response carries an error worth toasting.
                    JsonUtil.toastWrongMsg(MoneyReimburApprovalInfoActivity03.this, jo);
                    if (JsonUtil.isSuccess(jo)) {
                        String msg = jo.getString("message");
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Tries to toast the message from the error body. If there is no body, or it is
                // not JSON, the exception is caught and printed, so no toast appears.
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String msg = jo.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Withdraws the request with a POST, sending the record id and a fixed workflow label as
     * work_name. On success it toasts the message, returns RESULT_OK and closes through
     * ActivityUtil.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_name", "财务报销申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.server.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));


                    // The message is read before the success check, so a response without
                    // "message" throws and takes neither branch. Only the stack trace is printed.
                    String msg = jo.getString("message");


                    if (JsonUtil.isSuccess(jo)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(MoneyReimburApprovalInfoActivity03.this);
                    } else {
                        // On a well-formed failure, JsonUtil shows the error and the screen stays
                        // open.
                        JsonUtil.toastWrongMsg(MoneyReimburApprovalInfoActivity03.this, jo);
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
                    String msg = jo.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK. A return from the edit screen (300) reloads the record. A return
     * from the opinion screen (200) passes RESULT_OK on to this screen's caller and closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    load();
                    break;

                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(MoneyReimburApprovalInfoActivity03.this);
                    break;
            }
        }
    }

    /**
     * One approval step in the timeline, filled by fastjson from an entry of "users". bill_img
     * holds '#'-separated relative image paths, and may be empty.
     */
    public static class Item {
        public String head_pic;
        public String title;
        public String time;
        public String message;
        public String bill_img;
    }

    /**
     * Draws the approval steps as a vertical timeline. Rows are joined by top and bottom line
     * views, with the line above the first row and below the last row hidden. Dot images alternate
     * from row to row.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;
        private List<Item> traceList = new ArrayList<>();
        private LayoutInflater inflater;

        public TraceListAdapter(Context context, List<Item> traceList1) {
            inflater = LayoutInflater.from(context);
            traceList = traceList1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; the type from getItemViewType is not consulted here.
            View view = inflater.inflate(R.layout.item_trace, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder vh = (ViewHolder) holder;

            // mList is the same list passed to the constructor, so this matches traceList's size.
            if (position == mList.size() - 1) {
                vh.tvBottomLine.setVisibility(View.GONE);
            }

            if (position == 0) {
                // 首项不显示线条
                vh.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // Dot images alternate by row: position 0 gives (0+1)%2 = 1, so meeting_state02;
            // position 1 gives 0, so meeting_state01.
            if ((position + 1) % 2 == 0) {
                vh.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                vh.img_state.setImageResource(R.drawable.meeting_state02);
            }
            //绑定数据
            vh.bindHolder(traceList.get(position));
        }

        @Override
        public int getItemCount() {
            return traceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the top type and every other row is normal. onCreateViewHolder builds
            // the same holder for both types.
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }

        }

        /**
         * Holds the views of one timeline row. tvDot is held as img_state, and tv_BottomeLine as
         * tvBottomLine.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTopLine;
            TextView tvBottomLine;
            LinearLayout ll_photo;
            ImageCircleView img_head;
            TextView tv_name, tv_commentNum;
            ImageView img_photo_01, img_photo_02, img_photo_03;
            TextView tv_content;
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
             * Fills one row: the avatar with the host prefix, the step title, its time in the
             * tv_commentNum view and the message text. Then it shows up to three 50 by 50
             * attachment thumbnails.
             */
            public void bindHolder(final Item item) {
                Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                        .load("http://app.server.example/" + item.head_pic)
                        .into(img_head);
                tv_name.setText(item.title);
                tv_commentNum.setText(item.time);

                tv_content.setText(item.message);

                // An empty or null bill_img hides the whole photo strip. In that case imgStr keeps
                // whatever value an earlier bind left in it.
                if (TextUtils.isEmpty(item.bill_img)) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // Splits on '#' the same way setData does. One, two or three parts show that
                    // many thumbnails; four or more match no branch, so the thumbnail visibility
                    // from an earlier bind stays.
                    imgStr = item.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 3) {
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        Picasso.with(MoneyReimburApprovalInfoActivity03.this)
                                .load("http://app.server.example/" + imgStr[2])
                                .resize(50, 50)
                                .into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 每一项保留自己的图片列表，点击时不受后续绑定影响
                final String[] images = imgStr;

                // Each thumbnail opens the big-image screen with the path as stored in the
                // response, without the host prefix, plus flag "1". The slot index 0, 1 or 2
                // selects the entry.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoneyReimburApprovalInfoActivity03.this, BigImageActivity.class);
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoneyReimburApprovalInfoActivity03.this, BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MoneyReimburApprovalInfoActivity03.this, BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * The switch cases are R.id constants, so they must be compile-time constants in this module.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Tapping back in the title bar always reports RESULT_OK, whether or not anything
                // changed, unlike the system back button.
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;

            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;

            case R.id.ly_cancle:
                // Only hides the refusal banner for this session; the next load can show it again.
                rl_warning.setVisibility(View.GONE);
                break;

            case R.id.ly_check_detail:
                // Opens the dialog that shows the stored error text.
                dialogCoinnotEnergy();
                break;

            case R.id.tv_hl:
                // ignore sends work_name, which holds the "workflow_node_userid" extra, as
                // work_user_id.
                ignore();
                break;

            // Each thumbnail slot is visible only after setData split out at least that many
            // paths. So the matching index exists whenever the slot can be tapped.
            case R.id.rl_01:
                intent = new Intent();
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[0]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;

            case R.id.rl_02:
                intent = new Intent();
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[1]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;

            case R.id.rl_03:
                intent = new Intent();
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[2]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts an ignore request for the current workflow node. On success it toasts the server
     * message, returns RESULT_OK and finishes; on failure it shows the server's error.
     */
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.server.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));


                    // As in revocationData, a response without "message" throws here, before
                    // either branch runs.
                    String msg = jo.getString("message");


                    if (JsonUtil.isSuccess(jo)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(MoneyReimburApprovalInfoActivity03.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Same error-body handling as the other requests: a missing or non-JSON body is
                // caught, and no toast appears.
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    String msg = jo.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示错误详情的对话框
    private void dialogCoinnotEnergy() {

        // The dialog title is the server's error text from the last load. The right button opens
        // the add-reimbursement screen without closing this one; the left button only closes the
        // dialog.
        View dv = View.inflate(this, R.layout.dialog_abort_detail, null);
        TextView tv_title = (TextView) dv.findViewById(R.id.tv_title);
        tv_title.setText(error);
        Button tv_left = (Button) dv.findViewById(R.id.tv_left);
        Button tv_right = (Button) dv.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dv);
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
                // The new screen is started without a request code, so nothing here reloads when
                // it closes.
                ActivityUtil.startActivity(MoneyReimburApprovalInfoActivity03.this, AddMoneyReimburActivity03.class);
                dialog.cancel();
            }
        });
    }

    /**
     * super is not called: the screen closes through ActivityUtil and sets no result, unlike the
     * title-bar back area, which sets RESULT_OK first.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }
}
