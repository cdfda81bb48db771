/*
 * Loads one departure application from the server by its item id and shows the applicant,
 * department, reason, document number and review status, plus a timeline of review steps in a
 * RecyclerView. onCreate reads the intent extras, binds the views, then starts the load, whose
 * callback fills the views and stores node_name_id, node_name, reason and error in fields that
 * later click handlers read. Which buttons appear depends on the status code, whether the current
 * user is the applicant, and whether the server marks them as a reviewer. Withdrawing, correcting,
 * approving or ignoring all end with setResult(RESULT_OK) and closing this screen, so the caller
 * can refresh.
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

//离职申请详情
public class DepartureApplyNewApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ly_right is the title-bar menu that opens the withdraw popup; the load callback shows it
     * only to the applicant while the application is under review.
     */
    private LinearLayout ly_goback, ly_right;//返回键
    private TextView title;
    private ImageView img_right;
    private ImageCircleView img_head;//头像
    private TextView apply_name;//申请人姓名
    private TextView tv_apply_time;//申请时间
    private ScrollView view_sc;//整体布局
    private LinearLayout ll_noData;//暂无数据
    private LinearLayout ly_01;//套印编号
    private View view_02;
    private TextView tv_document_no;//套印编号详情
    private TextView tv_applyPerson;//审核状态
    private RelativeLayout rl_warning01, rl_warning;
    private LinearLayout ly_cancle;//右侧取消按钮

    /**
     * A new adapter is created on each successful load, replacing any earlier one.
     */
    private TraceListAdapter adapter;
    /**
     * Sent as "item_id" to the detail and withdraw endpoints and as "id" to the delete endpoint,
     * so every request concerns this one application.
     */
    String item_id = "";
    String userid = "";
    private LinearLayout ly_check_detail;//查看详情
    private RecyclerView rvTrace;
    private TextView tv_reason;//离职原因
    private LinearLayout ll_approval;//同不同意按钮布局
    private TextView tv_depart;//部门
    private LinearLayout ll_go_change;//修正按钮以及布局
    String status = "";
    String reason = "";//离职原因
    /**
     * Any non-empty value makes initData read the workflow extras; only the value "0" makes the
     * load callback decide whether to show the approval buttons.
     */
    String flag = "";
    String work_id = "";//流程节点id
    /**
     * Passed to the opinion screen as work_name and sent by ignore() as work_user_id.
     */
    String work_name = "";//流程节点用户id

    /**
     * The load replaces this list with the parsed "users" array. The adapter receives the same
     * list, and its last-row check reads this field.
     */
    private List<Item> mList = new ArrayList<>();
    /**
     * Both node values come from the load response and are forwarded to the correction screen;
     * they stay empty until a load succeeds.
     */
    String node_name_id = "";//流程节点id
    String node_name = "";//节点名字
    /**
     * Server-supplied text that dialogCoinnotEnergy shows as the dialog title; empty until the
     * load callback runs.
     */
    String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before LoadData because the request sends item_id, and initView must
        // run before it because the response callback writes into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_apply_new_detail);
        initData();
        initView();

        LoadData();

    }

    /**
     * getStringExtra returns null for an absent extra, so item_id, userid and flag can be null
     * here rather than the "" they start with.
     */
    private void initData() {
        Intent intent = getIntent();
        item_id = intent.getStringExtra("item_id");
        userid = intent.getStringExtra("userid");
        flag = intent.getStringExtra("flag");
        // Without a flag the workflow ids keep their empty defaults, and the agree, disagree and
        // ignore actions then send empty strings.
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");//流程节点id
            work_name = getIntent().getStringExtra("workflow_node_userid");//流程节点用户id

        }
    }

    /**
     * Binds every view once; the load callback later shows or hides these same views according to
     * the response.
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);


        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("离职申请详情");

        ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);

        img_head = (ImageCircleView) findViewById(R.id.img_icon);
        apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);

        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        ly_01 = (LinearLayout) findViewById(R.id.ll);
        view_02 = findViewById(R.id.view_02);
        tv_document_no = (TextView) findViewById(R.id.tv_document_no);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);

        rl_warning01 = (RelativeLayout) findViewById(R.id.rl_warning01);
        rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);

        ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);

        ly_check_detail = (LinearLayout) findViewById(R.id.ly_check_detail);
        rvTrace = (RecyclerView) findViewById(R.id.rvTrace);

        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_depart = (TextView) findViewById(R.id.tv_depart);

        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

        ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);

        // These four views route through the shared onClick switch; the correction text below gets
        // its own listener.
        ly_right.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        ll_go_change.setOnClickListener(this);
        //修正
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras come from fields set by the load callback, so tapping before the
                // response arrives sends the empty defaults.
                Intent intent = new Intent();
                intent.putExtra("item_id", item_id);
                intent.putExtra("reason", reason);
                intent.putExtra("node_name_id", node_name_id);
                intent.putExtra("node_name", node_name);
                intent.setClass(DepartureApplyNewApplyDetailActivity.this, UpdataDepartureApplyNewActivity.class);
                // Request code 200 is shared with the agree and disagree screens; onActivityResult
                // treats every RESULT_OK under it the same way.
                startActivityForResult(intent, 200);
            }
        });


    }


    //右上角弹窗
    private void showPopupWindow(View anchor) {
        // Builds the title-bar menu. The fourth constructor argument makes the popup focusable,
        // and it is shown below the anchor, offset 110 px left and 10 px down.
        View popupView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The menu's tv_02 entry opens the withdraw confirmation and then dismisses the popup, so
        // the dialog stays on screen alone.
        TextView tv_02 = (TextView) popupView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views instead of being consumed
        // here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(anchor, -110, 10);
    }

    /**
     * Fetches the application detail with a 5000 ms timeout while a progress dialog covers the
     * screen; both callbacks dismiss that dialog first.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/leave-office-apply/apply-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // JSONObject.getString throws when a key is absent, so one missing key jumps
                    // to the catch: views set before it keep their new values and every later
                    // field keeps its old value.
                    JSONObject dataObj = new JSONObject(new String(responseBody));
                    boolean res = JsonUtil.isSuccess(dataObj);
                    if (res) {
                        JSONObject dataObj02 = dataObj.getJSONObject("result");

                        // Each text is set only when the server value is non-empty; otherwise the
                        // layout's own text stays.
                        if (!"".equals(dataObj02.getString("name"))) {
                            apply_name.setText(dataObj02.getString("name"));
                        }
                        if (!"".equals(dataObj02.getString("created_at"))) {
                            tv_apply_time.setText(dataObj02.getString("created_at"));
                        }
                        if (!"".equals(dataObj02.getString("head_pic"))) {
                            // head_pic is a relative path appended to the server base address
                            // before Picasso loads it into the round avatar.
                            Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + dataObj02.getString("head_pic")).into(img_head);
                        }

                        if (!"".equals(dataObj02.getString("depart_name"))) {
                            tv_depart.setText(dataObj02.getString("depart_name"));
                        }

                        if (!"".equals(dataObj02.getString("application_form"))) {
                            tv_reason.setText(dataObj02.getString("application_form"));
                        }
                        node_name_id = dataObj02.getString("node_name_id");
                        node_name = dataObj02.getString("node_name");

                        // An empty bill_id hides both the document-number row and the divider
                        // below it; a non-empty one is shown as text.
                        if ("".equals(dataObj02.getString("bill_id"))) {
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        } else {
                            tv_document_no.setText(dataObj02.getString("bill_id"));

                        }


                        // fastjson maps each element of the "users" array onto Item by matching
                        // field names, and the RecyclerView gets a fresh linear layout manager and
                        // adapter.
                        mList = JSON.parseArray(dataObj02.getString("users"), Item.class);
                        adapter = new TraceListAdapter(DepartureApplyNewApplyDetailActivity.this, mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(DepartureApplyNewApplyDetailActivity.this));
                        rvTrace.setAdapter(adapter);

                        status = dataObj02.getString("status");

                        // Status "0" shows the menu when the server's name equals the stored user
                        // name, for example both "Zhang San". The status "2" branch compares user
                        // ids instead.
                        if ("0".equals(dataObj02.getString("status"))) {//审核中

                            if (dataObj02.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);
                            } else {
                                ly_right.setVisibility(View.GONE);
                            }

                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);//审核中不显示修正按钮以及布局

                            //是否显示提示信息
                            rl_warning.setVisibility(View.GONE);

                            // The approval row is changed only when flag is "0"; for any other
                            // flag it keeps the layout's default visibility.
                            if ("0".equals(flag)) {
                                // An is_shenpi_ren value of "0" hides the approval row; any other
                                // value shows it together with the view whose id is v.
                                if ("0".equals(dataObj02.getString("is_shenpi_ren"))) {//不是审批人，不显示同不同意按钮
                                    findViewById(R.id.ll_approval).setVisibility(View.GONE);
                                } else {//是审批人显示同不同意按钮
                                    findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                                    findViewById(R.id.v).setVisibility(View.VISIBLE);
                                }
                            }


                        } else if ("1".equals(dataObj02.getString("status"))) {//已同意
                            tv_applyPerson.setText("已同意");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);//已同意不显示修正按钮以及布局
                            ll_approval.setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);

                        } else if ("2".equals(dataObj02.getString("status"))) {//未同意
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);//未同意不显示同不同意按钮

                            // Only when the stored user id matches the applicant's user_id are the
                            // correction row and the warning shown; other viewers keep the layout
                            // defaults.
                            if (SharedPrefUtil.getUserID().equals(dataObj02.getString("user_id"))) {//申请人显示修正按钮以及布局以及提示信息
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                                rl_warning.setVisibility(View.VISIBLE);
                            }

                        }
                        // reason repeats application_form so the correction screen can prefill it;
                        // error becomes the title of the check-detail dialog.
                        error = dataObj02.getString("error");
                        reason = dataObj02.getString("application_form");

                    } else {
                        // When the server reports failure, the content and approval rows are
                        // hidden and the empty-data placeholder is shown.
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
                // On network failure only a toast appears; the views keep their inflated state and
                // no retry is made.
                Toast.makeText(DepartureApplyNewApplyDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirmation dialog for withdrawing: the left button only closes it, and the right button
     * starts revocationData and then closes it.
     */
    private void dialogDetele() {
        final View view = View.inflate(this, R.layout.dialog_del, null);//外部定义的View用于设置监听事件
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);//标题
        Button tv_left = (Button) view.findViewById(R.id.tv_left);//左边按钮
        Button tv_right = (Button) view.findViewById(R.id.tv_right);//右边按钮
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
     * Posts a withdraw request naming this item and the fixed work label "离职申请"; on success it
     * shows the server message, sets RESULT_OK and closes through ActivityUtil.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        params.put("work_name", "离职申请");

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject dataObj = new JSONObject(new String(responseBody));
                    // message is read before the success check, so a response without it throws
                    // into the catch and neither branch runs.
                    String message = dataObj.getString("message");
                    boolean respon = JsonUtil.isSuccess(dataObj);
                    if (respon) {
                        toast(message);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(DepartureApplyNewApplyDetailActivity.this);

                    } else {
                        JsonUtil.toastWrongMsg(DepartureApplyNewApplyDetailActivity.this, dataObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // On failure the response body is parsed for a message; a null or non-JSON
                    // body ends in the catch and nothing is shown.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String mess = obj.getString("message");
                    toast(mess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts a delete request keyed by "id"; on success it sets RESULT_OK before finish so the
     * caller sees the result.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/leave-office-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject dataObj = new JSONObject(new String(responseBody));
                    boolean respon = JsonUtil.isSuccess(dataObj);
                    if (respon) {
                        setResult(RESULT_OK);
                        String message = dataObj.getString("message");
                        toast(message);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(DepartureApplyNewApplyDetailActivity.this, dataObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String mess = obj.getString("message");
                    toast(mess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Handles RESULT_OK from the correction screen and both opinion screens under code 200 by
     * passing RESULT_OK upward and closing; any other result code leaves this screen open with its
     * old data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(DepartureApplyNewApplyDetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built for every click, but only the agree and disagree branches use
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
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
            // Agree and disagree open the same opinion screen with type "1"; they differ only in
            // flag, "1" for agree and "0" for disagree, and both pass the workflow ids from
            // initData.
            case R.id.tv_agree:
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
            default:
                break;
        }
    }

    //忽略
    private void ignore() {
        // Posts the ignore request for the current user and company with work_name as
        // work_user_id; on success it shows the server message, sets RESULT_OK and finishes.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject dataObj = new JSONObject(new String(responseBody));
                    String message = dataObj.getString("message");
                    boolean respon = JsonUtil.isSuccess(dataObj);
                    if (respon) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(DepartureApplyNewApplyDetailActivity.this, dataObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String mess = obj.getString("message");
                    toast(mess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the server-supplied error text as the dialog title; the right button opens the
     * new-application screen and then closes the dialog.
     */
    private void dialogCoinnotEnergy() {
        final View view = View.inflate(this, R.layout.dialog_abort_detail, null);//外部定义的View用于设置监听事件
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);//标题
        Button tv_left = (Button) view.findViewById(R.id.tv_left);//左边按钮
        Button tv_right = (Button) view.findViewById(R.id.tv_right);//右边按钮
        tv_title.setText(this.error);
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
                ActivityUtil.startActivity(DepartureApplyNewApplyDetailActivity.this, AddDepartureApplyNewActivity.class);
                dialog.cancel();

            }
        });

    }

    /**
     * One review step from the "users" array; bill_img holds image paths separated by '#', and
     * bindHolder shows at most three of them.
     */
    public static class Item {
        public String head_pic;
        public String title;
        public String time;
        public String message;
        public String bill_img;
    }

    /**
     * Draws the review timeline. getItemViewType reports a top type for row 0, but
     * onCreateViewHolder ignores the type and inflates the same row layout for every row.
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Item> traceList = new ArrayList<>();
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list reference rather than a copy, so it holds the same list the
         * activity stored in mList.
         */
        public TraceListAdapter(Context context, List<Item> list) {
            inflater = LayoutInflater.from(context);
            traceList = list;
        }

        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            viewHolder = new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // The last row hides its bottom connector line, and row 0 makes its top connector
            // INVISIBLE so the row keeps its spacing.
            if (position == mList.size() - 1)
                viewHolder.tvBottomLine.setVisibility(View.GONE);
            if (position == 0)
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);

            // Dots alternate by position: row 0 gives (0+1)%2 = 1 and uses meeting_state02, row 1
            // gives 2%2 = 0 and uses meeting_state01.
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
            return position == 0 ? TYPE_TOP : TYPE_NORMAL;
        }

        /**
         * Holds one timeline row's views; bindHolder fills them from an Item and attaches
         * thumbnail click handlers.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tv_name;
            TextView tv_commentNum;
            TextView tv_content;

            ImageCircleView img_head;
            ImageView img_state;
            ImageView img_photo_01;
            ImageView img_photo_02;
            ImageView img_photo_03;
            LinearLayout ll_photo;

            TextView tvTopLine, tvBottomLine;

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
             * The avatar path is appended to the server base address as it stands, even when
             * head_pic is null or empty.
             */
            public void bindHolder(final Item item) {
                Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + item.head_pic).into(img_head);

                tv_name.setText(item.title);
                tv_commentNum.setText(item.time);
                tv_content.setText(item.message);

                // TextUtils.isEmpty is true for both null and "", so rows without images hide the
                // whole photo strip.
                if (TextUtils.isEmpty(item.bill_img)) {//没有图片
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // Splits on '#': "a.jpg#b.jpg" gives length 2, which loads two 50x50
                    // thumbnails and hides the third. Four or more parts match no branch, so the
                    // thumbnails keep their earlier state.
                    imgStr = item.bill_img.split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {
                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);

                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 3) {
                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[0])
                                .resize(50, 50)
                                .into(img_photo_01);
                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[1])
                                .resize(50, 50)
                                .into(img_photo_02);
                        Picasso.with(DepartureApplyNewApplyDetailActivity.this).load("http://app.example/" + imgStr[2])
                                .resize(50, 50)
                                .into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 每一行保留自己的图片列表，点击时打开本行的图片
                final String[] images = imgStr;
                // images captures whatever array imgStr refers to at bind time; imgStr is
                // reassigned only in the non-empty branch above, and each tap sends the raw
                // relative path with flag "1" to the full-size image screen.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DepartureApplyNewApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DepartureApplyNewApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DepartureApplyNewApplyDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", images[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * A single field on the activity that every holder's bindHolder writes and then copies into
     * its click handlers.
     */
    String[] imgStr;
}
