/*
 * Loads one salary adjustment request from the server by its item_id and fills the header, salary
 * fields, document number row and a RecyclerView trace of approval steps. After loading, it shows
 * or hides the menu, approval bar and rejection banner according to the status, the current user
 * and the launching flag. initData must run before initView and LoadData, because the request and
 * the approve and ignore actions rely on item_id, work_id and work_name read from the Intent. The
 * withdraw, ignore and delete requests each set RESULT_OK and finish when the server reports
 * success, and a RESULT_OK from the edit or approval screens also closes this one.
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
 * 薪资调整申请详情
 */
public class SalaryApplyNewDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback, ly_right, ll_noData,ly_cancle,ly_check_detail,ly_01;
    private TextView tv_applyPerson,tv_fudu,tv_dec,tv_old_salary,tv_new_salary,tv_document_no;
    private TextView title, apply_name, tv_apply_time;
    private View view_02;
    private ImageView img_right;
    private ImageCircleView img_head;
    private ScrollView view_sc;
    private LinearLayout ll_approval;
    /**
     * Identifies the request; sent as item_id to the detail and withdraw requests, as id to the
     * delete request, and passed on to the edit screen.
     */
    String item_id = "";
    String userid = "";
    String status = "";
    String work_id = "", work_name = "";
    /**
     * When non-empty, the workflow extras are read in initData; the value "0" is what lets
     * LoadData consider showing the approval bar.
     */
    String flag = "";
    /**
     * rl_warning is the rejection banner: LoadData can show it only for a rejected request viewed
     * by its applicant, and the cancel entry hides it.
     */
    private RelativeLayout rl_warning,rl_warning01;
    //流程轨迹
    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    private List<Item> mList = new ArrayList<>();
    /**
     * Overwritten on every bindHolder call, so it only holds the split images of the most recently
     * bound trace entry.
     */
    String[] imgStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_apply_new_detail);
        initData();
        initView();
        LoadData();

    }

    /**
     * getStringExtra gives null for an absent extra, so an Intent without item_id leaves item_id
     * null and the detail request is sent with it.
     */
    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // With flag null or empty, work_id and work_name stay "", and the approve, reject and
        // ignore actions then send empty workflow values.
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * Binds views and click handling; the top-right menu, the banner cancel entry and the
     * rejection detail entry all route through onClick.
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("薪资调整申请详情");
        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        tv_old_salary = (TextView) findViewById(R.id.tv_old_salary);
        tv_new_salary = (TextView) findViewById(R.id.tv_new_salary);
        tv_fudu = (TextView) findViewById(R.id.tv_fudu);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

        ly_right.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        // The edit button opens the update screen with request code 200; a RESULT_OK from it
        // reaches onActivityResult and closes this screen as well.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userid",userid);
                intent.putExtra("item_id",item_id);
                intent.setClass(SalaryApplyNewDetailActivity.this,UpdataSalaryApplyNewActivity.class);
                startActivityForResult(intent,200);
            }
        });
    }
    /**
     * 显示PopupWindow菜单
     *
     * @param view
     */
    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu item starts the withdraw confirmation, not deleteData; the popup is
                // dismissed right away and the dialog stays open independently.
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false; // 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是back键都无法弹
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Anchored below the menu button and offset 110 px left and 10 px down; showAsDropDown
        // offsets are in pixels, not dp.
        popupWindow.showAsDropDown(view, -110, 10);
    }

    //加载数据
    private void LoadData() {
        // Requests give up after 5 seconds and then take the onFailure path.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5 * 1000);
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // This blocking progress dialog is dismissed at the start of both onSuccess and onFailure,
        // so it closes whatever the outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/salary-adjust-apply/apply-detail02", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[]
                    responseBody) {
                dlg.dismiss();
                // Decodes the body with the platform default charset.
                final String str = new String(responseBody);

                try {
                    // getString throws JSONException for an absent key, so any missing field jumps
                    // to the catch and skips every later step; for example a missing "users"
                    // leaves the trace empty and the status-based visibility unapplied.
                    final JSONObject json = new JSONObject(str);
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        // Empty values are skipped, so those views keep whatever text the layout
                        // gives them.
                        if(!"".equals(jsonObject.getString("name"))){
                            apply_name.setText(jsonObject.getString("name"));
                        }
                        if(!"".equals(jsonObject.getString("created_at"))){
                            tv_apply_time.setText(jsonObject.getString("created_at"));
                        }
                        if(!"".equals(jsonObject.getString("head_pic"))){
                            // head_pic is a relative path, appended to the server base to form the
                            // image address.
                            Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+jsonObject.getString("head_pic")).into(img_head);
                        }
                        if(!"".equals(jsonObject.getString("salary"))){
                            // Amounts are shown as sent with a yuan suffix, for example "5000"
                            // becomes "5000元"; no number formatting is done.
                            tv_old_salary.setText(jsonObject.getString("salary")+"元");
                        }
                        if(!"".equals(jsonObject.getString("apply_salary"))){
                            tv_new_salary.setText(jsonObject.getString("apply_salary")+"元");
                        }
                        if(!"".equals(jsonObject.getString("range"))){
                            tv_fudu.setText(jsonObject.getString("range"));
                        }
                        if(!"".equals(jsonObject.getString("description"))){
                            tv_dec.setText(jsonObject.getString("description"));
                        }
                        // An empty bill_id hides both the document number row and its divider,
                        // view_02.
                        if("".equals(jsonObject.getString("bill_id"))){
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        }else{
                            tv_document_no.setText(jsonObject.getString("bill_id"));
                        }


                        // fastjson maps each element of the users array onto Item by field name; a
                        // new adapter is built because the adapter holds the list reference it was
                        // given.
                        mList = JSON.parseArray(jsonObject.getString("users"), Item.class);
                        adapter = new TraceListAdapter(SalaryApplyNewDetailActivity.this,mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(SalaryApplyNewDetailActivity.this));
                        rvTrace.setAdapter(adapter);



                        // Stored on the activity; the branches below re-read the status from the
                        // JSON rather than from this field.
                        status = jsonObject.getString("status");
                        //0 审批中,1 同意,2 不同意
                        if("0".equals(jsonObject.getString("status"))){

                            // The withdraw menu is offered only when the applicant name matches
                            // the stored user name, so two people with the same name both see it.
                            if(jsonObject.getString("name").equals(SharedPrefUtil.getUserName())){
                                ly_right.setVisibility(View.VISIBLE);
                            }else{
                                ly_right.setVisibility(View.GONE);
                            }

                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                            // The approval bar is considered only when the screen was opened with
                            // flag "0"; is_shenpi_ren "0" hides it, any other value shows it
                            // together with the divider v.
                            if ("0".equals(flag)) {

                                if("0".equals(jsonObject.getString("is_shenpi_ren"))){
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                }else{
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                                }

                            }
                        }
                        else if("1".equals(jsonObject.getString("status"))){
                            tv_applyPerson.setText("已同意");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            ll_approval.setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                        }
                        else if("2".equals(jsonObject.getString("status"))){
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);
                            // The rejection banner and the edit entry appear only when the
                            // applicant's user_id equals the logged-in user ID; other viewers keep
                            // the layout's default visibility.
                            if(SharedPrefUtil.getUserID().equals(jsonObject.getString("user_id"))){
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }
                        // Saved so the rejection detail dialog can show it later; it is only set
                        // when every earlier getString succeeded.
                        error = jsonObject.getString("error");



                    } else { //失败
                        // A non-success result replaces the scroll content and the approval bar
                        // with the empty-state view.
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[]
                    responseBody, final Throwable error) {
                // On a network failure only a toast is shown, and the screen keeps its layout
                // defaults.
                dlg.dismiss();
                Toast.makeText(SalaryApplyNewDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //撤销确认 dialog
    private void dialogDetele() {
        final View v = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button btn_qu = (Button) v.findViewById(R.id.tv_left);
        Button btn_ok = (Button) v.findViewById(R.id.tv_right);
        // The shared dialog_del layout is reused here with a withdraw question as its title.
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        btn_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The withdraw request is started and the dialog closed at once; the result is
                // handled asynchronously by revocationData.
                revocationData();
                dialog.cancel();

            }
        });

    }

    //撤销
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // A fixed name for the request type is sent with the item_id so the shared withdraw
        // endpoint knows which kind of application to withdraw.
        params.put("work_name", "薪资调整申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));

                    // message is read before the success check, so a response without it throws
                    // into the catch and nothing is shown, even on success.
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        // RESULT_OK is set before finishing so the launching screen receives it.
                        ActivityUtil.finish( SalaryApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(SalaryApplyNewDetailActivity.this, json);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                dlg.dismiss();
                try {
                    // A null or non-JSON error body throws inside this try, so the failure then
                    // passes without any toast.
                    String json = new JSONObject(new String(responseBody)).getString("message");
                    toast(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //删除
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Unlike the other requests, the delete endpoint takes the request id under the key id.
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/salary-adjust-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // Here message is read only after the success check, so a failed result
                        // goes straight to toastWrongMsg.
                        setResult(RESULT_OK);
                        String msg = json.getString("message");

                        toast(msg);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(SalaryApplyNewDetailActivity.this, json);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                dlg.dismiss();
                try {
                    String json = new JSONObject(new String(responseBody)).getString("message");
                    toast(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, including a back press on the child screen, leaves this
        // screen as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        {
            // Request code 200 is shared by the edit screen and both approval opinion launches, so
            // a successful return from any of them closes this screen with RESULT_OK.
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(SalaryApplyNewDetailActivity.this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Created on every click but used only by the agree and disagree cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            // Agree and disagree open the same opinion screen and differ only in flag, "1" for
            // agree and "0" for disagree; both pass type "1" and the workflow id and node user id
            // taken from the launching Intent.
            case R.id.tv_agree:  //同意
                intent.setClass(SalaryApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:  //不同意
                intent.setClass(SalaryApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_hl:  // 忽略
                ignore();
                break;
            // Hides the rejection banner locally only; nothing is sent to the server.
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            // Opens the dialog that shows the rejection reason saved by LoadData.
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
            default:
                break;
        }
    }


    //忽略
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The ignore request identifies the task only by the workflow node user id read into
        // work_name, not by item_id.
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        JsonUtil.toastWrongMsg(SalaryApplyNewDetailActivity.this, json);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                dlg.dismiss();
                try {
                    String json = new JSONObject(new String(responseBody)).getString("message");
                    toast(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Holds the rejection reason from the last successful load; it stays "" until then, so the
     * dialog title is empty if opened earlier.
     */
    String error = "";

    //驳回详情 dialog
    private void dialogCoinnotEnergy() {

        final View v = View.inflate(this, R.layout.dialog_abort_detail, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        Button btn_qu = (Button) v.findViewById(R.id.tv_left);
        Button btn_ok = (Button) v.findViewById(R.id.tv_right);
        // The dialog title is the rejection reason text itself.
        tv_title.setText(error);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(v);
        dialog.show();
        btn_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Confirming starts a new salary adjustment application without extras and closes
                // the dialog; this detail screen stays open.
                ActivityUtil.startActivity(SalaryApplyNewDetailActivity.this, AddSalaryApplyNewActivity.class);
                dialog.cancel();

            }
        });

    }




    /**
     * Filled by fastjson from each element of the users array, matched by field name; bill_img
     * holds image paths joined by '#'.
     */
    public static class Item {
        public String head_pic;
        public String title;
        public String time;
        public String message;
        public String bill_img;
    }

    /**
     * Renders the trace top to bottom, drawing the connecting line above each node except the
     * first and below each node except the last.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_TOP = 0;//顶部样式
        private static final int TYPE_NORMAL = 1;//普通样式

        private LayoutInflater inflater;
        private List<Item> traceList = new ArrayList<>();

        /**
         * Keeps the list reference it is given, so a new list needs a new adapter, as LoadData
         * does on each load.
         */
        public TraceListAdapter(Context context, List<Item> traceList) {
            inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Both view types inflate the same item_trace layout; viewType is not used when
            // creating holders.
            ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));

            return holder;
        }


        /**
         * 绑定轨迹节点数据
         *
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder mHolder = (ViewHolder) holder;

            // Compares against the activity's mList, which is the same list the adapter was built
            // with at LoadData.
            if (position == mList.size() - 1) {//最后一个
                mHolder.tvBottomLine.setVisibility(View.GONE);
            }

            if (position == 0) {//第一个
                mHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }


            // Alternates the node icon: positions 0, 2, 4 give (position + 1) % 2 == 1 and use
            // meeting_state02, while positions 1, 3 use meeting_state01.
            if((position + 1)% 2 == 0){

                mHolder.img_state.setImageResource(R.drawable.meeting_state01);
            }else{
                mHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }


            mHolder.bindHolder(traceList.get(position));

        }


        @Override
        public int getItemCount() {
            return traceList.size();
        }



        /**
         * 第一个为顶部样式，其余为普通样式
         */
        @Override
        public int getItemViewType(int position) {

            // Only position 0 reports TYPE_TOP; every other position reports TYPE_NORMAL.
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }
        }


        /**
         * Holds one trace row; tv_commentNum shows the entry's time and img_state is the node dot
         * between the two line segments.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageCircleView img_head;
            TextView tv_name, tv_commentNum;
            TextView tv_content;
            TextView tvTopLine, tvBottomLine;
            LinearLayout  ll_photo;
            ImageView img_state,img_photo_01,img_photo_02,img_photo_03;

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

            public void bindHolder(final Item map) {

                // head_pic is loaded without an empty check, so it is always appended to the
                // server base address.
                Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+map.head_pic).into(img_head);
                tv_name.setText(map.title);
                tv_commentNum.setText(map.time);
                tv_content.setText(map.message);
                // A null or empty bill_img hides the whole photo row.
                if(TextUtils.isEmpty(map.bill_img)){
                    ll_photo.setVisibility(View.GONE);
                }else{
                    ll_photo.setVisibility(View.VISIBLE);
                    // Splitting "a.jpg#b.jpg" gives two paths and shows two thumbnails;
                    // String.split drops trailing empty strings, so "a.jpg#" gives one.
                    imgStr= map.bill_img.split("#");//进行分割
                    // Only one, two or three paths are handled; with more than three, none of
                    // these branches runs and the thumbnails keep their earlier state.
                    if(imgStr.length == 1){
                        // Thumbnails are resized to 50 by 50 pixels before being placed in the
                        // view.
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if(imgStr.length ==2){
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if(imgStr.length == 3){
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        Picasso.with(SalaryApplyNewDetailActivity.this).load("http://app.example/"+imgStr[2]).resize(50,50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 每个条目保留自己的图片列表，点击时不受后绑定条目的影响
                final String[] images = imgStr;
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SalaryApplyNewDetailActivity.this,BigImageActivity.class);
                        // The path is passed as stored, without the server prefix, together with
                        // flag "1" for the full-size image screen.
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setClass(SalaryApplyNewDetailActivity.this,BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SalaryApplyNewDetailActivity.this,BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });

            }
        }

    }



}
