/*
 * Shows one car-borrowing application, loaded by the item id passed in the starting intent, and
 * offers the actions allowed for the current user. onCreate reads the extras, binds views, then
 * initEvent starts loadData. Its callback hands the server's result object to setData, which
 * stores several fields, fills the views, shows or hides panels by status, flag and is_shenpi_ren,
 * and attaches the adapter for the approval trail. onClick reads the fields setData stored to
 * start the approval, edit and car detail screens. onActivityResult then either finishes with
 * RESULT_OK (request 200) or reloads (request 300). Withdrawal and ignore run as separate async
 * requests that close the screen on success.
 */
package com.elvidor.hfhp.activity.work.car_manager;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CarBorrowBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONObject;

public class CarApplayDetialActivity extends BaseActivity {

    /**
     * imgStr is overwritten by ViewHolder.bindHolder each time a row that has images is bound, so
     * it always reflects the most recently bound row, not a particular one.
     */
    String[] imgStr, photoStr;
    /**
     * ButterKnife fills these non-private fields through the binder when onCreate calls
     * ButterKnife.bind. They are null before that call and after unbind.
     */
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_warning)
    TextView mTvWarning;
    @Bind(R.id.ly_cancle)
    LinearLayout mLyCancle;
    @Bind(R.id.rl_warning)
    RelativeLayout mRlWarning;
    @Bind(R.id.tv_warning_01)
    TextView mTvWarning01;
    @Bind(R.id.ly_check_detail)
    LinearLayout mLyCheckDetail;
    @Bind(R.id.rl_warning01)
    RelativeLayout mRlWarning01;
    @Bind(R.id.img_head)
    ImageCircleView mImgHead;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_type)
    TextView mTvType;


    @Bind(R.id.tv_seek_detial)
    TextView mTvSeekDetial;


    @Bind(R.id.tv_borrow_time)
    TextView mTvBorrowTime;

    @Bind(R.id.img_01)
    ImageView mImg01;
    @Bind(R.id.tv_01)
    TextView mTv01;
    @Bind(R.id.rl_01)
    RelativeLayout mRl01;
    @Bind(R.id.img_02)
    ImageView mImg02;
    @Bind(R.id.tv_02)
    TextView mTv02;
    @Bind(R.id.rl_02)
    RelativeLayout mRl02;
    @Bind(R.id.img_03)
    ImageView mImg03;
    @Bind(R.id.tv_03)
    TextView mTv03;
    @Bind(R.id.rl_03)
    RelativeLayout mRl03;
    @Bind(R.id.ll_photo)
    LinearLayout mLlPhoto;
    @Bind(R.id.tv_comeby)
    TextView mTvComeby;
    @Bind(R.id.ll_time02)
    LinearLayout mLlTime02;
    @Bind(R.id.tv_use)
    TextView mTvUse;
    @Bind(R.id.ll_use)
    LinearLayout mLlUse;
    @Bind(R.id.view_02)
    View mView02;
    @Bind(R.id.tv_document_id)
    TextView mTvDocumentId;
    @Bind(R.id.ly_01)
    LinearLayout mLy01;
    @Bind(R.id.tv_applyPerson)
    TextView mTvApplyPerson;
    @Bind(R.id.rvTrace)
    RecyclerView mRvTrace;
    @Bind(R.id.view_sc)
    ScrollView mViewSc;
    @Bind(R.id.tv_agree)
    Button mTvAgree;
    @Bind(R.id.tv_disagree)
    Button mTvDisagree;
    @Bind(R.id.ll_approval)
    LinearLayout ll_approval;
    @Bind(R.id.tv_change)
    Button mTvChange;
    @Bind(R.id.ll_go_change)
    LinearLayout mLlGoChange;
    @Bind(R.id.ll_noData)
    LinearLayout mLlNoData;

    @Bind(R.id.titlebar_left_Img)
    ImageView titlebarLeftImg;
    @Bind(R.id.titlebar_left_Txt)
    TextView titlebarLeftTxt;
    @Bind(R.id.titlebar_Imgdown)
    ImageView titlebarImgdown;
    @Bind(R.id.titlebar_ll)
    LinearLayout titlebarLl;
    @Bind(R.id.titlebar_right_Img)
    ImageView titlebarRightImg;
    @Bind(R.id.titlebar_right_ll)
    LinearLayout titlebarRightLl;
    @Bind(R.id.titlebar_right_Txt)
    TextView titlebarRightTxt;

    /**
     * Comes from the item_id extra and is sent as the id or item_id parameter by the load, delete
     * and withdraw requests, and as itemID to the edit screen.
     */
    String mId = "";
    /**
     * Both stay empty unless the flag extra is present. work_name holds the workflow_node_userid
     * extra and is passed to the approval screen and to the ignore request.
     */
    String work_id = "", work_name = "";
    /**
     * Comes from the userid extra and is sent only with the detail request, as work_user_id.
     */
    String work_user_id = "";
    /**
     * Set by setData from the server's status field; "0", "1" and "5" pick the first two branches
     * there, and any other value takes the third.
     */
    String status = "";
    /**
     * When it equals "0", the approve and disagree bar is shown at start, and setData may hide it
     * again. Any other value, or a missing extra, keeps the bar hidden.
     */
    String flag = "";

    /**
     * ButterKnife.bind must run after setContentView and before initEvent, because initEvent and
     * the load callback use the bound views. The extras must be read before initEvent, because
     * loadData sends mId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_applay);
        ButterKnife.bind(this);
        mId = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(flag)) {
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
        initEvent();
    }


    /**
     * loadData is asynchronous, so the title, back button and menu icon are set before any
     * response arrives. The approval bar visibility chosen here is only the starting state, which
     * setData refines.
     */
    private void initEvent() {
        loadData();
        mTitlebarTitle.setText("车辆借用详情");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        titlebarRightImg.setImageResource(R.drawable.menu);
        if ("0".equals(flag)) {
            ll_approval.setVisibility(View.VISIBLE);
        } else {
            ll_approval.setVisibility(View.GONE);
        }


    }

    /**
     * Inflates the detail_dialog layout as a focusable popup and wires only its tv_02 entry. That
     * entry dismisses the popup and opens the withdraw confirmation.
     */
    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        TextView textView = ((TextView) view.findViewById(R.id.tv_02));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                dialogDetele();
            }
        });

        // Returning false lets each touch continue to the popup's own handling, which is what
        // dismisses it on a touch outside.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set because, on older Android versions, a PopupWindow with none
        // does not dismiss on an outside touch. The offsets shift the popup 110 pixels left and 10
        // down from the anchor.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        popupWindow.showAsDropDown(v, -110, 10);
    }

    /**
     * Sends a GET with the application id, the car id and the stored company and user ids. mChe_id
     * is only filled by setData, so it is null before the first load succeeds. On a success body
     * it toasts the message, sets RESULT_OK and finishes. A failed success check shows the
     * server's error instead.
     */
    private void deleteData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", mId);
        params.put("car_id", mChe_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());

        // The dialog is dismissed at the start of both callbacks, so it closes whether the request
        // succeeds or fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.carapp.example/apis/car/delete-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    if (!JsonUtil.isSuccess(obj)) {
                        JsonUtil.toastWrongMsg(CarApplayDetialActivity.this, obj);
                        return;
                    }
                    String msg = obj.getString("message");
                    toast(msg);
                    setResult(RESULT_OK);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a withdrawal for this item under the fixed work name for car applications. Unlike
     * deleteData, it reads message before checking success, so a body without that key ends in the
     * catch with no toast.
     */
    private void revocationData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", mId);
        params.put("work_name", "车辆申请");

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.carapp.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    String msg = obj.getString("message");
                    if (!JsonUtil.isSuccess(obj)) {
                        JsonUtil.toastWrongMsg(CarApplayDetialActivity.this, obj);
                        return;
                    }

                    toast(msg);
                    setResult(RESULT_OK);
                    ActivityUtil.finish(CarApplayDetialActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 撤销提示dialog
     */
    private void dialogDetele() {
        // 获取Dialog布局
        View view = View.inflate(CarApplayDetialActivity.this, R.layout.dialog_del, null);
        // 获取自定义Dialog布局中的控件
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The left button only closes the dialog, and the right one starts the withdrawal.
        Button tvLeft = (Button) view.findViewById(R.id.tv_left);
        Button tvRight = (Button) view.findViewById(R.id.tv_right);

        tvTitle.setText("确定撤销吗");

        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 撤销申请
                revocationData();
                // revocationData only starts an async request, so the dialog closes at once and
                // the result is handled later in its callbacks.
                dialog.cancel();
            }
        });
    }

    /**
     * Filled from the users array in setData. If parsing throws, it keeps its previous value,
     * which is null before the first successful parse.
     */
    private List<CarBorrowBean.UsersBean> mUsersList;

    /**
     * These four are set by setData. The first three are forwarded to the edit screen;
     * mIs_shenpi_ren is sent to the car detail screen and controls the approval bar.
     */
    private String mNode_name_id;
    private String mNode_name;
    private String mXinghao_id;
    private String mIs_shenpi_ren;

    /**
     * Handles the six ids the binder wires. Several branches read fields filled by setData, so
     * clicks before the detail loads pass nulls.
     */
    @OnClick({R.id.titlebar_left_ll, R.id.tv_agree, R.id.tv_disagree, R.id.tv_change, R.id.titlebar_right_ll, R.id.tv_seek_detial})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.tv_seek_detial:
                intent = new Intent(this, CarDetialActivity.class);
                intent.putExtra("car_id", mChe_id);
                intent.putExtra("is_admin", mIs_shenpi_ren);
                startActivity(intent);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(view);
                break;
            // Agree and disagree open the same opinion screen and differ only in the flag extra,
            // "1" or "0". Both use request code 200, so a RESULT_OK reply closes this screen too.
            case R.id.tv_agree:
                intent = new Intent();
                intent.setClass(CarApplayDetialActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "3");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;

            case R.id.tv_disagree:
                intent = new Intent();
                intent.setClass(CarApplayDetialActivity.this, ApprovalOpinionActivity02.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "3");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_hl:
                ignore();
                break;
            // Sends the loaded application data to the edit screen under request code 300. When
            // that screen returns RESULT_OK, the detail is reloaded.
            case R.id.tv_change:
                intent = new Intent();
                intent.putExtra("itemID", mId);
                intent.putExtra("mXinghao", mXinghao);
                intent.putExtra("mStart_time", mStart_time);
                intent.putExtra("mEnd_time", mEnd_time);
                intent.putExtra("mRemark", mRemark);
                intent.putExtra("mNode_name_id", mNode_name_id);
                intent.putExtra("mNode_name", mNode_name);
                intent.putExtra("mXinghao_id", mXinghao_id);
                intent.putExtra("car_id", mChe_id);


                intent.setClass(CarApplayDetialActivity.this, UpApplyCarActivity.class);
                startActivityForResult(intent, 300);
                break;
        }
    }

    /**
     * 忽略该申请
     */
    private void ignore() {
        // Posts an ignore for this application, sending work_name (the workflow_node_userid extra)
        // as work_user_id. Success toasts, sets RESULT_OK and finishes.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_name);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.carapp.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    String msg = obj.getString("message");
                    if (!JsonUtil.isSuccess(obj)) {
                        JsonUtil.toastWrongMsg(CarApplayDetialActivity.this, obj);
                        return;
                    }
                    toast(msg);
                    setResult(RESULT_OK);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 网络加载
     */
    private void loadData() {
        // GETs the detail with the stored user and company ids, the item id and work_user_id.
        // fastjson's getString returns the text form of any value, so a numeric code of 200 also
        // matches "200". Any other code hides the content and the approval bar and shows the
        // no-data panel.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.get()
                .url("http://app.carapp.example/apis/car/borrow-car")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("id", mId)
                .addParams("work_user_id", work_user_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                // A network error shows the exception's text and leaves the screen as it was, with
                // no retry.
                Toast.makeText(CarApplayDetialActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                if ("200".equals(code)) {
                    String result = com.alibaba.fastjson.JSONObject.parseObject(response).getString("result");
                    setData(result);
                } else {
                    mViewSc.setVisibility(View.GONE);
                    ll_approval.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Set by setData and read later by onClick and deleteData, so their values are those of the
     * most recent successful load.
     */
    private String mChe_id;
    private String mXinghao;
    private String mStart_time;
    private String mEnd_time;
    private String mRemark;

    /**
     * Parses result again for every key and stores values in both fields and locals. The order of
     * steps matters: the approval bar is first set by flag and is_shenpi_ren, then changed by the
     * status branch, then overridden by the error branch.
     */
    private void setData(String result) {
        mTvSeekDetial.setVisibility(View.VISIBLE);

        String head_pic = com.alibaba.fastjson.JSONObject.parseObject(result).getString("head_pic");
        String name = com.alibaba.fastjson.JSONObject.parseObject(result).getString("name");
        String created_at = com.alibaba.fastjson.JSONObject.parseObject(result).getString("created_at");
        mChe_id = com.alibaba.fastjson.JSONObject.parseObject(result).getString("che_id");
        mXinghao = com.alibaba.fastjson.JSONObject.parseObject(result).getString("xinghao");
        mStart_time = com.alibaba.fastjson.JSONObject.parseObject(result).getString("start_time");
        mEnd_time = com.alibaba.fastjson.JSONObject.parseObject(result).getString("end_time");
        mRemark = com.alibaba.fastjson.JSONObject.parseObject(result).getString("remark");
        mNode_name_id = com.alibaba.fastjson.JSONObject.parseObject(result).getString("node_name_id");
        mNode_name = com.alibaba.fastjson.JSONObject.parseObject(result).getString("node_name");
        mXinghao_id = com.alibaba.fastjson.JSONObject.parseObject(result).getString("xinghao_id");
        String bill_id = com.alibaba.fastjson.JSONObject.parseObject(result).getString("bill_id");
        String result_msg = com.alibaba.fastjson.JSONObject.parseObject(result).getString("result");
        mIs_shenpi_ren = com.alibaba.fastjson.JSONObject.parseObject(result).getString("is_shenpi_ren");


        String users = com.alibaba.fastjson.JSONObject.parseObject(result).getString("users");
        try {
            mUsersList = JSON.parseArray(users, CarBorrowBean.UsersBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is built on every load, so a reload after request 300 replaces the whole
        // trail.
        mRvTrace.setLayoutManager(new LinearLayoutManager(this));
        CarApprovaListAdapter Adapter = new CarApprovaListAdapter(this, mUsersList);
        mRvTrace.setAdapter(Adapter);

        // This applies only when flag is "0"; is_shenpi_ren equal to "0" hides the bar, and any
        // other value, including a missing one, shows it.
        if ("0".equals(flag)) {
            if ("0".equals(mIs_shenpi_ren)) {
                findViewById(R.id.ll_approval).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            }
        }


        status = com.alibaba.fastjson.JSONObject.parseObject(result).getString("status");
        String error_message = com.alibaba.fastjson.JSONObject.parseObject(result).getString("error");

        // With status "0", the menu for withdrawing shows only when the name in the result equals
        // the stored user name. Status "1" or "5" hides both warning areas. Any other status shows
        // the warning and the change bar only when the result's user_id equals the stored user id.
        if ("0".equals(status)) {
            if (name.equals(SharedPrefUtil.getUserName())) {
                titlebarRightLl.setVisibility(View.VISIBLE);
            } else {
                titlebarRightLl.setVisibility(View.GONE);
            }
            mTvApplyPerson.setText("审核中");
            findViewById(R.id.ll_go_change).setVisibility(View.GONE);

            mRlWarning.setVisibility(View.GONE);

        } else if ("1".equals(status) || "5".equals(status)) {
            mTvApplyPerson.setText("已同意");
            mRlWarning.setVisibility(View.GONE);

            findViewById(R.id.ll_go_change).setVisibility(View.GONE);

        } else {
            mTvApplyPerson.setText("不同意");
            if (SharedPrefUtil.getUserID().equals(com.alibaba.fastjson.JSONObject.parseObject(result).getString("user_id"))) {
                mRlWarning.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_go_change).setVisibility(View.VISIBLE);
            }
        }
        // A null error makes equals false and takes the else branch. A non-empty error shows that
        // text, hides the status warning and the approval bar, and shows the change bar only when
        // is_shenpi_ren is "0".
        if ("".equals(error_message)) {
            mRlWarning01.setVisibility(View.GONE);
        } else {
            mRlWarning01.setVisibility(View.VISIBLE);
            mTvWarning01.setText("" + error_message);
            mRlWarning.setVisibility(View.GONE);

            ll_approval.setVisibility(View.GONE);
            if ("0".equals(mIs_shenpi_ren)) {
                mLlGoChange.setVisibility(View.VISIBLE);
            } else {
                mLlGoChange.setVisibility(View.GONE);
            }
        }


        // head_pic is a path relative to the server root that is prefixed here.
        Picasso.with(this).load("http://app.carapp.example/" + head_pic).into(mImgHead);
        mTvName.setText(name);
        mTvTime.setText(created_at);
        mTvType.setText(mXinghao);
        mTvBorrowTime.setText(mStart_time);
        mTvComeby.setText(mEnd_time);
        mTvUse.setText(mRemark);
        mTvDocumentId.setText(bill_id);
        // This call replaces the label chosen in the status branches above, so the text shown is
        // the server's result value.
        mTvApplyPerson.setText(result_msg);

    }

    /**
     * Ignores any result other than RESULT_OK. Code 200 comes from the agree and disagree screens
     * and closes this one with RESULT_OK; code 300 comes from the edit screen and reloads the
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(CarApplayDetialActivity.this);
                break;
            case 300:
                loadData();
                break;
        }
    }

    /**
     * Shows the approval trail as a vertical timeline and holds the list passed in directly rather
     * than a copy. getItemCount calls mList.size(), so the list must not be null when the adapter
     * is used.
     */
    public class CarApprovaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Position 0 reports TYPE_TOP, but onCreateViewHolder inflates the same item_trace layout
         * for both types.
         */
        private static final int TYPE_TOP = 0;
        private static final int TYPE_NORMAL = 1;

        //存放所有的数据信息
        private List<CarBorrowBean.UsersBean> mList = new ArrayList<>();

        private LayoutInflater inflater;

        public CarApprovaListAdapter(Context context, List<CarBorrowBean.UsersBean> list) {
            inflater = LayoutInflater.from(context);
            this.mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mLayout = inflater.inflate(R.layout.item_trace, parent, false);
            ViewHolder holder = new ViewHolder(mLayout);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Hiding the last row's bottom connector and making the first row's top connector
            // INVISIBLE, which keeps its space, gives the timeline open ends.
            if (position == mList.size() - 1) {
                viewHolder.tvBottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            }
            // Alternates the dot by 1-based position: positions 1 and 3 give even numbers and get
            // meeting_state01, while positions 0 and 2 get meeting_state02.
            if ((position + 1) % 2 == 0) {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state01);
            } else {
                viewHolder.img_state.setImageResource(R.drawable.meeting_state02);
            }
            viewHolder.bindHolder(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_TOP : TYPE_NORMAL;
        }


        /**
         * Looks up the row's views once at creation so binding does not search the view tree
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_photo;
            ImageCircleView img_head;
            TextView tv_name;
            TextView tv_commentNum;

            ImageView img_photo_01;
            ImageView img_photo_02;
            ImageView img_photo_03;

            TextView tv_content;//内容
            ImageView img_state;
            TextView tvTopLine;
            TextView tvBottomLine;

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
                // The state icon is stored from the view with id tvDot.
                img_state = (ImageView) itemView.findViewById(R.id.tvDot);
                tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
                tvBottomLine = (TextView) itemView.findViewById(R.id.tv_BottomeLine);
            }

            /**
             * bill_img holds up to three relative image paths separated by "#". For example,
             * "a.jpg#b.jpg" splits into two, so the first two thumbnails load at 50 by 50 and the
             * third is hidden. Four or more parts match no branch, so the thumbnails keep their
             * earlier visibility.
             */
            public void bindHolder(CarBorrowBean.UsersBean usersBean) {
                Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + usersBean.getHead_pic()).into(img_head);
                tv_name.setText(usersBean.getTitle());
                tv_commentNum.setText(usersBean.getTime());
                tv_content.setText(usersBean.getMessage());
                if (TextUtils.isEmpty(usersBean.getBill_img())) {
                    ll_photo.setVisibility(View.GONE);
                } else {
                    ll_photo.setVisibility(View.VISIBLE);

                    imgStr = usersBean.getBill_img().split("#");
                    if (imgStr.length == 1) {
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.GONE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 2) {
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.GONE);
                    } else if (imgStr.length == 3) {
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[0]).resize(50, 50).into(img_photo_01);
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[1]).resize(50, 50).into(img_photo_02);
                        Picasso.with(CarApplayDetialActivity.this).load("http://app.carapp.example/" + imgStr[2]).resize(50, 50).into(img_photo_03);
                        img_photo_01.setVisibility(View.VISIBLE);
                        img_photo_02.setVisibility(View.VISIBLE);
                        img_photo_03.setVisibility(View.VISIBLE);
                    }
                }

                // 点击时打开本行的图片
                final String[] rowImages = imgStr;
                // rowImages captures the array from this binding, so rebinding other rows, which
                // overwrites imgStr, does not change what these listeners open. The relative path
                // is passed as url with flag "1". A thumbnail whose index is past the array's
                // length throws if it is clicked.
                img_photo_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CarApplayDetialActivity.this, BigImageActivity.class);
                        intent.putExtra("url", rowImages[0]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CarApplayDetialActivity.this, BigImageActivity.class);
                        intent.putExtra("url", rowImages[1]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
                img_photo_03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(CarApplayDetialActivity.this, BigImageActivity.class);
                        intent.putExtra("url", rowImages[2]);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    }
                });
            }

        }
    }
}
