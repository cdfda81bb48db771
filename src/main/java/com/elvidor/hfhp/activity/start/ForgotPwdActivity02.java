/*
 * Resets a forgotten password in two network steps. Tapping the code label validates the phone
 * number, sends a signed GET asking the server to text a code, keeps the code the server returns
 * in mQcode and starts a 60-second countdown that disables the label. Pressing OK checks the
 * fields locally, compares the typed code with mQcode and POSTs mobile, new password and code. The
 * phone field is reformatted into groups of 3, 4 and 4 digits as the user types, so every read
 * strips spaces first. The mobile sent on reset is the one captured when the code was requested,
 * so that click must come first.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SmsUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面，填写手机号码及新密码
 *
 */
public class ForgotPwdActivity02 extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback, ll_phone, ll_code, ll_pwd;
    private EditText et_phone, et_code, et_pwd;
    private Button btn_ok;
    private TextView tv_getCode;
    private String verCode;
    private ImageView img_seePwd;
    /**
     * True while the password is masked; each tap on img_seePwd flips it.
     */
    private boolean seePwd = true;
    private long curentTime = 0;
    private long lasttime = 0;
    /**
     * Set by the key listener when Delete is pressed, so the next onTextChanged treats the edit as
     * a deletion and removes separator spaces instead of adding them; that branch clears it again.
     */
    private boolean isDelete = false;
    /**
     * Length of the resend countdown in seconds.
     */
    private  static final int  Total =60;

    /**
     * Seconds left in the countdown; loopPlay decrements it and sets it back to Total when the
     * countdown ends.
     */
    private int times;
    /**
     * Code returned by the server on a successful send; it stays null until then, which makes the
     * OK check reject any entered code.
     */
    private String mQcode;
    /**
     * Phone digits without spaces, captured on each code request and used as the mobile parameter
     * of the reset request.
     */
    private String erserser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_register02);
        // Views must be looked up before initEvent attaches listeners to them.
        intView();
        initEvent();

    }

    private void intView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        img_seePwd = (ImageView) findViewById(R.id.img_seePwd);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        img_seePwd.setOnClickListener(this);
        // Each focus listener swaps the background of the row that wraps its field, highlighting
        // the focused row.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_phone.setBackgroundResource(R.drawable.forget_pwd_et02);
                } else {
                    ll_phone.setBackgroundResource(R.drawable.forget_pwd_et);
                }
            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_pwd.setBackgroundResource(R.drawable.forget_pwd_et02);
                } else {
                    ll_pwd.setBackgroundResource(R.drawable.forget_pwd_et);
                }
            }
        });
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_code.setBackgroundResource(R.drawable.forget_pwd_et02);
                } else {
                    ll_code.setBackgroundResource(R.drawable.forget_pwd_et);
                }
            }
        });
        // Returns false so the EditText still handles the key; only the flag is recorded for the
        // text watcher.
        et_phone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isDelete = true;
                }
                return false;
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isDelete) {
                    if (s.length() == 4) {
                        String first = s.subSequence(0, s.length() - 1) + " ";
                        String endString = first + s.subSequence(s.length() - 1, s.length());
                        et_phone.setText(endString);
                        et_phone.setSelection(5);
                    }
                    if (s.length() == 9) {
                        String two = s.subSequence(0, s.length() - 1) + " ";
                        String twoString = two + s.subSequence(s.length() - 1, s.length());

                        et_phone.setText(twoString);
                        et_phone.setSelection(10);
                    }
                    s.toString().replace(" ", "").length();
                    // More than 11 digits: if the first 13 characters hold a formatted number they
                    // are kept, e.g. "138 1234 56789" becomes "138 1234 5678"; otherwise the
                    // spaces are dropped and the first 11 digits kept.
                    if (s.toString().replace(" ", "").length() > 11) {
                        String t = s.toString().trim();
                        if (t.length() >= 13 && t.substring(0, 13).replace(" ", "").length() <= 11) {
                            t = t.substring(0, 13);
                        } else {
                            t = t.replace(" ", "").substring(0, 11);
                        }
                        et_phone.setText(t);
                        et_phone.setSelection(t.length());
                    }
                } else {
                    // After deleting back to a trailing separator, e.g. "138 1" to "138 ",
                    // trimming removes the space so the text becomes "138" with the cursor at 3;
                    // the 9-character case does the same for "138 1234 ".
                    if (s.length() == 4) {
                        String first = s.toString().trim();
                        et_phone.setText(first);
                        et_phone.setSelection(3);
                    }
                    if (s.length() == 9) {
                        String two = s.toString().trim();
                        et_phone.setText(two);
                        et_phone.setSelection(8);
                    }
                    // Cleared after the branch, so the flag covers a single edit.
                    isDelete = false;
                }
                // Full opacity only when 11 digits, a code and a password are all present; alpha
                // does not disable the button, so onClick repeats the checks.
                if (et_phone.getText().toString().replace(" ", "").length() == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim()) && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_ok.setAlpha(1);
                } else {
                    btn_ok.setAlpha(Float.parseFloat("0.6"));
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three-field test as the phone watcher, but this watcher and the password
                // watcher switch the button background instead of its opacity.
                if (et_phone.getText().toString().replace(" ", "").length() == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim()) && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_ok.setBackgroundResource(R.drawable.login_btn05);
                } else {
                    btn_ok.setBackgroundResource(R.drawable.login_btn04);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_phone.getText().toString().replace(" ", "").length() == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim()) && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_ok.setBackgroundResource(R.drawable.login_btn05);
                } else {
                    btn_ok.setBackgroundResource(R.drawable.login_btn04);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 倒计时
    private Handler mHandler = new Handler() {
        // Messages are ignored; the handler serves only to post and delay loopPlay on the thread
        // that created the activity.
        public void handleMessage(Message msg) {

        }
    };

    private void getVerCode() {

        String str = System.currentTimeMillis() + "";
        // The first 10 digits of the millisecond clock are the time in whole seconds, e.g.
        // 1234567890123 gives "1234567890".
        String timestamp = str.substring(0, 10);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String mobile = et_phone.getText().toString().trim().replace(" ", "");
        params.put("mobile", mobile);
        params.put("flag", "0");
        params.put("type", "1");
        params.put("timestamp", timestamp);
        // The signature is built from the same timestamp and mobile values that are sent in this
        // request.
        params.put("sign", new SmsUtil().Sign(timestamp, mobile));
        // The dialog is dismissed in both the success and the failure callback.
        final ProgressDialog dlg = ProgressDialog.show(ForgotPwdActivity02.this, "", "请稍等");
        httpClient.get("http://app.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    JSONObject dj = new JSONObject(new String(response));

                    // On success the server's message is shown, the returned code is kept for the
                    // comparison on OK, and the countdown starts: times is set to 60, the label is
                    // made unclickable and loopPlay runs at once, so the label first shows 59秒.
                    if (JsonUtil.isSuccess(dj)) {// 返回正确的结果
                        JsonUtil.toastWrongMsg(ForgotPwdActivity02.this, dj);
                        JSONObject result = dj.getJSONObject("result");
                        mQcode = result.getString("code");
                        verCode = mQcode;
                        times = Total;
                        tv_getCode.setClickable(false);
                        mHandler.post(loopPlay);
                    } else {
                        JsonUtil.toastWrongMsg(ForgotPwdActivity02.this, dj);

                    }

                } catch (JSONException e) {
                    // Parse errors are only logged, leaving mQcode and the label unchanged.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                dlg.dismiss();
                try {
                    // If the body is missing or has no message field, the exception is caught and
                    // only logged, so the user sees no toast.
                    JSONObject dj = new JSONObject(new String(response));
                    String message = dj.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean checkParam() {
        return true;
    }

    /**
     * 获取倒计时的runnable
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            // Runs once a second: starting from 60, the label shows 59秒 down to 0秒; on the next
            // run times reaches -1, so the label text and clickability are restored and times
            // returns to Total, about 60 seconds after the start.
            times--;
            if(times>=0){
                tv_getCode.setText(times+"秒");
                mHandler.postDelayed(loopPlay,1000);
            }else {
                tv_getCode.setText("获取验证码");
                tv_getCode.setClickable(true);
                times =Total;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goback:
                ActivityUtil.finish(this);
                break;
            case R.id.tv_getCode:
                // The number is captured here and reused by requestRegister, so later edits to the
                // field are not sent unless a new code is requested.
                erserser = et_phone.getText().toString().replace(" ", "");

                // Eleven digits: a leading 1, then a digit from 3 to 9, then nine more;
                // 13812345678 matches, 12812345678 does not.
                String pattern = "^[1][3-9][0-9]{9}$";

                if (TextUtils.isEmpty(erserser)) {
                    toast("请输入手机号码");
                    return;
                } else if (!erserser.matches(pattern)) {
                    toast("手机号码格式有误");
                    return;
                } else {
                    getVerCode();
                }

                break;
            case R.id.btn_ok:
                // Checks run in order and stop at the first failure with its own message: phone,
                // code, password, password length of at least 6, then the code comparison.
                if (TextUtils.isEmpty(et_phone.getText().toString().replace(" ", ""))) {
                    toast("请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    toast("请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    toast("请输入新密码");
                    return;
                }
                if (et_pwd.getText().toString().trim().length() < 6) {
                    toast("密码长度必须为6-18位字符或数字");
                    return;
                }
                if (lasttime - curentTime > 5 * 60 * 1000) {
                    toast("验证码失效");
                    return;
                }

                // The code is compared locally with the one the server returned; if no code
                // request has succeeded, mQcode is null and every entry is rejected.
                if (mQcode == null || !mQcode.equals(et_code.getText().toString().trim())) {
                    toast("验证码不正确");
                    return;
                }

                requestRegister();
                break;
            case R.id.img_seePwd:
                // seePwd true means the text is masked, so this branch reveals it; both branches
                // move the cursor to the end of the trimmed text after the transformation is
                // swapped.
                if (seePwd) {
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.show02));
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seePwd = false;
                    et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                } else {
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.hidden02));
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePwd = true;
                    et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                }
                break;
        }
    }

    /**
     * Sends the captured mobile with the trimmed password and code; on a successful response the
     * JsonUtil message is shown and the screen closes, otherwise the screen stays open and shows
     * the response message.
     */
    private void requestRegister() {
        String password = et_pwd.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobile", erserser);
        params.put("password", password);
        params.put("code", code);
        final ProgressDialog dlg = ProgressDialog.show(ForgotPwdActivity02.this, "", "请稍等");
        httpClient.post("https://app.example/apis/user/reset-password", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    JSONObject dj = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(dj)) {// 返回正确的结果
                        JsonUtil.toastWrongMsg(ForgotPwdActivity02.this, dj);
                        ActivityUtil.finish(ForgotPwdActivity02.this);
                    } else {
                        JsonUtil.toastWrongMsg(ForgotPwdActivity02.this,dj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                dlg.dismiss();
                try {
                    JSONObject dj = new JSONObject(new String(response));
                    String message = dj.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
