/*
 * Collects a new personal customer's details on one form and posts them to the CRM server.
 * initView binds the widgets and sends every click to onClick. onClick then does one of three
 * things: it toggles a local choice (sex, VIP), opens an in-page dialog (status, level, exit
 * confirmation), or starts a picker activity whose reply arrives in onActivityResult. Choices live
 * in string fields such as sexId, isVipId, levelId, typeId, addressCode and sourceId, and submit
 * reads them alongside the text fields. The title-bar confirm text runs checkParam and then
 * submit, and only a server answer that JsonUtil accepts sets RESULT_OK and closes the page.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity02;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.adapter.CustomerTypeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 创建新的个人客户页面
 */
public class AddPersonalCustromActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Customer status id sent as custorm_status. It has no default and is assigned only when a row
     * is tapped in dialogType.
     */
    private String typeId;

    // 定义控件
    private TextView titlebar_right_txt;
    private TextView title;
    private LinearLayout ly_goback;
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_com_name;
    private EditText et_position;
    private EditText et_tel;
    private EditText et_address;
    private EditText et_qq_num;
    private EditText et_weichat;
    private EditText et_e_mail;
    private EditText et_webset;
    private EditText et_pinc;
    private EditText et_comment;


    private TextView tv_source; // 客户来源 默认空
    private TextView tv_level; // 客户等级 默认C
    private TextView tv_city; // 所在地区
    private TextView mTv_custome_type; // 客户状态
    /**
     * These images show the current state of the sex and VIP toggles; onClick swaps their
     * drawables on each tap.
     */
    private ImageView img_switch_btn_sex;
    private ImageView img_switch_btn_isvip;

    /**
     * Tapping this row opens the address picker (request 501) rather than editing et_address
     * directly.
     */
    private LinearLayout ly_address;

    // 定义默认的值
    private String sexId = "1"; // 性别 1男 2女
    /**
     * Kept in step with vipStatus by the toggle in onClick; the default "1" is what is sent if the
     * switch is never tapped.
     */
    private String isVipId = "1"; // 是否是VIP 1是 0否
    private String levelId = "C"; // 等级 [A,B,C] A重要客户 B普通客户 C潜在客户
    /**
     * Filled from picker replies in onActivityResult. Of the location values, only addressCode is
     * sent to the server; cityName is only displayed, and addr is copied into et_address, which
     * submit reads.
     */
    private String cityName = "";
    private String cityCode = "";
    private String proviceCode = "";
    private String sourceName = "";
    private String sourceId = "";
    private String addressCode = "";
    private String addr = "";

    // 定义性别变量
    private boolean sexStatus = false;
    /**
     * vipStatus runs opposite to VIP: it is false while isVipId is "1" and true once a tap sets it
     * to "0". sexStatus is true exactly when sexId is "2".
     */
    private boolean vipStatus = false;

    /**
     * Parallel arrays: the dialog row at index i shows mCustomerType[i] and stores
     * mCustomerTypeID[i], so both must keep the same length and order. For example, tapping index
     * 4 (赢单) stores typeId "5".
     */
    private String[] mCustomerType = new String[]{"新建", "意向来源", "沟通洽谈", "签订合同", "赢单", "输单"};
    private String[] mCustomerTypeID = new String[]{"1", "2", "3", "4", "5", "6"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_personal_custorm_new);
        initView();
    }


    /**
     * 初始化页面
     */
    private void initView() {

        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建个人客户");
        titlebar_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        titlebar_right_txt.setVisibility(View.VISIBLE);
        titlebar_right_txt.setText("完成");

        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_e_mail = (EditText) findViewById(R.id.et_e_mail);
        et_qq_num = (EditText) findViewById(R.id.et_qq_num);
        et_weichat = (EditText) findViewById(R.id.et_weichat);
        et_com_name = (EditText) findViewById(R.id.et_com_name);
        et_position = (EditText) findViewById(R.id.et_position);
        et_webset = (EditText) findViewById(R.id.et_webset);
        et_address = (EditText) findViewById(R.id.et_address);
        et_pinc = (EditText) findViewById(R.id.et_pinc);
        et_comment = (EditText) findViewById(R.id.et_com_comment);
        // Both fields get a numeric keyboard; the other fields keep whatever input type the layout
        // gives them.
        et_qq_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_tel.setInputType(InputType.TYPE_CLASS_NUMBER);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_source = (TextView) findViewById(R.id.tv_source);
        mTv_custome_type = (TextView) findViewById(R.id.tv_custome_type);
        // Shows the default level so the label agrees with levelId "C" before the user opens the
        // level dialog.
        tv_level.setText("C(潜在客户)");

        img_switch_btn_isvip = (ImageView) findViewById(R.id.img_switch_btn_isvip);
        img_switch_btn_sex = (ImageView) findViewById(R.id.img_switch_btn_sex);

        ly_address = (LinearLayout) findViewById(R.id.ly_address);

        // All clickable controls share this activity as their listener, and onClick tells them
        // apart by view id.
        tv_level.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_source.setOnClickListener(this);
        img_switch_btn_isvip.setOnClickListener(this);
        img_switch_btn_sex.setOnClickListener(this);
        ly_address.setOnClickListener(this);
        titlebar_right_txt.setOnClickListener(this);
        ly_goback.setOnClickListener(this);

        mTv_custome_type.setOnClickListener(this);

    }

    /**
     * 控件的点击事件
     */
    public void onClick(View v) {
        // A fresh Intent is built on every click but is used only by the three picker cases
        // (address, city, source).
        Intent mIntent = new Intent();
        switch (v.getId()) {
            // Toggle trace from the defaults: the first tap shows check_false, sets vipStatus true
            // and isVipId "0"; the second tap shows check_true and restores "1".
            case R.id.img_switch_btn_isvip:// 是否是VIP
                if (vipStatus) {
                    img_switch_btn_isvip.setImageResource(R.drawable.check_true);
                    vipStatus = false;
                    isVipId = "1";
                } else {
                    img_switch_btn_isvip.setImageResource(R.drawable.check_false);
                    vipStatus = true;
                    isVipId = "0";
                }
                break;

            // Starting from sexStatus false and sexId "1", the first tap shows check_women and
            // sets "2"; the next tap returns to check_man and "1".
            case R.id.img_switch_btn_sex: // 性别 男女
                if (sexStatus) {
                    img_switch_btn_sex.setImageResource(R.drawable.check_man);
                    sexStatus = false;
                    sexId = "1";
                } else {
                    img_switch_btn_sex.setImageResource(R.drawable.check_women);
                    sexStatus = true;
                    sexId = "2";
                }
                break;

            case R.id.ly_address: // 详细地址

                mIntent.setClass(this, CompAddressActivity02.class);
                // onActivityResult reads the address only when the returned result code is 501.
                startActivityForResult(mIntent, 501);

                break;

            case R.id.titlebar_left_ll: // 返回
                // The back arrow asks for confirmation first, so typed data is not dropped by a
                // single tap.
                dialog();
                break;

            case R.id.titlebar_right_Txt: // 确定
                // The request is sent only when name, mobile and company name are all filled in.
                if (checkParam()) {
                    submit();
                }
                break;

            case R.id.tv_city: // 所在地区

                // The picker receives flag "3". Its reply is handled in onActivityResult only when
                // the result code is 200.
                mIntent.putExtra("flag", "3");
                mIntent.setClass(this, ProviceListActivity.class);
                startActivityForResult(mIntent, 200);

                break;

            case R.id.tv_custome_type: // 客户状态
                dialogType();
                break;

            case R.id.tv_level: // 客户等级
                dialogLevel();
                break;

            case R.id.tv_source: // 客户来源

                // The source picker receives flag "1". Its reply is handled in onActivityResult
                // only when the result code is 1001.
                mIntent.putExtra("flag", "1");
                mIntent.setClass(this, CutomerSourceActivity.class);
                startActivityForResult(mIntent, 1001);
                break;

            default:
                break;
        }

    }

    /**
     * 设置客户状态的dialog
     */
    private void dialogType() {
        // Copies the fixed labels into a list for the adapter. Each call builds a new dialog, list
        // and adapter.
        final List<String> list = new ArrayList<String>();
        View mView = View.inflate(this, R.layout.dialog_lv, null);
        ListView mLv = (ListView) mView.findViewById(R.id.lv);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(mView);
        dialog.show();
        for (int i = 0; i < mCustomerType.length; i++) {
            list.add(mCustomerType[i]);
        }

        CustomerTypeAdapter adapter = new CustomerTypeAdapter(list, this);
        mLv.setAdapter(adapter);

        adapter.setOnRangeClickListener(new CustomerTypeAdapter.OnRangeClickListener() {

            // position indexes both parallel arrays, so the label shown and the id stored always
            // come from the same row.
            public void rangeClickListener(int position) {
                dialog.dismiss();
                mTv_custome_type.setText(mCustomerType[position]);
                typeId = mCustomerTypeID[position];
            }
        });

    }


    /**
     * 检测必填项的正确性
     */
    private boolean checkParam() {
        // The fields are checked in order name, mobile, company name. The first empty one gets a
        // single toast and the method stops, so later gaps are reported only on later taps.
        String mobile = et_mobile.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String companyName = et_com_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            toast("请输入客户姓名");

            return false;
        } else if (TextUtils.isEmpty(mobile)) {
            toast("请输入手机号");

            return false;
        } else if (TextUtils.isEmpty(companyName)) {
            toast("请输入公司名称");

            return false;
        } else {

            return true;
        }
    }

    /**
     * 提示退出编辑的提示框
     */
    private void dialog() {
        // The left button only closes this dialog; the right button leaves the page without saving
        // anything.
        View mView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        Button btnNo = (Button) mView.findViewById(R.id.tv_left);
        Button btnYes = (Button) mView.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(AddPersonalCustromActivity.this, R.style.friend_dialog);
        dialog.setContentView(mView);
        dialog.show();
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() runs before cancel(), so the dialog is closed while the activity is
                // already finishing.
                finish();
                dialog.cancel();
            }
        });
    }

    /**
     * 客户等级 设置
     */
    private void dialogLevel() {
        // Each of the three rows sets levelId to its letter and copies its own label into
        // tv_level, so the letter and the label always change together.
        View mView = View.inflate(this, R.layout.dialog_select_edu01, null);
        final TextView tv_01 = (TextView) mView.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) mView.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) mView.findViewById(R.id.tv_03);
        tv_01.setText("A(重要客户)");
        tv_02.setText("B(普通客户)");
        tv_03.setText("C(潜在客户)");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(mView);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                levelId = "A";
                tv_level.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });

        tv_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                levelId = "B";
                tv_level.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                levelId = "C";
                tv_level.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code the child returns, not by the request code, so
        // each picker must reply with the matching code.
        switch (resultCode) {
            case 200:
                // addressCode joins province and city with '#'. For example, proviceCode "11" and
                // cityCode "1101" give "11#1101". It stays empty if no area is ever picked.
                cityName = data.getExtras().getString("cityname");
                cityCode = data.getExtras().getString("citycode");
                proviceCode = data.getExtras().getString("proviceCode");
                addressCode = proviceCode + "#" + cityCode;
                tv_city.setText(cityName);

                break;

            case 501:
                // When no data comes back, the earlier address, or the source in the next case, is
                // kept unchanged.
                if (data != null) {
                    addr = data.getExtras().getString("addr");
                    et_address.setText(addr);
                }
                break;

            case 1001:
                if (data != null) {
                    sourceName = data.getExtras().getString("sourceName");
                    sourceId = data.getExtras().getString("sourceId");
                    tv_source.setText(sourceName);
                }
                break;
        }

    }

    /**
     * 添加个人客户的服务器请求
     */
    private void submit() {
        // Fields are read again at submit time. Optional fields left blank are sent as empty
        // strings.
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String companyName = et_com_name.getText().toString().trim();
        String position = et_position.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String qq = et_qq_num.getText().toString().trim();
        String weichat = et_weichat.getText().toString().trim();
        String email = et_e_mail.getText().toString().trim();
        String pinc = et_pinc.getText().toString().trim();
        String comment = et_comment.getText().toString().trim();
        String webset = et_webset.getText().toString().trim();
        // Blocks sending while the status label is empty: a toast is shown and no request is made.
        if(TextUtils.isEmpty(mTv_custome_type.getText().toString().trim())){
            Toast.makeText(AddPersonalCustromActivity.this,"客户类型不能为空",Toast.LENGTH_SHORT).show();
        }else {
            // A new client is created on every submit; no connection state is kept between
            // attempts.
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", SharedPrefUtil.getUserID());
            params.put("company_id", SharedPrefUtil.getCompID());
            params.put("username", name);
            params.put("level", levelId);
            params.put("sex", sexId);
            params.put("mobile", mobile);
            // mobile1 is always sent empty and status is always "1"; only the form fields and
            // pickers vary the rest.
            params.put("mobile1", "");
            params.put("address_code", addressCode);
            params.put("company_name", companyName);
            params.put("position", position);
            params.put("website", webset);
            params.put("landline_num", tel);
            params.put("company_address", address);
            params.put("qq", qq);
            params.put("weixin", weichat);
            params.put("email", email);
            params.put("contact_rate", pinc);
            params.put("source", sourceId);
            params.put("status", "1");
            // typeId is set together with the status label in dialogType.
            params.put("custorm_status", typeId);
            params.put("remark", comment);
            params.put("is_vip", isVipId);
            // The progress dialog is shown before the post, and each callback dismisses it first
            // so it closes whether the request succeeds or fails.
            final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
            client.post("https://app.crm-service.example/apis/crm/customer/add-personal-customer", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dlg.dismiss();
                    try {
                        // The body is decoded as a string and parsed as JSON, and
                        // JsonUtil.isSuccess decides whether the server accepted the customer.
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (JsonUtil.isSuccess(json)) {
                            // The result is set before finishing so the calling screen receives
                            // RESULT_OK and can refresh.
                            setResult(RESULT_OK);
                            ActivityUtil.finish(AddPersonalCustromActivity.this);
                        } else {
                            // On a rejection the server's message is toasted and the page stays
                            // open, so the user can correct the form and resend.
                            JsonUtil.toastWrongMsg(AddPersonalCustromActivity.this, json);
                        }
                    } catch (Exception e) {
                        // If the body cannot be parsed, the error is only logged: no toast is
                        // shown and the page stays open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    dlg.dismiss();
                    try {
                        // If the body is absent, not JSON, or has no "message", the exception is
                        // caught and logged, and a general failure message is shown.
                        JSONObject json = new JSONObject(new String(responseBody));
                        // The server's message field is shown as-is when the error body carries
                        // one.
                        String msg = json.getString("message");
                        toast(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("网络请求失败，请稍后重试");
                    }
                }
            });
        }

    }

}
