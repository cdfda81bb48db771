/*
 * Drives a sign-up screen where the user enters a phone number, requests an SMS code, then submits
 * that code with a password. onClick is the hub: the get-code tap checks the number and calls
 * getVerCode. A successful getVerCode response stores the returned code in mQcode and starts the
 * loopPlay countdown on mHandler. The confirm tap compares the typed code with mQcode locally and
 * only then calls requestRegister. Text watchers on all three inputs keep the phone field grouped
 * as 3-4-4 digits and swap the confirm button's background; a successful sign-up saves the phone,
 * user id and password through SharedPrefUtil and opens MainActivity02.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.SmsUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity02 extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_pwd;
    private Button btn_ok;
    private TextView tv_getCode;
    /**
     * Holds the code from the send-code response; onClick compares the typed code with it, and
     * requestRegister sends it as the code parameter. It stays null until a send-code request
     * succeeds, so confirming before then always gives the wrong-code toast.
     */
    private String mQcode;// 后来设置
    private LinearLayout ll_goback, ll_pwd, ll_code, ll_phone, ll_call;
    /**
     * True while the password is masked, so the next tap on img_seePwd reveals it.
     */
    private boolean seePwd = true;
    /**
     * Set by the phone field's key listener when the delete key is pressed and cleared by the next
     * onTextChanged, which then trims a trailing separator instead of adding one.
     */
    private boolean isDelete = false;// 删除键
    private ImageView img_seePwd;
    private ScrollView scrollview;
    private String mobile, mpwd;
    /**
     * Compared with lasttime in onClick's five-minute expiry check; both start at 0.
     */
    private long curentTime = 0;
    private long lasttime = 0;
    private String verCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_register_one02);
        // Views must be looked up before initEvent attaches listeners to them.
        intView();
        initEvent();
    }

    protected boolean checkParam() {
        return true;
    }

    @SuppressWarnings("deprecation")
    private void intView() {
        ll_goback = (LinearLayout) findViewById(R.id.ll_goback);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        img_seePwd = (ImageView) findViewById(R.id.img_seePwd);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        img_seePwd.setOnClickListener(this);
        // Each touch listener returns false so the field still gets focus and the cursor; the
        // delayed scroll is only a side effect.
        et_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
        et_code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
        et_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
        // Each row's background switches to forget_pwd_et02 while its field has focus and back to
        // forget_pwd_et when focus leaves.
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
        // 手机号码文本输入框
        et_phone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only flags the delete; returning false lets the field perform the deletion as
                // usual.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isDelete = true;
                }
                return false;
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Typing path: a space goes in before the 4th and 8th digit. With "138" on screen,
                // typing 1 gives "1381" (length 4), rewritten as "138 1" with the cursor at 5;
                // later "138 12345" (length 9) becomes "138 1234 5" with the cursor at 10. setText
                // fires this watcher again, but the new lengths 5 and 10 match neither branch.
                if (!isDelete) {
                    if (s.length() == 4) {
                        String phone = s.subSequence(0, s.length() - 1) + " "
                                + s.subSequence(s.length() - 1, s.length());
                        et_phone.setText(phone);
                        et_phone.setSelection(5);
                    }
                    if (s.length() == 9) {
                        String phone = s.subSequence(0, s.length() - 1) + " "
                                + s.subSequence(s.length() - 1, s.length());
                        et_phone.setText(phone);
                        et_phone.setSelection(10);
                    }
                    int length = s.toString().replace(" ", "").length();
                    // Caps the number at 11 digits: spaces are stripped, extra digits dropped and
                    // the rest regrouped 3-4-4, so "138 1234 56789" becomes "138 1234 5678" with
                    // the cursor at its end, 13.
                    if (s.toString().replace(" ", "").length() > 11) {
                        String digits = s.toString().replace(" ", "").substring(0, 11);
                        String phone = digits.substring(0, 3) + " " + digits.substring(3, 7) + " "
                                + digits.substring(7);
                        et_phone.setText(phone);
                        et_phone.setSelection(13);
                    }
                } else {
                    // Delete path: removing the digit after a separator leaves a trailing space,
                    // as in "138 " (length 4) or "138 1234 " (length 9); trim drops it and the
                    // cursor goes to 3 or 8.
                    if (s.length() == 4) {
                        String phone = s.toString().trim();
                        et_phone.setText(phone);
                        et_phone.setSelection(3);
                    }
                    if (s.length() == 9) {
                        String phone = s.toString().trim();
                        et_phone.setText(phone);
                        et_phone.setSelection(8);
                    }
                    // Cleared here so the next keystroke without a delete takes the typing path
                    // again.
                    isDelete = false;
                }
                // The button looks active (login_btn05) only when there are exactly 11 digits and
                // both other fields hold non-blank text. The same check runs in all three
                // watchers, so a change in any field refreshes it; it only swaps the background,
                // and onClick does its own checks.
                int length = et_phone.getText().toString().replace(" ", "").length();
                if (length == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim())
                        && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_ok.setBackgroundResource(R.drawable.login_btn05);
                } else {
                    btn_ok.setBackgroundResource(R.drawable.login_btn04);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same readiness check as in the phone watcher, rerun on every change to the code
                // field.
                int length = et_phone.getText().toString().replace(" ", "").length();
                if (length == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim())
                        && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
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
        // 密码编辑框
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same readiness check, rerun on every change to the password field.
                int length = et_phone.getText().toString().replace(" ", "").length();
                if (length == 11 && !TextUtils.isEmpty(et_code.getText().toString().trim())
                        && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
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

    private void changeScrollView() {
        // Runs 100 ms later on the main thread, after the touch has been handled. Scrolling to the
        // view's own height asks for the bottom, and ScrollView clamps this to the furthest valid
        // position.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollview.scrollTo(0, scrollview.getHeight());
            }
        }, 100);

    }

    /**
     * Its handleMessage is empty; it is only used to post loopPlay. It is created with the
     * activity on the main thread, so loopPlay can update tv_getCode.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };
    /**
     * Countdown tick: getVerCode sets times to Total and posts this once, then it reposts itself
     * every second. Trace: 60 shows "59秒", and so on down to "0秒"; the next tick takes times to
     * -1, restores the label, makes it clickable again and resets times to 60.
     */
    Runnable loopPlay = new Runnable() {
        public void run() {
            times--;
            if (times >= 0) {
                tv_getCode.setText(times + "秒");
                mHandler.postDelayed(loopPlay, 1000);
            } else {
                tv_getCode.setText("获取验证码");
                tv_getCode.setClickable(true);
                times = 60;
            }
        }
    };
    private static final int Total = 60;
    private int times;

    /***
     * 获取验证码
     */
    private void getVerCode() {
        // currentTimeMillis has 13 digits for present-day times, so keeping the first 10 gives
        // whole seconds; this one string goes into both the timestamp parameter and the signature.
        String stamp = System.currentTimeMillis() + "";
        String timestamp = stamp.substring(0, 10);
        int type = 1;
        int flag = 1;
        // 具体请求
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String phone = et_phone.getText().toString().trim().replace(" ", "");
        params.put("mobile", phone);
        params.put("flag", "" + flag);
        params.put("type", "" + type);
        params.put("timestamp", timestamp);
        // 生成签名算法
        SmsUtil smsUtil = new SmsUtil();
        // The signature is computed from exactly the timestamp and space-free phone values sent in
        // the request.
        String signature = smsUtil.Sign(timestamp, phone);
        params.put("sign", signature);
        // The dialog is dismissed first thing in both callbacks, so it closes whether or not the
        // response parses.
        final ProgressDialog dlg = ProgressDialog.show(RegisterActivity02.this, "", "请稍等");
        client.get("http://app.housing-api.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // On success the response is passed to toastWrongMsg as well; then the
                        // code under result.code is kept in mQcode and verCode.
                        JsonUtil.toastWrongMsg(RegisterActivity02.this, object);
                        JSONObject resultObj = object.getJSONObject("result");
                        mQcode = resultObj.getString("code");
                        verCode = mQcode;// 手机验证码
                        // The countdown starts only after a successful response, and the label
                        // stays unclickable until loopPlay finishes, which stops repeat taps for
                        // 60 seconds.
                        times = Total;
                        tv_getCode.setClickable(false);
                        mHandler.post(loopPlay);
                    } else {
                        JsonUtil.toastWrongMsg(RegisterActivity02.this, object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                try {
                    // Shows the message field of a JSON error body; if the body is missing or not
                    // JSON, the catch-all swallows the exception and nothing is shown.
                    JSONObject jsonObject = new JSONObject(new String(arg2));
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 注册
     */
    private void requestRegister() {
        // Values are reread from the fields at submit time, and the phone loses its display spaces
        // before sending.
        mobile = et_phone.getText().toString().trim().replace(" ", "");
        verCode = et_code.getText().toString().trim();
        mpwd = et_pwd.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", mpwd);
        // Sends mQcode, the code from the server, rather than the field text; onClick calls this
        // only after the two match.
        params.put("code", mQcode);
        final ProgressDialog dlg = ProgressDialog.show(RegisterActivity02.this, "", "请稍等");
        client.post("https://app.housing-api.example/apis/user/signup", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(object)) {
                        // The result object is read twice, once directly for the id and once
                        // reparsed from its string form for the username.
                        JSONObject jo = object.getJSONObject("result");
                        JSONObject result = new JSONObject(object.getString("result"));
                        String userID = jo.getString("id");
                        // The phone, id and password are stored before MainActivity02 starts and
                        // this screen finishes.
                        SharedPrefUtil.setPhone(mobile);
                        SharedPrefUtil.setUserID(userID);
                        SharedPrefUtil.setPwd(mpwd);
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");// 新用户是1
                        intent.putExtra("userID", userID);
                        intent.putExtra("userName", result.getString("username"));
                        intent.putExtra("phone", mobile);
                        intent.setClass(RegisterActivity02.this, MainActivity02.class);
                        startActivity(intent);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(RegisterActivity02.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(new String(arg2));
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 获取验证码
            case R.id.tv_getCode:
                // Kept in the mobile field; the confirm branch tests this field rather than
                // rereading et_phone.
                mobile = et_phone.getText().toString().trim().replace(" ", "");
                // 判断手机号码是否填写
                if (TextUtils.isEmpty(mobile)) {
                    toast("请输入手机号码");
                    return;
                }
                // Accepts exactly 11 digits, a 1 followed by 3-9: "13812345678" passes, while
                // "12812345678" and "1381234567" fail.
                if (!mobile.matches("^[1][3-9][0-9]{9}$")) {
                    toast("手机号码格式有误");
                    return;
                }
                // 请求接口获取
                getVerCode();
                break;
            // 注册下一步
            case R.id.btn_ok:
                if (TextUtils.isEmpty(mobile)) {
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
                // Only the lower bound is checked: a trimmed length of 5 is rejected, and 6 or
                // more passes.
                if (et_pwd.getText().toString().trim().length() < 6) {
                    toast("密码长度必须为6-18位字符或数字");
                    return;
                }
                // 判断验证码是否过期
                if (lasttime - curentTime > 5 * 60 * 1000) {
                    // Reached when lasttime exceeds curentTime by more than 5 * 60 * 1000 = 300000
                    // ms, five minutes.
                    toast("验证码失效");
                    return;
                }
                // 判断验证码是否正确
                if (mQcode != null && mQcode.equals(et_code.getText().toString().trim())) {
                    // 这里走的本地验证
                    requestRegister();
                } else {
                    // Also reached while mQcode is still null because no code request has
                    // succeeded.
                    toast("验证码不正确");
                }
                break;
            case R.id.ll_call:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself.
                Uri uri1 = Uri.parse("tel:" + "4001234567");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri1);
                startActivity(intent);
                break;
            case R.id.ll_goback:
                ActivityUtil.finish(RegisterActivity02.this);
                break;
            case R.id.img_seePwd:
                // HideReturnsTransformationMethod shows the text plainly and
                // PasswordTransformationMethod masks it; the icon and seePwd flip together.
                if (seePwd) {
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.show02));
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seePwd = false;
                    // Puts the cursor at the end of the trimmed text after the switch, rather than
                    // wherever the change of method leaves it.
                    et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                } else {
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.hidden02));
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePwd = true;
                    et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                }
                break;
            default:
                break;
        }
    }

}
