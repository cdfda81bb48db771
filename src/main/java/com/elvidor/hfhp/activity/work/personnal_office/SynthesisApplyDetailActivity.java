/*
 * Shows the details of one application record, fetched from the server by the item_id this screen
 * was started with. It fills the applicant header, content and document number, and a trace list
 * of processing steps. It then shows or hides the menu, approval bar, rejection warning and edit
 * bar according to the record's status and the current user. initData reads the intent extras.
 * initView binds the views. LoadData fetches the record and stores the title, content, node and
 * co-user values that the edit button later forwards. Withdraw runs from the menu popup through a
 * confirm dialog to revocationData. Any successful action sets RESULT_OK and closes this screen so
 * the caller can react.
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
import android.util.Log;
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
import com.elvidor.hfhp.activity.work.contract.SynthesisApplyActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the title bar menu, the cancel-warning button, the
 * check-detail button and the approval buttons. Each is told apart by view id in onClick.
 */
public class SynthesisApplyDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_applyPerson,tv_apply_time,apply_name;
    private LinearLayout ll_noData,ly_goback,ly_right,ly_cancle,ly_check_detail,ll_approval,ly_01;
    private View view_02;
    private ImageView img_right;
    private ImageCircleView img_head;
    private TextView title,tv_01;
    private ScrollView view_sc;
    /**
     * item_id, userid and flag come from the intent. reason, status, node and title values are
     * filled only once LoadData succeeds. Until then they hold "", so an early tap on edit
     * forwards empty strings.
     */
    String item_id="",userid="",status="",reason="",workflow_id="",workflow_node_userid="",flag="",work_id="",work_name="";
    /**
     * Text from the record's "error" field, shown by dialogCoinnotEnergy; it stays "" if the load
     * fails or throws before that field is read.
     */
    String error="";
    private RelativeLayout rl_warning,rl_warning01;
    private RecyclerView rvTrace;
    /**
     * Replaced wholesale by the parsed "users" array in LoadData; the initial empty list is only a
     * placeholder until then.
     */
    private List<Item> mList = new ArrayList<>();
    private TraceListAdapter adapter;
    /**
     * Node id and name of the current workflow step, copied from the record and forwarded
     * unchanged to the edit screen.
     */
    String node_name_id="",node_name="";
    private String tit="";
    private LinearLayout ll_go_change;
    private TextView tv_document_no,tv_reason,tv_depart;
    /**
     * Overwritten only when other_users is not blank, so they keep "" for records without
     * co-users.
     */
    private String IDs = "", names = "";
    /**
     * Shared by every trace row; each bind with a non-empty bill_img overwrites it with that row's
     * split image paths.
     */
    String[] imgStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_apply_new_detail);
        initData();
        initView();
        LoadData();
    }

    /**
     * The workflow extras are read only when flag is non-empty. Otherwise work_id and work_name
     * stay "", and the approval screens and ignore() receive empty values.
     */
    private void initData() {
        item_id=getIntent().getStringExtra("item_id");
        userid=getIntent().getStringExtra("userid");
        flag=getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag)){
            // work_name holds the workflow_node_userid extra, not a name; ignore() sends it as
            // work_user_id.
            work_id=getIntent().getStringExtra("workflow_id");
            work_name=getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * Binds the views and wires the listeners. The menu and the status-dependent bars keep their
     * layout defaults until LoadData decides their visibility.
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("综合申请详情");
        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        view_sc=(ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        rl_warning01=(RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning=(RelativeLayout) findViewById(R.id.rl_warning);
        ly_cancle=(LinearLayout)findViewById(R.id.ly_cancle);
        ly_check_detail=(LinearLayout)findViewById(R.id.ly_check_detail);
        rvTrace=(RecyclerView) findViewById(R.id.rvTrace);
        ly_01=(LinearLayout)findViewById(R.id.ll);
        view_02=findViewById(R.id.view_02);
        tv_document_no=(TextView) findViewById(R.id.tv_document_no);
        tv_reason=(TextView) findViewById(R.id.tv_reason);
        tv_depart=(TextView)findViewById(R.id.tv_depart);
        tv_01=(TextView)findViewById(R.id.tv_01);
        tv_01.setText("申请内容:");
        ll_approval=(LinearLayout)findViewById(R.id.ll_approval);
        ly_right.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        // Forwards the values captured by LoadData to the edit screen. Request code 200 is handled
        // in onActivityResult, which closes this screen when the edit returns OK.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("reason", reason);
                intent.putExtra("title", tit);
                intent.putExtra("item_id", item_id);
                intent.putExtra("node_name_id",node_name_id);
                intent.putExtra("node_name",node_name);
                intent.putExtra("IDs",IDs);
                intent.putExtra("names",names);
                intent.setClass(SynthesisApplyDetailActivity.this, EditApplyActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }
    /**
     * Opens the menu popup anchored under the title bar button. Its only wired entry, tv_02, opens
     * the withdraw confirmation and then dismisses the popup.
     */
    private void showPopupWindow(View v) {
        View viewNew= LayoutInflater.from(SynthesisApplyDetailActivity.this)
                .inflate(R.layout.detail_dialog,null);
        Intent intent =new Intent();
        // The final true makes the popup focusable, so it takes key input such as back while
        // shown.
        final PopupWindow popupWindow=new PopupWindow(viewNew,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
        TextView tv02 = (TextView) viewNew.findViewById(R.id.tv_02);
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal handling instead of
        // consuming it here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set so the popup can be dismissed by touching outside it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Offsets are in pixels from the anchor's bottom-left corner: 110 to the left and 10 down.
        popupWindow.showAsDropDown(v, -110, 10);
    }
    /**
     * Fetches the record with a GET carrying the user, company and item id, using a 5-second
     * timeout. Both callbacks dismiss the progress dialog first, so it never outlives the request.
     */
    private void LoadData(){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.office.example/apis/other-apply/apply-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // getString throws when a key is missing, which jumps to the catch below.
                    // Views set before that point keep their new values and later ones keep their
                    // defaults.
                    final JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        JSONObject object = json.getJSONObject("result");
                        Log.i("ccc", object.toString() + "");
                        // Each empty check leaves the layout's default text in place rather than
                        // blanking it.
                        if (!"".equals(object.getString("name"))) {
                            apply_name.setText(object.getString("name"));
                        }
                        if (!"".equals(object.getString("created_at"))) {
                            tv_apply_time.setText(object.getString("created_at"));
                        }
                        if (!"".equals(object.getString("head_pic"))) {
                            // head_pic is a relative path appended to the server base; the default
                            // image stands in both while loading and on error.
                            Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + object.getString("head_pic"))
                                    .placeholder(R.drawable.img_def)
                                    .error(R.drawable.img_def)
                                    .into(img_head);
                        }
                        if (!"".equals(object.getString("title"))) {
                            tv_depart.setText(object.getString("title"));
                        }
                        if (StringUtils.notBlank(object.getString("other_users"))) {
                            IDs = object.getString("other_users");
                            names = object.getString("other_names");
                        }
                        // tit and reason are stored even when empty, unlike the displayed text,
                        // because the edit screen receives them as-is.
                        tit=object.getString("title");

                        if (!"".equals(object.getString("content"))) {
                            tv_reason.setText(object.getString("content"));
                        }
                        reason=object.getString("content");
                        node_name_id=object.getString("node_name_id");
                        node_name=object.getString("node_name");
                        // An empty bill_id hides both the document-number row and its divider;
                        // otherwise the number is shown.
                        if ("".equals(object.getString("bill_id"))){
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        }else {
                            tv_document_no.setText(object.getString("bill_id"));
                        }
                        // fastjson maps each element of "users" onto Item by field name. A new
                        // adapter is built on every load, so the list always reflects the latest
                        // response.
                        mList=JSON.parseArray(object.getString("users"),Item.class);
                        adapter = new TraceListAdapter(SynthesisApplyDetailActivity.this,mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(SynthesisApplyDetailActivity.this));
                        rvTrace.setAdapter(adapter);
                        status = object.getString("status");

                        // Status "0" means pending. The menu (withdraw) appears only when the
                        // record's name equals the stored user name. Status "1" hides all actions.
                        // Status "2" shows the warning and edit bar only to the submitter, matched
                        // by user id. Any other status leaves these views at their layout
                        // defaults.
                        if ("0".equals(object.getString("status"))) {
                            if ((object.getString("name")).equals(SharedPrefUtil.getUserName())){
                                ly_right.setVisibility(View.VISIBLE);
                            }else {
                                ly_right.setVisibility(View.GONE);
                            }
                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                            // The approval bar can appear only when the screen was opened with
                            // flag "0" and the server marks this user as an approver. A null flag
                            // fails the equals check, so the bar is left untouched.
                            if ("0".equals(flag)){
                                if ("0".equals(object.getString("is_shenpi_ren"))){
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                }else {
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                                }
                            }
                        } else if("1".equals(object.getString("status"))) {
                            tv_applyPerson.setText("已同意");
                            ll_approval.setVisibility(View.GONE);
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                        } else if ("2".equals(object.getString("status"))) {
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);
                            // Example: status "2" with user_id equal to the logged-in id makes
                            // rl_warning and ll_go_change visible; for anyone else both keep their
                            // layout defaults.
                            if(SharedPrefUtil.getUserID().equals(object.getString("user_id"))) {
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }
                        error = object.getString("error");
                    } else {
                        // A non-success reply swaps the content and approval bar for the no-data
                        // view.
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
                // A transport failure only shows a network toast; the screen stays as laid out,
                // with no retry.
                dlg.dismiss();
                Toast.makeText(SynthesisApplyDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the withdraw confirmation. The left button just closes it. The right button starts
     * revocationData and closes the dialog at once, and the request carries on with its own
     * progress dialog.
     */
    private void dialogDetele() {
        View views = View.inflate(SynthesisApplyDetailActivity.this, R.layout.dialog_del, null);
        TextView tt = (TextView) views.findViewById(R.id.tv_title);
        final Button tv01 = (Button) views.findViewById(R.id.tv_left);
        final Button tv02 = (Button) views.findViewById(R.id.tv_right);
        tt.setText("确定撤销吗");
        final Dialog dialog = new Dialog(SynthesisApplyDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(views);
        dialog.show();
        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revocationData();
                dialog.cancel();
            }
        });
    }

    /*撤销*/
    private void revocationData() {
        // POSTs a withdraw for this item with a fixed work_name label. On success it toasts the
        // server message, sets RESULT_OK and closes the screen.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "综合申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(bytes));
                    // message is read before the success check, so a reply without it throws and
                    // neither branch runs.
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(SynthesisApplyDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(SynthesisApplyDetailActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // Error replies are expected to carry a JSON message. Anything else lands in
                    // the catch, and nothing is shown.
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*删除*/
    private void deleteData() {
        // Sends the item id under the key "id" rather than "item_id", and closes with plain
        // finish() on success.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.office.example/apis/other-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(bytes));
                    // Here message is read only inside the success branch, so an error reply
                    // without it still reaches toastWrongMsg.
                    if (JsonUtil.isSuccess(json)) {
                        String msg = json.getString("message");
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(SynthesisApplyDetailActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回OK
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK, null);
                    ActivityUtil.finish(this);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click, but only the agree and disagree cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            // Shows the record's error text in a dialog that can lead to a new application.
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
            case R.id.tv_agree:
                // Agree and disagree open the same opinion screen and differ only in flag, "1"
                // versus "0". Both send type "1" and the workflow values from initData.
                intent.setClass(this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:
                intent.setClass(this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_hl:
                ignore();
                break;
        }
    }
    /*忽略审核接口*/
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    if (JsonUtil.isSuccess(json)) {
                        toast(msg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(SynthesisApplyDetailActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the stored error text. The tv_left button, held in tvRight, only closes the dialog.
     * The tv_right button, held in tvLeft, opens the new-application screen and then closes the
     * dialog, leaving this screen open underneath.
     */
    private void dialogCoinnotEnergy() {
        View viewNew = View.inflate(SynthesisApplyDetailActivity.this, R.layout.dialog_abort_detail, null);
        TextView tiv = (TextView) viewNew.findViewById(R.id.tv_title);
        tiv.setText(error);
        Button tvRight = (Button) viewNew.findViewById(R.id.tv_left);
        Button tvLeft = (Button) viewNew.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(SynthesisApplyDetailActivity.this, R.style.friend_dialog);
        dialog.setContentView(viewNew);
        dialog.show();
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startActivity(SynthesisApplyDetailActivity.this, SynthesisApplyActivity.class);
                dialog.cancel();
            }
        });
    }

    //item
    public static class Item {
        /**
         * Filled by fastjson from the "users" array. bill_img holds relative image paths joined by
         * '#'.
         */
        public String head_pic, title, time, message, bill_img;
    }

    /**
     * Renders the trace entries as a vertical timeline, one row per Item, with connector lines and
     * alternating dot images.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getItemViewType returns these codes, but onCreateViewHolder ignores viewType and
         * inflates item_trace for every row.
         */
        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        private LayoutInflater inflater;
        private List<Item> traceList = new ArrayList<>();

        /**
         * Keeps the given list itself, so it is the same object as the activity's mList at
         * construction time.
         */
        public TraceListAdapter(Context context, List<Item> mList) {
            this.inflater = LayoutInflater.from(context);
            this.traceList = mList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder)holder;
            // The size check reads the outer mList, which is the list this adapter was built with.
            if (position == mList.size() - 1) {
                vh.tvBottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                vh.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // Alternates the dot image by position: position 0 gives (0+1)%2 = 1, so it gets
            // state02; position 1 gives 0, so it gets state01.
            if ((position + 1) % 2 == 0) {
                vh.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                vh.img_state.setImageResource(R.drawable.meeting_state02);
            }
            vh.bindHolder(traceList.get(position));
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
        public int getItemCount() {
            return this.traceList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageCircleView img_head;
            TextView tv_name, tv_commentNum, tv_content, tvTopLine, tvBottomLine;
            ImageView img_state, img_photo_01, img_photo_02, img_photo_03;
            LinearLayout ll_photo;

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
             * Loads the avatar and text, then shows up to three attachment thumbnails from
             * bill_img. Example: "a.jpg#b.jpg" splits into 2 paths, so photos 1 and 2 load at
             * 50x50 and photo 3 is hidden. An empty bill_img hides the whole photo row. More than
             * three paths match no branch, and the thumbnails keep their previous visibility.
             */
            public void bindHolder(Item item) {
                Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + item.head_pic)
                        .placeholder(R.drawable.img_def)
                        .error(R.drawable.img_def)
                        .into(img_head);
                tv_name.setText(item.title);
                tv_commentNum.setText(item.time);
                tv_content.setText(item.message);
                if (TextUtils.isEmpty(item.bill_img)) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    imgStr = item.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 3) {
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        Picasso.with(SynthesisApplyDetailActivity.this).load("http://app.office.example/" + imgStr[2])
                                .resize(50, 50)
                                .into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }
                // images of this item, so clicks don't open another item's pictures
                final String[] images = imgStr;
                // Each thumbnail opens the full-size viewer with the relative path of its own slot
                // (index 0, 1 or 2) and flag "1"; the viewer receives the path without the server
                // base.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SynthesisApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SynthesisApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SynthesisApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
