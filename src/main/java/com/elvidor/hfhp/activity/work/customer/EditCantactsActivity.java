/*
 * Edits an existing customer contact. The current values arrive as intent string extras and
 * prefill the form, and they are posted back with the contact and customer ids when the title
 * bar's right text is tapped. checkParam must pass before EditCustomer builds the request from the
 * trimmed field texts and the sex code held in mSex. mSex starts from the passed value and changes
 * only through the sex dialog. A successful save ends the screen with result code 600, while the
 * back button ends it with RESULT_OK without sending anything.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * desc：编辑联系人
 */
public class EditCantactsActivity extends BaseActivity implements View.OnClickListener {

    // 性别：1 男 2 女
    String mSex = "";
    /**
     * These hold the values passed by the starting activity; any missing extra leaves the field
     * null rather than the empty default, because getStringExtra returns null for it.
     */
    String customer_id = "";
    String username = "";
    String sex = "";
    String qq = "";
    String weichat = "";
    String mobile = "";
    String pinc = "";
    String postion = "";
    /**
     * Contact id, sent back as contanct_id to identify the record being changed.
     */
    String id = "";
    String mail = "";

    private LinearLayout ll_left_back;
    private TextView title;
    private TextView tv_rifht_txt;
    private TextView tv_sex;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_qq;
    private EditText et_weichat;
    private EditText et_mail;
    private EditText et_pinc;
    private EditText et_postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        customer_id = getIntent().getStringExtra("customer_id");
        username = getIntent().getStringExtra("username");
        sex = getIntent().getStringExtra("sex");
        // mSex starts with the original code, so saving without opening the sex dialog sends the
        // same value back.
        mSex = sex;
        qq = getIntent().getStringExtra("qq");
        weichat = getIntent().getStringExtra("weichat");
        mobile = getIntent().getStringExtra("mobile");
        pinc = getIntent().getStringExtra("pinc");
        postion = getIntent().getStringExtra("postion");
        id = getIntent().getStringExtra("id");
        mail = getIntent().getStringExtra("mail");

        initView();
    }

    private void initView() {
        ll_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_left_back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("编辑联系人");
        tv_rifht_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_rifht_txt.setVisibility(View.VISIBLE);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_name = (EditText) findViewById(R.id.et_user_name);
        et_phone = (EditText) findViewById(R.id.et_mobile);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_weichat = (EditText) findViewById(R.id.et_weichat);
        et_mail = (EditText) findViewById(R.id.et_mail);
        et_pinc = (EditText) findViewById(R.id.et_pinc);
        et_postion = (EditText) findViewById(R.id.et_postion);

        // 赋上值
        String chineseSex = "";
        // Only the codes 1 and 2 produce a label; any other value, including null, leaves tv_sex
        // with its layout text while mSex still carries that value.
        if ("1".equals(sex)) {
            chineseSex = "男";
            tv_sex.setText(chineseSex);
        } else if ("2".equals(sex)) {
            chineseSex = "女";
            tv_sex.setText(chineseSex);
        }
        et_name.setText(username);
        et_phone.setText(mobile);
        et_qq.setText(qq);
        et_weichat.setText(weichat);
        et_mail.setText(mail);
        et_pinc.setText(pinc);
        et_postion.setText(postion);

        tv_sex.setOnClickListener(this);
        tv_rifht_txt.setOnClickListener(this);
        ll_left_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // The back button reports RESULT_OK without saving, which differs from the 600 set
                // after a saved edit.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.titlebar_right_Txt:
                // 判断是否填写输入框
                boolean flag = checkParam();
                if (flag) {
                    // 校验完毕即发请求
                    EditCustomer();
                }
                break;
            case R.id.tv_sex:
                dialogSex();
                break;
            default:
                break;

        }
    }

    /**
     * 选择男女
     */
    private void dialogSex() {
        View view = View.inflate(this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
        // Each choice sets both the code in mSex and the visible label and then closes the dialog;
        // closing it any other way leaves both unchanged.
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSex = "1";
                tv_sex.setText(tv_man.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSex = "2";
                tv_sex.setText(tv_women.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    /**
     * 检查EditText是否有填写
     */
    private boolean checkParam() {
        //校验用户名
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            toast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            toast("手机号不能为空");
            return false;
        }
        // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9: 13812345678
        // passes, while 12812345678 and 1381234567 fail.
        if (!et_phone.getText().toString().trim().matches("^[1][3-9][0-9]{9}$")) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 修改联系人
     */
    private void EditCustomer() {
        // These locals shadow the fields of the same names, so the edited text is sent rather than
        // the value passed in.
        String user_name = et_name.getText().toString().trim();
        String mobile = et_phone.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String weichat = et_weichat.getText().toString().trim();
        String mail = et_mail.getText().toString().trim();
        // The et_pinc text is sent under the key contact_rate.
        String contact_rate = et_pinc.getText().toString().trim();
        String position = et_postion.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("contanct_id", id);
        params.put("custorm_id", customer_id);
        params.put("username", user_name);
        params.put("sex", mSex);
        params.put("position", position);
        params.put("mobile", mobile);
        params.put("qq", qq);
        params.put("weixin", weichat);
        params.put("email", mail);
        params.put("contact_rate", contact_rate);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.sample-crm.example/apis/crm/customer/modify-company-contanct", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(response)) {
                        // The helper used for a rejected response also runs on success, before the
                        // result code is set and the screen closes.
                        JsonUtil.toastWrongMsg(EditCantactsActivity.this, response);
                        // Result code 600 lets the caller tell a saved edit apart from a plain
                        // exit, which returns RESULT_OK.
                        setResult(600);
                        ActivityUtil.finish(EditCantactsActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(EditCantactsActivity.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // A missing or non-JSON failure body throws here; the exception is caught and
                    // printed, and no message reaches the user.
                    JSONObject response = new JSONObject(new String(responseBody));
                    String msg = response.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
