/*
 * Shows one job transfer application loaded from the server and lets the viewer act on it
 * according to its status and their role. onCreate reads the intent extras, binds the views, then
 * LoadData requests the detail, fills the text fields, builds the approval trace list through the
 * inner adapter, and shows or hides the menu, approval panel and warning banner. The title-bar
 * menu opens a popup whose item leads to a confirm dialog and then the withdraw request; the
 * change link and the agree/disagree buttons open other screens with request code 200. The
 * withdraw, delete and ignore requests end on success by setting RESULT_OK and closing, and so
 * does any OK result from code 200.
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

public class AdjustmentApplyNewDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ly_goback, ly_right, ly_01;
    private ScrollView view_sc;
    private LinearLayout ll_noData, ly_cancle, ly_check_detail;
    private TextView title,tv_apply_time,apply_name,tv_applyPerson,
            tv_document_no,tv_old_depart,tv_old_pos,tv_new_depart,tv_new_pos,tv_salary,tv_dec;
    private ImageView img_right;
    /**
     * item_id and userid come from the intent and identify the application; work_id and work_name
     * are filled from the workflow extras only when a flag extra is present; status is overwritten
     * by each successful LoadData.
     */
    String item_id = "", userid = "",status = "",work_id = "",work_name = "",workflow_id = "",workflow_node_userid = "";
    private ImageCircleView img_head;
    private RelativeLayout rl_warning01, rl_warning;
    private RecyclerView rvTrace;
    private View view_02;
    private LinearLayout ll_approval;
    /**
     * Set from the intent; only the value "0" turns on the approver check in LoadData, and any
     * non-empty value makes initData read the workflow extras.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment_apply_new_detail);
        // The order matters: item_id must be read before LoadData puts it in the request, and the
        // views must be bound before the response callback writes into them.
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        item_id = getIntent().getStringExtra("item_id");
        userid = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // Without a flag extra, work_id and work_name keep their empty defaults, and the agree,
        // disagree and ignore actions send those empty values.
        if (!TextUtils.isEmpty(flag)){
            work_id = getIntent().getStringExtra("workflow_id");
            // work_name actually holds the workflow node user id; ignore sends it as work_user_id
            // and the opinion screen receives it as work_name.
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("岗位调动申请详情");
        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        img_head= (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning= (RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);
        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        tv_old_depart= (TextView) findViewById(R.id.tv_old_depart);
        tv_old_pos = (TextView) findViewById(R.id.tv_old_pos);
        tv_new_depart = (TextView) findViewById(R.id.tv_new_depart);
        tv_new_pos = (TextView) findViewById(R.id.tv_new_pos);
        tv_salary= (TextView) findViewById(R.id.tv_salary);
        tv_dec= (TextView) findViewById(R.id.tv_dec);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        ly_right.setOnClickListener(this);
        // Opens the edit screen with this application's ids under request code 200; when it
        // returns RESULT_OK, onActivityResult closes this screen as well.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("userid",userid);
                intent.putExtra("item_id",item_id);
                intent.setClass(AdjustmentApplyNewDetailActivity.this,UpdataAdjustmentApplyNewActivity.class);
                startActivityForResult(intent,200);
            }
        });
    }
    private void showPopupWindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's normal handling instead of
                // being consumed here.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // The offsets are in pixels: the popup is placed 110 to the left of the anchor's left edge
        // and 10 below its bottom.
        popupWindow.showAsDropDown(parent, -110, 10);
    }
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 5000 ms; on timeout or any other transport error onFailure dismisses the
        // wait dialog and shows the check-network toast.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // The wait dialog is dismissed first in both callbacks, so it closes even when parsing
        // later throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/move-job-apply/apply-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        JSONObject result = object.getJSONObject("result");
                        // A field only replaces the layout's text when the server value is
                        // non-empty. getString throws when a key is absent, which jumps to the
                        // catch and leaves every later field, the trace list and the status
                        // handling unset.
                        if (!"".equals(result.getString("name")))
                        apply_name.setText(result.getString("name"));
                        if (!"".equals(result.getString("created_at")))
                        tv_apply_time.setText(result.getString("created_at"));

                        if (!"".equals(result.getString("head_pic")))
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+result.getString("head_pic")).into(img_head);

                        if (!"".equals(result.getString("d_name")))
                        tv_old_depart.setText(result.getString("d_name"));

                        if (!"".equals(result.getString("p_name")))
                        tv_old_pos.setText(result.getString("p_name"));

                        if (!"".equals(result.getString("a_dname")))
                        tv_new_depart.setText(result.getString("a_dname"));

                        if (!"".equals(result.getString("a_pname")))
                        tv_new_pos.setText(result.getString("a_pname"));

                        if (!"".equals(result.getString("request_salary")))
                        tv_salary.setText(result.getString("request_salary"));

                        if (!"".equals(result.getString("description")))
                         tv_dec.setText(result.getString("description"));
                        // With no bill id, the document-number row and its divider are hidden
                        // rather than shown blank.
                        if ("".equals(result.getString("bill_id"))){
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        }else{
                            tv_document_no.setText(result.getString("bill_id"));
                        }
                        // fastjson maps each element of the users array onto Item by field name; a
                        // new adapter is created on every load and handed mList, the same list it
                        // later checks for the last row.
                        mList = JSON.parseArray(result.getString("users"),Item.class);
                        adapter = new TraceListAdapter(AdjustmentApplyNewDetailActivity.this,mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(AdjustmentApplyNewDetailActivity.this));
                        rvTrace.setAdapter(adapter);
                        status = result.getString("status");
                        // Status "0" means under review: the resubmit link and the rejection
                        // warning are hidden, and the label reads "under review".
                        if ("0".equals(result.getString("status"))) {
                            // The top-right menu, which leads to withdrawal, is shown only when
                            // the applicant's name equals the stored user name; this compares
                            // names, not ids.
                            if (result.getString("name").equals(SharedPrefUtil.getUserName())){
                                ly_right.setVisibility(View.VISIBLE);
                            }else{
                                ly_right.setVisibility(View.GONE);
                            }
                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                            // Only when opened with flag "0" is the approval panel considered; it
                            // is hidden when is_shenpi_ren is "0" and shown, with view v, for any
                            // other value.
                            if ("0".equals(flag)){
                                if ("0".equals(result.getString("is_shenpi_ren")))
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                else {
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
                            // Status "2" means rejected: the warning banner and resubmit link
                            // appear only when the logged-in user id matches the application's
                            // user_id; for others they keep their layout visibility.
                            if (SharedPrefUtil.getUserID().equals(result.getString("user_id"))) {
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                          // When the server reports failure, the detail scroll view and approval
                          // panel are hidden and the empty-data view is shown.
                          view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                          ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(AdjustmentApplyNewDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 撤销提示
     */
    private void dialogDetele() {
        View phone_view = View.inflate(AdjustmentApplyNewDetailActivity.this, R.layout.dialog_del, null);
        TextView title = (TextView) phone_view.findViewById(R.id.tv_title);//中间文字
        Button cancle = (Button) phone_view.findViewById(R.id.tv_left);  //取消
        Button revocation = (Button) phone_view.findViewById(R.id.tv_right);   //撤销
        title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(AdjustmentApplyNewDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(phone_view);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        revocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revocationData();
                dialog.cancel();
            }
        });
    }

    /**
     * Withdraws this application; the fixed work_name label tells the server which kind of
     * application the item_id refers to.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name","岗位调动申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    if (JsonUtil.isSuccess(object)) {
                        toast(message);
                        // RESULT_OK tells the caller the application changed, so it can reload
                        // before this screen closes.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(AdjustmentApplyNewDetailActivity.this);
                    } else {
                       JsonUtil.toastWrongMsg(AdjustmentApplyNewDetailActivity.this,object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // The error body is parsed for a message to toast; if it is absent or not
                    // JSON, the exception is printed and no toast appears.
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sends the application id under the key "id" to the delete endpoint and, on success, toasts
     * the server message, sets RESULT_OK and finishes, following the same pattern as the withdraw
     * request.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/move-job-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        String message = object.getString("message");
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(AdjustmentApplyNewDetailActivity.this,object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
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
        // Cancelled or failed child screens leave this detail screen open and unchanged.
        if (resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            // Both the edit screen and the approval-opinion screen use code 200, so a completed
            // edit or a submitted opinion both close this screen with RESULT_OK.
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(AdjustmentApplyNewDetailActivity.this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Created for every click but only used by the agree and disagree cases.
        Intent intent = new Intent();

        switch (v.getId()){
            // The back button also sets RESULT_OK, so the caller refreshes even when nothing
            // changed.
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
            // Agree and disagree open the same opinion screen and differ only in flag, "1" for
            // agree and "0" for disagree; type is "1" in both and the workflow ids come from
            // initData.
            case R.id.tv_agree:
                intent.setClass(AdjustmentApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag","1");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
                break;
            case R.id.tv_disagree:
                intent.setClass(AdjustmentApplyNewDetailActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag","0");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
                break;
            // Ignoring skips the opinion screen and posts straight to the server.
            case R.id.tv_hl:
                ignore();
                break;

        }
    }
    /**
     * The ignore request identifies the approval step only by work_user_id, the workflow node user
     * id stored in work_name, not by item_id; on success it closes with RESULT_OK like the
     * withdraw request.
     */
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id",work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    if (JsonUtil.isSuccess(object)) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(AdjustmentApplyNewDetailActivity.this,object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message = object.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows a dialog titled with the error field; the left button closes it, and the right button
     * opens the screen for a new application without a request code, so this screen stays open
     * underneath.
     */
    private void dialogCoinnotEnergy() {
        View phone_view = View.inflate(AdjustmentApplyNewDetailActivity.this, R.layout.dialog_abort_detail, null);
        TextView title = (TextView) phone_view.findViewById(R.id.tv_title);//中间文字
        title.setText(error);
        Button cancle = (Button) phone_view.findViewById(R.id.tv_left);  //取消
        Button revocation = (Button) phone_view.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(AdjustmentApplyNewDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(phone_view);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        revocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(AdjustmentApplyNewDetailActivity.this, AddAdjustmentApplyNewActivity.class);
                dialog.cancel();
            }
        });
    }
    /**
     * Shared by all bound rows: each binding of an item that has images replaces it, which is why
     * bindHolder copies it into a local before wiring the click handlers.
     */
    String[] imgStr;
    /**
     * Renders the approval trace as a vertical timeline, one row per Item, with connector lines
     * trimmed at both ends and dot images alternating down the list.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<Item> traceList = new ArrayList<>();

        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        public TraceListAdapter(Context context, List<Item> traceList) {
            this.inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }

        @Override
        public int getItemCount() {
            // Zero entries give an empty timeline; the list reference comes straight from the
            // constructor.
            return traceList.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The last row drops its bottom connector so the timeline stops at the final entry;
            // mList and traceList are the same list because LoadData passes mList into the
            // constructor.
            if ( position == mList.size()-1){
                viewHolder.tvBottomLine.setVisibility(View.GONE);

            }
            if (position == 0) {
                // INVISIBLE rather than GONE keeps the top line's space, so the first row's dot
                // stays aligned with the rows below it.
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // Positions are counted from one here: position 0 gives 1 % 2 = 1 and uses
            // meeting_state02, position 1 gives 2 % 2 = 0 and uses meeting_state01, and so on
            // alternately.
            if (((position + 1)) % 2 == 0) {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
            }else
                viewHolder.img_state.setImageResource(R.drawable.meeting_state02);

            viewHolder.bindHolder(traceList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // onCreateViewHolder ignores the view type, so the top row and normal rows inflate the
            // same item_trace layout.
            if (position == 0) return TYPE_TOP;
            else return TYPE_NORMAL;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageCircleView img_head;
            TextView tv_name, tv_commentNum, tv_content;
            ImageView img_photo_01, img_photo_02, img_photo_03;
            ImageView img_state;
            TextView tvTopLine;
            TextView tvBottomLine;
            LinearLayout ll_photo;
            public ViewHolder(View itemView) {
                super(itemView);
                ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
                img_head= (ImageCircleView) itemView.findViewById(R.id.img_head);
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
             * Fills one timeline row: the avatar from the host plus head_pic, title as the name,
             * time in tv_commentNum and message as the body, then the attached image thumbnails.
             */
            public void bindHolder(final Item feedCircleItem) {
                Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+feedCircleItem.head_pic).into(img_head);
                tv_name.setText(feedCircleItem.title);
                tv_commentNum.setText(feedCircleItem.time);
                tv_content.setText(feedCircleItem.message);
                // bill_img empty or null hides the whole photo strip.
                if (TextUtils.isEmpty(feedCircleItem.bill_img)){
                    ll_photo.setVisibility(View.GONE);
                }else{
                    ll_photo.setVisibility(View.VISIBLE);
                    // Paths are joined by '#', so "a.jpg#b.jpg" splits into two parts and fills
                    // the first two slots while the third is hidden.
                    imgStr = feedCircleItem.bill_img.split("#");
                    // Only one to three parts are handled; with more parts none of these branches
                    // change the slots.
                    if (imgStr.length == 1){
                        // Each thumbnail is resized to 50 by 50 pixels before display; the full
                        // picture is only loaded after a tap.
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if (imgStr.length == 2){
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    }else if (imgStr.length == 3){
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[1]).resize(50, 50).into(img_photo_02);
                        Picasso.with(AdjustmentApplyNewDetailActivity.this).load("http://app.example/"+imgStr[2]).resize(50, 50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }
                // keep this item's own images for its click handlers
                final String[] images = imgStr;
                // Each slot opens BigImageActivity with the relative path at its own index and
                // flag "1"; a slot is only visible when that index exists in the split array.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AdjustmentApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url",images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AdjustmentApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url",images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AdjustmentApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url",images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * One entry of the server's users array; fastjson fills these public fields by name, with
     * bill_img holding '#'-separated relative image paths.
     */
    public static class Item {
        public String head_pic,bill_img,message,time,title;
    }
    /**
     * Both are replaced on every successful LoadData and read by onBindViewHolder.
     */
    private TraceListAdapter adapter;
    private List<Item> mList = new ArrayList<>();
    /**
     * Used as the title text of the dialog built in dialogCoinnotEnergy.
     */
    String error = "";

}
