/*
 * Collects a new contact for an existing customer and posts it to the server. onCreate reads the
 * customer id from the launching intent, and initView wires the title bar and the sex field to
 * onClick. Tapping the sex field opens dialogSex, which stores the chosen code in mSex. Tapping
 * the right title text runs checkParam, and only if that passes does getCustomer send every field
 * in one POST, closing the screen when the server reports success.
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
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddCantactsActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_postion;
    private EditText et_phone;
    private EditText et_qq;
    private EditText et_weichat;
    private EditText et_mail_;
    private EditText et_pinc;

    private LinearLayout ll_left_back;
    private TextView title;
    private TextView tv_rifht_txt;
    /**
     * Sex code sent as the "sex" parameter: "1" or "2" after a pick in dialogSex. It stays empty
     * if the user never picks, and is then posted as an empty string.
     */
    String mSex = "";
    /**
     * Id of the customer this contact belongs to, read from the "customer_id" intent extra in
     * onCreate and sent as "custorm_id". It is null if the launcher supplies no such extra.
     */
    String customer_id = "";

    private TextView tv_sex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        customer_id = getIntent().getStringExtra("customer_id");
        initView();
    }

    //初始化
    private void initView() {
        ll_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_left_back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("添加联系人");
        tv_rifht_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_rifht_txt.setVisibility(View.VISIBLE);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        et_name = (EditText) findViewById(R.id.et_user_name);
        et_postion = (EditText) findViewById(R.id.et_postion);
        et_phone = (EditText) findViewById(R.id.et_mobile);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_weichat = (EditText) findViewById(R.id.et_weichat);
        et_mail_ = (EditText) findViewById(R.id.et_mail);
        et_pinc = (EditText) findViewById(R.id.et_pinc);
        findViewById(R.id.ll_allPerson).setVisibility(View.GONE);

        tv_sex.setOnClickListener(this);
        tv_rifht_txt.setOnClickListener(this);
        ll_left_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                dialogSex();
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(AddCantactsActivity.this);
                break;
            case R.id.titlebar_right_Txt:
                // Validation runs first, so getCustomer is never reached with an empty name or a
                // malformed phone.
                if (checkParam()) {
                    getCustomer();
                }
                break;
        }
    }

    private void dialogSex() {
        View view = View.inflate(this, R.layout.dialog_select_sex, null);
        final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
        // Each option's listener writes mSex, copies its own label into tv_sex and cancels the
        // dialog, so the stored code and the visible text change together.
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
     * Checks the name, then that a phone is present, then the phone format, and toasts only the
     * first problem found. The pattern needs exactly 11 digits, starting with 1 and with a second
     * digit from 3 to 9. For example, "13812345678" passes, "12812345678" fails on its second
     * digit, and a 10-digit number fails on length. All other fields are optional.
     */
    private boolean checkParam() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return false;
        }
        if (!phone.matches("^[1][3-9][0-9]{9}$")) {
            toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Re-reads and trims every field at send time, so edits made after validation are what gets
     * posted. The user and company ids come from SharedPrefUtil.
     */
    private void getCustomer() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String postion = et_postion.getText().toString().trim();
        String qq = et_qq.getText().toString().trim();
        String weichat = et_weichat.getText().toString().trim();
        String mail = et_mail_.getText().toString().trim();
        String pinc = et_pinc.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        params.put("username", name);
        params.put("sex", mSex);
        params.put("mobile", phone);
        params.put("position", postion);
        params.put("qq", qq);
        params.put("weixin", weichat);
        params.put("email", mail);
        params.put("contact_rate", pinc);
        // Modal progress dialog shown until either callback runs. Each callback dismisses it
        // first, so it closes even if parsing the reply throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.crm.example/apis/crm/customer/add-company-contanct", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // On success the server's message is shown through JsonUtil.toastWrongMsg
                    // before the screen closes. Otherwise only the message is shown and the form
                    // stays open for correction.
                    if (JsonUtil.isSuccess(obj)) {
                        JsonUtil.toastWrongMsg(AddCantactsActivity.this, obj);
                        ActivityUtil.finish(AddCantactsActivity.this);
                    } else
                        JsonUtil.toastWrongMsg(AddCantactsActivity.this, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                dlg.dismiss();
                try {
                    // A null, non-JSON or message-less body throws here. The catch only prints the
                    // stack trace, so no toast appears in that case.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String ms=obj.getString("message");
                    toast(ms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
