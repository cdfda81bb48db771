/*
 * Shows the detail of one confirmation (转正) application and lets the viewer act on it. onCreate
 * reads the item id and optional workflow ids from the launching Intent, binds the views, then
 * fetches the application with a GET. The response fills the header fields, an approval trace list
 * drawn by the inner adapter, and the controls that depend on status. Fields such as reason,
 * node_name_id, node_name, error, work_id and work_name are written by initData or the load
 * callback and read later by click handlers, so those actions use whatever the last load stored.
 * Withdraw, ignore, and successful edit or approval screens all return RESULT_OK and close this
 * screen, so the caller can refresh.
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
 * Serves as the click listener for the title-bar menu, the warning's cancel and detail buttons,
 * and the approval buttons; onClick dispatches on the view id.
 */
public class PositiveApplyNewDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * rl_warning is made visible only when a rejected application is viewed by its own applicant;
     * ly_cancle hides it again.
     */
    private RelativeLayout rl_warning, rl_warning01;
    private LinearLayout ly_cancle, ly_check_detail;
    private LinearLayout ll_noData, ll_go_change;
    private TextView tv_applyPerson;

    /**
     * item_id keys every request this screen sends; status keeps the last loaded status string;
     * reason caches application_form so it can be passed to the edit screen.
     */
    String item_id = "", userid = "", status = "",reason = "",
            workflow_id = "", workflow_node_userid = "",flag = "";
    /**
     * work_id and work_name are read from the extras "workflow_id" and "workflow_node_userid" only
     * when flag is non-empty. Otherwise they stay "", and the approval and ignore requests send
     * empty values.
     */
    String work_id = "", work_name = "";
    private LinearLayout ly_goback;
    private LinearLayout ly_right;
    private ImageView img_right;
    private TextView title;
    private ImageCircleView img_head;
    private TextView apply_name, tv_apply_time;
    private TextView tv_01, tv_document_no, tv_reason, tv_depart;
    private LinearLayout ly_01;
    private View view_02;
    private ScrollView view_sc;
    private LinearLayout ll_approval;
    /**
     * 获取的错误信息
     */
    String error = "";

    /**
     * The order matters. initData must set item_id before LoadData sends it, and initView must
     * bind every view before the asynchronous callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departure_apply_new_detail);
        initData();
        initView();
        LoadData();
    }

    private void initData() {
        Intent intent = getIntent();
        /**当前条目id*/
        item_id = intent.getStringExtra("item_id");
        /**当前条目的请求人id*/
        userid = intent.getStringExtra("userid");
        // flag controls two things: whether the workflow ids are read below, and, when it equals
        // "0", whether LoadData may show the approval bar.
        flag = getIntent().getStringExtra("flag");
        if(!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("转正申请详情");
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
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        // The layout is activity_departure_apply_new_detail, so the reason caption is overwritten
        // here for this application type.
        tv_01.setText("转正原由:");
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        ly_right.setOnClickListener(this);
        ly_cancle.setOnClickListener(this);
        ly_check_detail.setOnClickListener(this);
        // The edit button forwards the values cached by the last LoadData. If it is pressed before
        // the load returns, they are still "". Request code 200 routes the result through
        // onActivityResult, which closes this screen on RESULT_OK.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("reason", reason);
                intent.putExtra("item_id", item_id);
                intent.putExtra("node_name_id", node_name_id);
                intent.putExtra("node_name", node_name);
                intent.setClass(PositiveApplyNewDetailActivity.this, UpdatePositiveApplyNewActivity.class);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * 弹出框
     */
    private void showPopupWindow(View view) {
        // Builds the title-bar menu as a focusable popup anchored under the tapped view.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.detail_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_02 = (TextView) contentView.findViewById(R.id.tv_02);
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping tv_02 opens the withdraw confirmation and dismisses the popup in the
                // same click.
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // The interceptor returns false, so it never consumes touches and normal popup touch
        // handling still applies.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set so that the focusable popup can be dismissed by touching
        // outside it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // 设置好你那个popupWindow的位置
        popupWindow.showAsDropDown(view, -110, 10);

    }

    /**
     * Fetches the application detail for item_id and binds it into the views. The progress dialog
     * is dismissed in both callbacks, so it never stays up after a reply or a failure.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 5 × 1000 = 5000 ms.
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.office.example/apis/full-member-apply/apply-detail02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(jsonObject)) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // getString throws JSONException when a key is absent. The catch below
                        // then abandons the rest of the binding, so later fields, including status
                        // and error, keep their previous values.
                        if(!"".equals(result.getString("name"))) {
                            apply_name.setText(result.getString("name"));
                        }

                        if(!"".equals(result.getString("created_at"))) {
                            tv_apply_time.setText(result.getString("created_at"));
                        }
                        if(!"".equals(result.getString("head_pic"))) {
                            // head_pic is a relative path and is appended to the host root.
                            Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/"+result.getString("head_pic")).into(img_head);
                        }
                        if(!"".equals(result.getString("depart_name"))) {
                            tv_depart.setText(result.getString("depart_name"));
                        }
                        if (!"".equals(result.getString("application_form"))) {
                            tv_reason.setText(result.getString("application_form"));
                        }
                        // These values are cached even when empty, because the edit button
                        // forwards them whatever they are.
                        reason = result.getString("application_form");
                        node_name_id = result.getString("node_name_id");
                        node_name = result.getString("node_name");
                        // An empty bill_id hides the whole document-number row and its divider
                        // instead of showing a blank number.
                        if("".equals(result.getString("bill_id"))) {
                            ly_01.setVisibility(View.GONE);
                            view_02.setVisibility(View.GONE);
                        } else {
                            tv_document_no.setText(result.getString("bill_id"));
                        }
                        // fastjson maps each object in "users" to Item by its public field names.
                        // mList is replaced, and a new adapter is built around that same list
                        // object. onBindViewHolder relies on this, because it checks mList.size()
                        // while reading traceList.
                        mList = JSON.parseArray(result.getString("users"), Item.class);
                        adapter = new TraceListAdapter(PositiveApplyNewDetailActivity.this, mList);
                        rvTrace.setLayoutManager(new LinearLayoutManager(PositiveApplyNewDetailActivity.this));
                        rvTrace.setAdapter(adapter);
                        status = result.getString("status");
                        // Status codes: "0" is pending, "1" is agreed and "2" is rejected. Any
                        // other value matches no branch and leaves the controls as the layout set
                        // them.
                        if ("0".equals(result.getString("status"))) {
                            // The withdraw menu appears only for the applicant. The check compares
                            // the returned name with the stored user name, not with an id.
                            if (result.getString("name").equals(SharedPrefUtil.getUserName())) {
                                ly_right.setVisibility(View.VISIBLE);
                            } else {
                                ly_right.setVisibility(View.GONE);
                            }
                            tv_applyPerson.setText("审核中");
                            findViewById(R.id.ll_go_change).setVisibility(View.GONE);
                            rl_warning.setVisibility(View.GONE);
                            // The approval bar is shown only when the screen was opened with flag
                            // "0" and the server's is_shenpi_ren is anything other than "0".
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
                        } else if("2".equals(result.getString("status"))) {
                            tv_applyPerson.setText("不同意");
                            ll_approval.setVisibility(View.GONE);
                            // Unlike the pending branch, this branch identifies the applicant by
                            // user id. Only the applicant sees the warning and the change button.
                            if (SharedPrefUtil.getUserID().equals(result.getString("user_id"))) {
                                rl_warning.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
                            }
                        }
                        // error is read last, so any failed getString above leaves it at its
                        // previous value (initially ""), which dialogCoinnotEnergy then shows.
                        error = result.getString("error");
                    } else {
                        // A non-success reply replaces the content with the no-data panel and also
                        // hides the approval bar.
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
                // Transport failures only show a network toast. The screen keeps its layout
                // defaults.
                dlg.dismiss();
                Toast.makeText(PositiveApplyNewDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * The trace list gets a new layout manager and adapter on every successful load.
     */
    private RecyclerView rvTrace;//列表
    private TraceListAdapter adapter;

    /**
     * Holds the approval trace entries. It is reassigned by LoadData and shared by reference with
     * the adapter.
     */
    private List<Item> mList = new ArrayList<>();

    /**
     * adapter
     */
    public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Renders the approval trace as a vertical timeline: a dot per entry, joined by top and
         * bottom line segments.
         */
        private LayoutInflater inflater;
        /**
         * 数据
         */
        private List<Item> traceList = new ArrayList<>();
        /**
         * 第一行（自定义样式）
         */
        private static final int TYPE_TOP = 0;
        /**
         * 中间行
         */
        private static final int TYPE_NORMAL = 1;


        /**
         * Stores the given list reference as the adapter's data, so the caller's list and
         * traceList are the same object.
         */
        public TraceListAdapter(Context context, List<Item> traceList) {
            this.inflater = LayoutInflater.from(context);
            this.traceList = traceList;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both view types inflate the same item_trace layout; the first row differs only
            // through what onBindViewHolder hides.
            return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The last row drops its bottom connector and the first row hides its top one, so the
            // timeline line does not run past either end.
            if (position == mList.size() - 1) {
                //如果是最后一行则隐藏底部灰色线
                viewHolder.tvBottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }

            // The dot alternates with position. Position 0 gives (0+1)%2 = 1, so it uses
            // meeting_state02; position 1 gives 0, so it uses meeting_state01.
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
            // Row 0 reports TYPE_TOP and every other row TYPE_NORMAL.
            if (position == 0) {
                return TYPE_TOP;
            } else {
                return TYPE_NORMAL;
            }
        }

        /**
         * Caches one trace row's views and binds an Item into them, including up to three tappable
         * attachment thumbnails.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * 标题、内容
             */
            TextView tv_name, tv_content;
            /**
             * 顶部竖线
             */
            TextView tvTopLine;
            /**
             * 底部竖线
             */
            TextView tvBottomLine;
            /**
             * 图标点
             */
            ImageView img_state;
            /**
             * Container for the attachment thumbnails; it is hidden when the entry has no
             * bill_img.
             */
            LinearLayout ll_photo;
            ImageCircleView img_head;
            TextView tv_commentNum;
            ImageView img_photo_01, img_photo_02, img_photo_03;
            /**
             * 当前条目的图片
             */
            String[] photos;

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
             * title, time and message go to tv_name, tv_commentNum and tv_content respectively,
             * and head_pic is loaded as a path relative to the host.
             */
            public void bindHolder(Item traceEntity) {
                Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + traceEntity.head_pic).into(img_head);
                tv_name.setText(traceEntity.title);
                tv_commentNum.setText(traceEntity.time);
                tv_content.setText(traceEntity.message);
                if(TextUtils.isEmpty(traceEntity.bill_img)) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);
                    // For example, "a.jpg#b.jpg" splits into two parts, which shows thumbnails one
                    // and two and hides the third. A trailing "#" adds no empty part, because
                    // String.split drops trailing empty strings. imgStr is an activity field that
                    // every bind overwrites; photos keeps this row's own array for the click
                    // handlers.
                    imgStr = traceEntity.bill_img.split("#");
                    photos = imgStr;
                    // Only one to three parts are handled. With four or more, none of these
                    // branches runs, so the thumbnails keep whatever visibility the recycled view
                    // already had.
                    if(imgStr.length == 1) {
                        // Each thumbnail is scaled by Picasso to 50×50 pixels.
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if(imgStr.length == 2) {
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if(imgStr.length == 3) {
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
                        Picasso.with(PositiveApplyNewDetailActivity.this).load("http://app.office.example/" + imgStr[2]).resize(50, 50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }
                // The click handlers read photos at click time and pass BigImageActivity the
                // relative path with flag "1". Each thumbnail opens the part at its own index.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PositiveApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", photos[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PositiveApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", photos[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(PositiveApplyNewDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("url", photos[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }
        }
    }

    //实体数据
    public static class Item {
        //头像
        public String head_pic;
        //标题
        public String title;
        //内容
        public String message;
        //时间
        public String time;
        //单据图片，以#分隔
        public String bill_img;
    }

    /**
     * Asks the user to confirm the withdrawal. The left button just closes the dialog; the right
     * one sends the withdraw request, then closes it.
     */
    private void dialogDetele() {
        View root = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
        Button tv_left = (Button) root.findViewById(R.id.tv_left);
        Button tv_right = (Button) root.findViewById(R.id.tv_right);
        tv_title.setText("确定撤销吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(root);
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
     * Withdraws the application by POSTing item_id to the examine with-draw endpoint. On success
     * it toasts the server message, returns RESULT_OK and closes through ActivityUtil.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", item_id);
        // work_name here is a fixed label naming the kind of application. It is unrelated to the
        // work_name field.
        params.put("work_name", "转正申请");
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(message);
                        // RESULT_OK tells the caller that the application changed.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(PositiveApplyNewDetailActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(PositiveApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();

                try {

                    // responseBody can be null when no reply arrived. new String(null) then throws
                    // a NullPointerException, which is caught, so no toast appears.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    toast(message);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Deletes the application by POSTing item_id under the key "id". On success it toasts the
     * message, returns RESULT_OK and finishes directly.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", item_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office.example/apis/full-member-apply/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        String message = jsonObject.getString("message");
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(PositiveApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    toast(message);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Last split of bill_img from any bound row; it is overwritten on every bind.
     */
    String[] imgStr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave this screen open and unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Request code 200 is shared by the edit screen and both approval screens. Any OK
            // result means the application changed, so this screen passes RESULT_OK on and closes
            // rather than reloading.
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Workflow node values from the last load, forwarded unchanged to the edit screen.
     */
    String node_name_id = "";
    String node_name = "";
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // A single Intent is prepared here and filled only by the approval branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(view);
                break;
            case R.id.ly_cancle:
                rl_warning.setVisibility(View.GONE);
                break;
            case R.id.ly_check_detail:
                dialogCoinnotEnergy();
                break;
            // Disagree and agree open the same opinion screen and differ only in flag: "0" means
            // disagree, "1" means agree. Both pass type "1" and the workflow ids taken from the
            // launching Intent.
            case R.id.tv_disagree:
                /** 不同意*/
                intent.setClass(this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_agree:
                /** 同意*/
                intent.setClass(this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            // Ignoring dismisses the pending approval message for this user and closes the screen
            // on success.
            case R.id.tv_hl:
                /** 忽略当前未审核消息*/
                ignore();
                break;
        }
    }

    /**
     * Sends the ignore request for the current user's workflow node. It finishes with RESULT_OK on
     * success, or toasts the server's error message otherwise.
     */
    private void ignore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // work_user_id takes work_name, which holds the "workflow_node_userid" extra; it is
        // non-empty only when flag was set.
        params.put("work_user_id", work_name);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.office.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    if (JsonUtil.isSuccess(jsonObject)) {
                        toast(message);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(PositiveApplyNewDetailActivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    toast(message);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Shows the server's error text for a rejected application. The right button opens
     * AddPositiveApplyNewActivity to start a new application.
     */
    private void dialogCoinnotEnergy() {
        View root = View.inflate(this, R.layout.dialog_abort_detail, null);
        TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
        // error comes from the last successful load and stays "" if no load has completed yet.
        tv_title.setText(error);
        Button tv_left = (Button) root.findViewById(R.id.tv_left);
        Button tv_right = (Button) root.findViewById(R.id.tv_right);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(root);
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
                ActivityUtil.startActivity(PositiveApplyNewDetailActivity.this, AddPositiveApplyNewActivity.class);
                dialog.cancel();
            }
        });
    }

}
