/*
 * Shows one certificate-borrowing application in detail and lets the user act on it. onCreate
 * first reads the record and user ids from the launching Intent, then binds the views, then
 * LoadData fetches the record and fills the form, the approval-trail list and the panels that
 * depend on status. The server's status, the logged-in user and the flag extra decide which of the
 * title-bar menu, approval bar, rejection warning and change link are shown. The change and
 * approval-opinion screens are started with request code 200; a RESULT_OK from either closes this
 * screen and passes RESULT_OK back. Withdraw, ignore and delete each post one request behind a
 * progress dialog, and on success they finish this screen with RESULT_OK.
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

public class CitifiBorrowCardApplyNewDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView img_right;
    private LinearLayout ly_cancle,ly_check_detail,ly_right,ly_goback,ll_approval,ll_go_change;
    private LinearLayout ll_noData;
    private TextView apply_name,tv_apply_time,tv_reason,title;
    private TextView tv_type_name,tv_usedate,tv_guihuandate;
    private ScrollView view_sc;
    private ImageCircleView img_head;
    /**
     * item_id is sent as item_id or paper_id in every request and is forwarded to the change
     * screen. flag comes from the launcher, and status is overwritten from each successful load.
     * Each field starts as an empty string, but getStringExtra returns null for a missing extra,
     * so these fields can become null after initData.
     */
    String item_id = "",userid = "",status = "",workflow_id = "",workflow_node_userid = "",flag = "";
    private TextView tv_applyPerson;
    private LinearLayout ly_01;
    private View view_02;
    private RelativeLayout rl_warning,rl_warning01;
    private TextView tv_document_no;
    private TraceListAdapter adapter;
    private RecyclerView rvTrace;
    /**
     * work_id and work_name hold the workflow_id and workflow_node_userid extras. Both are passed
     * to the approval-opinion screen, and work_name is also sent as work_user_id by ignore().
     */
    String work_id = "",work_name = "";
    /**
     * Replaced by the parsed users array on every successful load, and the adapter is then rebuilt
     * over the new list. onBindViewHolder reads this field to find the last row.
     */
    private List<Item> mList = new ArrayList<>();
    String node_name_id = "";
    String node_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citifyborrow_card_apply_new_detail);
        // initView must run before LoadData, because the response callback writes into the views
        // that initView looks up. initData runs first so the ids are ready before any request is
        // built.
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // The workflow extras are read only when the launcher passed a non-empty flag. Otherwise
        // work_id and work_name stay empty and are sent as empty values.
        if (!TextUtils.isEmpty(flag)){
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        ly_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("证件借用详情");
        ly_right= (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);

        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name= (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time= (TextView) findViewById(R.id.tv_apply_time);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData= (LinearLayout) findViewById(R.id.ll_noData);

        tv_reason= (TextView) findViewById(R.id.tv_reason);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_usedate= (TextView) findViewById(R.id.tv_usedate);
        tv_guihuandate= (TextView) findViewById(R.id.tv_guihuandate);

        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no= (TextView) findViewById(R.id.tv_document_no);

        tv_applyPerson= (TextView) findViewById(R.id.tv_applyPerson);
        rl_warning01= (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning= (RelativeLayout) findViewById(R.id.rl_warning);

        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);

        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ll_approval= (LinearLayout) findViewById(R.id.ll_approval);
        ll_go_change= (LinearLayout) findViewById(R.id.ll_go_change);
        ll_go_change.setOnClickListener(this);
        ly_right.setOnClickListener(this);

        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);

        // Opens the edit screen with request code 200. A RESULT_OK from it makes onActivityResult
        // finish this screen as well.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("userid",userid);
                intent.putExtra("item_id",item_id);
                intent.setClass(CitifiBorrowCardApplyNewDetailActivity.this,UpdataCitifutyBorrowCardApplyNewActivity.class);
                startActivityForResult(intent,200);
            }
        });
    }

    /**
     * Builds the title-bar menu as a popup anchored under the tapped view. The tv_02 entry opens
     * the withdraw confirmation and closes the popup.
     */
    private void showPopupWindow(View view) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent intent = new Intent();

        // The final true makes the popup focusable, so it takes key events and can be dismissed by
        // a touch outside it. That outside-touch dismissal relies on the background drawable set
        // further down.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //撤销
        contentView.findViewById(R.id.tv_02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        // Returning false lets every touch go on to the popup's own handling instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // A background drawable is set so that, on older platform versions, a touch outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bg));

        // Offsets are in pixels from the anchor's bottom-left corner: 110 to the left and 10 down.
        popupWindow.showAsDropDown(view, -110, 10);

    }

    /**
     * Fetches one application by item_id for the current user and company, then fills the screen.
     * On a success reply the form is filled; on any other reply the scroll area and approval bar
     * are hidden and the no-data view is shown.
     */
    private void LoadData() {

        AsyncHttpClient client = new AsyncHttpClient();
        // Connect and response timeout of 5000 ms. A slower reply lands in onFailure.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("item_id",item_id);

        // Blocks the screen until either callback dismisses it. Both callbacks dismiss it first,
        // before any parsing that might throw.
        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.get("http://app.example/apis/paper/paper-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset before being parsed as
                    // JSON.
                    JSONObject json = new JSONObject(new String(responseBody));

                    if (JsonUtil.isSuccess(json)) {
                        JSONObject object = json.getJSONObject("result");
                        // Each text is set only when its value is non-empty, so the layout's
                        // default text stays for blank values. getString throws on a missing key;
                        // the catch below then ends the fill early and leaves any later fields
                        // untouched.
                        if (!"".equals(object.getString("name"))) {
                            apply_name.setText(object.getString("name"));
                        }
                        if (!"".equals(object.getString("created_at"))) {
                            tv_apply_time.setText(object.getString("created_at"));
                        }

                        if (!"".equals(object.getString("head_pic"))){
                            // head_pic is a relative path and is appended to the fixed host prefix
                            // before Picasso loads it.
                            Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+object.getString("head_pic")).into(img_head);
                        }

                        if (!"".equals(object.getString("paper_type_name"))) {
                            tv_type_name.setText(object.getString("paper_type_name"));
                        }
                        if (!"".equals(object.getString("user_time"))) {
                            tv_usedate.setText(object.getString("user_time"));
                        }
                        if (!"".equals(object.getString("return_time"))) {
                            tv_guihuandate.setText(object.getString("return_time"));
                        }
                        if (!"".equals(object.getString("remark"))) {
                            tv_reason.setText(object.getString("remark"));
                        }

                        // An empty bill_id hides both the document-number row and its divider.
                        // Otherwise the bill_id is shown as the document number.
                        if ("".equals(object.getString("bill_id"))){
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        }else {
                            tv_document_no.setText(object.getString("bill_id"));
                        }

                        // fastjson maps each object in the users array onto Item by field name:
                        // title, time, message, head_pic and bill_img.
                        mList = JSON.parseArray(object.getString("users"),Item.class);
                        adapter = new TraceListAdapter(CitifiBorrowCardApplyNewDetailActivity.this, mList);

                        rvTrace.setLayoutManager(new LinearLayoutManager(CitifiBorrowCardApplyNewDetailActivity.this));
                        rvTrace.setAdapter(adapter);

                        // Status "0" shows the in-review label, and the menu appears only when the
                        // response name equals the stored user name. The approval bar is shown
                        // only when flag is "0" and is_shenpi_ren is anything other than "0". With
                        // any other flag, including null, the approval bar keeps its layout
                        // visibility.
                        status = object.getString("status");

                        if ("0".equals(object.getString("status"))) {
                            if (object.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);
                            } else {
                                ly_right.setVisibility(View.GONE);
                            }
                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);

                            if ("0".equals(flag)) {
                                if ("0".equals(object.getString("is_shenpi_ren"))) {
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                                }
                            }

                        }else if ("1".equals(object.getString("status"))){
                            tv_applyPerson.setText("已同意");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            ll_approval.setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                        }else if ("2".equals(object.getString("status"))){
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);
                            if (SharedPrefUtil.getUserID().equals(object.getString("user_id"))) {
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }
                        // Saved as the title of the detail dialog opened from the warning banner.
                        // If an earlier getString throws, this line is skipped and error keeps its
                        // previous value.
                        error = object.getString("error");
                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Parse errors are only printed. The progress dialog was already dismissed, so
                    // the screen stays usable but may be partly filled.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                // Covers timeouts, connection errors and non-2xx replies alike; the screen is left
                // unfilled.
                Toast.makeText(CitifiBorrowCardApplyNewDetailActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Asks the user to confirm the withdrawal. The right button starts revocationData and closes
     * the dialog at once; the request runs asynchronously, and its own progress dialog then covers
     * the wait.
     */
    private void dialogDetele(){
        View view = View.inflate(CitifiBorrowCardApplyNewDetailActivity.this,R.layout.dialog_del,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);

        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(CitifiBorrowCardApplyNewDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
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

    /**
     * Posts a withdrawal for this item with a fixed work_name label. On success it shows the
     * server message, sets RESULT_OK and finishes through ActivityUtil; on a server-reported error
     * it shows the error message and the screen stays open.
     */
    private void revocationData() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("item_id",item_id);
        params.put("work_name","证件申请");

        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(CitifiBorrowCardApplyNewDetailActivity.this);
                    }else {
                        JsonUtil.toastWrongMsg(CitifiBorrowCardApplyNewDetailActivity.this,json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                // The error body is parsed for a message. When there is no body or it is not JSON,
                // the exception is caught and only printed, so no message is shown.
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    //删除
    private void deleteData() {

        // Sends the id under paper_id rather than item_id. On success it sets RESULT_OK and
        // finishes directly with finish() instead of through ActivityUtil.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("paper_id",item_id);

        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.post("http://app.example/apis/paper/delete-paper", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        String msg = json.getString("message");
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        JsonUtil.toastWrongMsg(CitifiBorrowCardApplyNewDetailActivity.this,json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Any result other than RESULT_OK is ignored. Code 200 is shared by the change screen and both
     * approval-opinion launches, so success from any of them ends this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
            return;
        }
        if (requestCode == 200){
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    /**
     * One Intent is built up front and used only by the two approval cases. tv_agree sends flag
     * "1" and tv_disagree sends flag "0", both with type "1" and the work extras read in initData.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(view);
                break;
            case R.id.ly_cancle:
                // Hides only the warning banner; the change link and other panels are unchanged.
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
            case R.id.tv_agree:
                intent.setClass(this,ApprovalOpinionActivity02.class);
                intent.putExtra("flag","1");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
                break;
            case R.id.tv_disagree:
                intent.setClass(this,ApprovalOpinionActivity02.class);
                intent.putExtra("flag","0");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
                break;
            case R.id.tv_hl:
                ignore();
                break;
        }
    }

    /**
     * Posts an ignore request keyed by work_user_id, which carries work_name, the
     * workflow_node_userid extra. That value is empty unless the launcher passed a non-empty flag.
     * On success it sets RESULT_OK and finishes.
     */
    private void ignore() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("work_user_id",work_name);

        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        JsonUtil.toastWrongMsg(CitifiBorrowCardApplyNewDetailActivity.this,json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * imgStr is shared by all rows: each bindHolder call that has images overwrites it. error
     * holds the last loaded error text.
     */
    String[] imgStr;
    String error = "";
    /**
     * Shows the saved error text with two buttons. The right button opens the add-application
     * screen and closes the dialog, while this screen stays on the stack.
     */
    private void dialogCoinnotEnergy(){
        View view = View.inflate(CitifiBorrowCardApplyNewDetailActivity.this,R.layout.dialog_abort_detail,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(error);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(CitifiBorrowCardApplyNewDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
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
                ActivityUtil.startActivity(CitifiBorrowCardApplyNewDetailActivity.this,AddCitififyborrowCardApplyNewActivity.class);
                dialog.cancel();
            }
        });

    }

    /**
     * Feeds the approval trail as a vertical timeline, one row per Item, in the order the server
     * sent them.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private LayoutInflater inflater;
        /**
         * getItemViewType reports TYPE_TOP for position 0 and TYPE_NORMAL for all others, but
         * onCreateViewHolder inflates item_trace for both.
         */
        private static final int TYPE_TOP = 0;//首行的类型
        private static final int TYPE_NORMAL = 1;//常用单行的类型
        private List<com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity.Item> traceList = new ArrayList<Item>();

        public TraceListAdapter(Context context,List<com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity.Item> traceList){
            this.inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace,viewGroup,false));
        }

        /**
         * The last row hides its bottom connector. The first row makes its top connector INVISIBLE
         * rather than GONE, so the row keeps its height and its dot stays aligned with later rows.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ViewHolder viewHolder = (ViewHolder)holder;
            //最后一项隐藏底部竖线
            if (i == mList.size()-1){
                viewHolder.tvBottomLine.setVisibility(View.GONE);
            }

            if (i == 0){
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }

            // Dots alternate by position. For i=0, (0+1)%2 is 1, so meeting_state02 is used; for
            // i=1, (1+1)%2 is 0, so meeting_state01 is used; the pattern then repeats.
            if ((i+1)%2==0){
                viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
            }else {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }

            viewHolder.bindHolder(traceList.get(i));
        }

        /**
         * The row count comes from the list handed in at construction, which is the same list
         * assigned to mList on load.
         */
        @Override
        public int getItemCount() {
            return traceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return TYPE_TOP;
            }else{
                return TYPE_NORMAL;
            }
        }

        /**
         * Looks each row view up once so that rebinding a recycled row does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView tvTopLine;
            TextView tvBottomLine;
            ImageView img_state;

            public TextView tv_commentNum;
            private TextView tv_name,tv_content;
            ImageCircleView img_head;
            ImageView img_photo_01,img_photo_02,img_photo_03;
            LinearLayout ll_photo;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
                img_head = (ImageCircleView) itemView.findViewById(R.id.img_head);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_commentNum = (TextView) itemView.findViewById(R.id.tv_commentNum);
                img_photo_01 = (ImageView) itemView.findViewById(R.id.img_photo_01);
                img_photo_02 = (ImageView) itemView.findViewById(R.id.img_photo_02);
                img_photo_03 = (ImageView) itemView.findViewById(R.id.img_photo_03);
                tv_content= (TextView) itemView.findViewById(R.id.tv_content);
                img_state = (ImageView) itemView.findViewById(R.id.tvDot);
                tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
                tvBottomLine = (TextView) itemView.findViewById(R.id.tv_BottomeLine);
            }

            /**
             * Fills one trail row. The avatar path is appended to the host prefix, and bill_img is
             * split on "#" into up to three thumbnails of 50x50 px. For example, "a.jpg#b.jpg"
             * gives 2 parts, which fill the first two thumbnails and hide the third. Four or more
             * parts match no branch and leave the thumbnails as they were.
             */
            public void bindHolder(Item traceEntity){

                Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+traceEntity.head_pic).into(img_head);
                tv_name.setText(traceEntity.title);
                tv_commentNum.setText(traceEntity.time);
                tv_content.setText(traceEntity.message);

                // TextUtils.isEmpty is true for both null and "", and either hides the whole photo
                // row.
                if (TextUtils.isEmpty(traceEntity.bill_img)){
                    ll_photo.setVisibility(View.GONE);
                }else {
                    ll_photo.setVisibility(View.VISIBLE);
                    imgStr = traceEntity.bill_img.split("#");
                    if (imgStr.length == 1){
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if (imgStr.length == 2){
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if (imgStr.length == 3){
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50,50).into(img_photo_01);
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50,50).into(img_photo_02);
                        Picasso.with(CitifiBorrowCardApplyNewDetailActivity.this).load("http://app.example/"+imgStr[2]).resize(50,50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 每一项使用自己的图片列表
                final String[] images = imgStr;

                // Each thumbnail opens BigImageActivity with the relative path at its index,
                // without the host prefix, plus flag "1". The handlers read the array captured
                // into images when this row was bound, so later binds that reassign imgStr do not
                // change it.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CitifiBorrowCardApplyNewDetailActivity.this,BigImageActivity.class);
                        intent.putExtra("url",images[0]);
                        intent.putExtra("flag","1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CitifiBorrowCardApplyNewDetailActivity.this,BigImageActivity.class);
                        intent.putExtra("url",images[1]);
                        intent.putExtra("flag","1");
                        startActivity(intent);
                    }
                });

                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CitifiBorrowCardApplyNewDetailActivity.this,BigImageActivity.class);
                        intent.putExtra("url",images[2]);
                        intent.putExtra("flag","1");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Filled by fastjson from each element of the response's users array. The public field names
     * must match the JSON keys for values to be set.
     */
    public static class Item{
        public String title;
        public String time;
        public String message;
        public String head_pic;
        public String bill_img;
    }
}
