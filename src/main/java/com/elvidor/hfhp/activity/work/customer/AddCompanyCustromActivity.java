/*
 * Builds a new company customer together with its first contact and posts it to the server.
 * initView binds the form and routes taps to onClick, which flips the VIP and sex switches in
 * place and opens dialogLevel for the level. It also launches picker activities for city,
 * industry, source and address with request codes 200, 505, 1001 and 501. onActivityResult copies
 * each picker's reply into fields that submitData later sends alongside the typed text. The right
 * title text validates with checkParam before submitting, and the back area asks for confirmation
 * through dialog before closing.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity02;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建客户
 */
public class  AddCompanyCustromActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_switch_btn_isvip;
    private ImageView img_switch_btn_sex;
    private LinearLayout ly_goback;
    private LinearLayout ly_address;
    private TextView titlebar_right_txt;
    private TextView title;
    private TextView tv_level;
    private TextView tv_com_hangye;
    private TextView tv_com_city;
    private TextView tv_source;

    private EditText et_com_name;
    private EditText et_net_station;
    private EditText et_address_detail;
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_tel_num;
    private EditText et_postion;
    private EditText et_e_mail;
    private EditText et_qq_num;
    private EditText et_weichat;
    private EditText et_pinc;
    private EditText et_com_comment;

    /**
     * Switch state for the two image toggles in onClick. Each flag is flipped together with its
     * code below (sexId, isVipId).
     */
    private boolean sexStatus = false;
    private boolean vipStatus = false;
    private String sexId = "1";                     //性别【1 男 2女】
    private String isVipId = "1";                   //是否重点客户 【0 不是 1 是】
    private String levelId = "C";                   //客户级别【A B C】

    private String cityName = "";                   //城市名称
    private String cityCode = "";                   //城市编号
    private String busId = "";                          //行业ID
    private String busName = "";                        //行业名称
    private String proviceCode = "";                //省份编号

    String sourceName = "";                         //客户来源名称
    String sourceId = "";                           //客户来源ID
    String addressCode = "";                        //省份编号#城市编号
    String addr = "";                               //详细地址
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_custorm_new);
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("新建公司客户");
        titlebar_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        titlebar_right_txt.setVisibility(View.VISIBLE);
        titlebar_right_txt.setText("完成");

        et_com_name = (EditText) findViewById(R.id.et_com_name);
        et_net_station = (EditText) findViewById(R.id.et_net_station);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_tel_num = (EditText) findViewById(R.id.et_tel_num);
        et_postion = (EditText) findViewById(R.id.et_postion);
        et_e_mail = (EditText) findViewById(R.id.et_e_mail);
        et_qq_num = (EditText) findViewById(R.id.et_qq_num);
        et_weichat = (EditText) findViewById(R.id.et_weichat);
        et_pinc = (EditText) findViewById(R.id.et_pinc);
        et_com_comment = (EditText) findViewById(R.id.et_com_comment);
        // The QQ and landline fields are set here to the numeric keyboard; the other fields are
        // not changed in code.
        et_qq_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_tel_num.setInputType(InputType.TYPE_CLASS_NUMBER);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_com_hangye = (TextView) findViewById(R.id.tv_com_hangye);
        tv_com_city = (TextView) findViewById(R.id.tv_com_city);
        tv_source = (TextView) findViewById(R.id.tv_source);

        img_switch_btn_isvip = (ImageView) findViewById(R.id.img_switch_btn_isvip);
        img_switch_btn_sex = (ImageView) findViewById(R.id.img_switch_btn_sex);

        ly_address = (LinearLayout) findViewById(R.id.ly_address);
        // The initial label matches the default levelId "C", so the shown level and the submitted
        // level agree before any choice is made.
        tv_level.setText("C(潜在客户)");
        tv_level.setOnClickListener(this);
        tv_com_city.setOnClickListener(this);
        tv_source.setOnClickListener(this);
        tv_com_hangye.setOnClickListener(this);
        img_switch_btn_isvip.setOnClickListener(this);
        img_switch_btn_sex.setOnClickListener(this);
        ly_address.setOnClickListener(this);
        titlebar_right_txt.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap and given a target only in the branches that launch a
        // picker. The request code passed with it must match a case in onActivityResult, or the
        // reply is ignored.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Back does not close at once; dialog asks for confirmation first.
                dialog();
                break;

            case R.id.tv_level:
                dialogLevel();
                break;

            case R.id.tv_com_city:
                intent.setClass(this, ProviceListActivity.class);
                startActivityForResult(intent, 200);
                break;

            case R.id.tv_com_hangye:
                intent.setClass(this, BusinessListActivity.class);
                startActivityForResult(intent, 505);
                break;

            // At start vipStatus is false and isVipId is "1". First tap: shows check_false and
            // sets isVipId to "0" and vipStatus to true. Second tap: restores check_true and "1".
            // The flag is therefore true when the customer is not marked as a key customer.
            case R.id.img_switch_btn_isvip:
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
            // Same toggle pattern for sex. It starts at "1" with the man image; odd taps select
            // "2" with the women image, and even taps return to "1".
            case R.id.img_switch_btn_sex:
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
            case R.id.tv_source:
                intent.setClass(this, CutomerSourceActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ly_address:
                intent.setClass(this, CompAddressActivity02.class);
                startActivityForResult(intent, 501);
                break;
            case R.id.titlebar_right_Txt:
                if (checkParam()) {
                    submitData();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: a reply is applied whenever data is non-null. A picker closed
        // without data leaves the earlier choice and its label unchanged.
        switch (requestCode) {
            case 200:
                if (data != null) {
                    cityName = data.getExtras().getString("cityname");
                    cityCode = data.getExtras().getString("citycode");
                    proviceCode = data.getExtras().getString("proviceCode");
                    // Joins the two codes with "#" into the value sent as address_code. For
                    // example, province "1" and city "2" give "1#2". It stays empty until a city
                    // is picked.
                    addressCode = proviceCode + "#" + cityCode;

                    tv_com_city.setText(cityName);
                }
                break;

            case 505:
                if (data != null) {
                    // The id is what submitData sends as "industry"; the name is only displayed.
                    busId = data.getExtras().getString("busId");
                    busName = data.getExtras().getString("busName");
                    tv_com_hangye.setText(busName);
                }
                break;
            case 1001:
                if (data != null) {
                    sourceName = data.getExtras().getString("sourceName");
                    // sourceId is sent as "source"; sourceName is only displayed.
                    sourceId = data.getExtras().getString("sourceId");

                    tv_source.setText(sourceName);
                }
                break;

            case 501:
                if (data != null) {
                    // The returned address fills the editable detail field, so the user can still
                    // change it. submitData reads that field, not addr.
                    addr = data.getExtras().getString("addr");
                    System.out.print(addr + "==============================================");
                    et_address_detail.setText(addr);
                }
                break;
        }
    }

    /**
     * Shows a three-option picker for levels A, B and C. Each option sets levelId, copies its
     * label into tv_level and cancels the dialog, so code and label stay in step.
     */
    private void dialogLevel() {
        View view = View.inflate(this, R.layout.dialog_select_edu01, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);

        tv_01.setText("A(重要客户)");
        tv_02.setText("B(普通客户)");
        tv_03.setText("C(潜在客户)");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId = "A";
                tv_level.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId = "B";
                tv_level.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelId = "C";
                tv_level.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    /**
     * Confirmation on leaving: the left button only cancels the dialog. The right button finishes
     * the activity without setting a result, so the typed input is discarded.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("确定退出编辑吗");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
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
                AddCompanyCustromActivity.this.finish();
                dialog.cancel();
            }
        });
    }

    /**
     * Requires the company name, then the contact name, then the mobile, and toasts only the first
     * one missing. The mobile is checked for presence only, and every other field may be empty.
     */
    private boolean checkParam() {
        String phone = et_mobile.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty((et_com_name.getText().toString().trim()))) {
            toast("请输入客公司名称");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            toast("请输入客户姓名");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * Reads all text fields at send time and merges them with the codes kept from the switches,
     * the level dialog and the pickers. Values never picked go out as their defaults: empty
     * address_code, industry and source, level "C", sex "1" and is_vip "1".
     */
    private void submitData() {
        String comName = et_com_name.getText().toString().trim();
        String netStation = et_net_station.getText().toString().trim();
        String addressDet = et_address_detail.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String telNum = et_tel_num.getText().toString().trim();
        String postion = et_postion.getText().toString().trim();
        String emial = et_e_mail.getText().toString().trim();
        String qqNumber = et_qq_num.getText().toString().trim();
        String weichat = et_weichat.getText().toString().trim();
        String pinc = et_pinc.getText().toString().trim();
        String remark = et_com_comment.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("company_name", comName);
        params.put("level", levelId);
        params.put("industry", busId);
        params.put("website", netStation);
        params.put("address_code", addressCode);
        params.put("company_address", addressDet);
        params.put("username", name);
        params.put("sex", sexId);
        params.put("mobile", mobile);
        // mobile1 is always sent empty and status is always "1"; the form has no inputs for
        // either.
        params.put("mobile1", "");
        params.put("landline_num", telNum);
        params.put("position", postion);
        params.put("qq", qqNumber);
        params.put("weixin", weichat);
        params.put("email", emial);
        params.put("contact_rate", pinc);
        params.put("source", sourceId);
        params.put("status", "1");
        params.put("remark", remark);
        params.put("is_vip", isVipId);

        // Shown until a callback runs. Both callbacks dismiss it before parsing, so it closes even
        // when parsing throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.crm.example/apis/crm/customer/add-company-customer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(obj)) {
                        // RESULT_OK reaches the launching activity's onActivityResult only when
                        // the server reports success. On failure the screen stays open and shows
                        // the server message.
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.finish(AddCompanyCustromActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(AddCompanyCustromActivity.this, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // A null, non-JSON or message-less failure body throws here. The catch prints
                    // the stack trace and no toast is shown.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String ms = obj.getString("message");
                    toast(ms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
