/*
 * Runs the first registration screen, where the user enters a phone number, asks for an SMS code,
 * sets a password and optional invite code, and signs up. A tap on the send button validates the
 * number, calls the send-code endpoint and starts a 60-second countdown on the button through
 * mHandler and loopPlay. The code the server returns is kept in mQcode. A tap on register compares
 * the typed code with it and then posts the sign-up. On success the phone, user id and password
 * are saved, and the screen hands off to the team-creation screen.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.UserAgreementActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.SmsUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置注册手机和密码
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_mobile, et_pwd, et_ver_code, et_invitecode;
    private LinearLayout ly_left_back, ll_useragree;
    private TextView tv_title, tv_useragree;
    private Button tv_get_vercode, btn_skip;
    private ImageView img_show_hidden, img_useragree;
    /**
     * True while the password field is masked; each tap on the eye icon flips it and swaps the
     * icon and transformation method together.
     */
    private boolean hidding = true;
    private String mpwd, mobile, invitecode = "", verCode;
    /**
     * Tracks the agreement checkbox state, starting checked; the checkbox row toggles it and
     * tapping the agreement text forces it back to true.
     */
    boolean isTrue = true;
    /**
     * Length of the resend countdown in seconds.
     */
    private static final int Total = 60;
    private long curentTime = 0, lasttime = 0;
    /**
     * Only used to post loopPlay, so its empty handleMessage is never needed; created during
     * construction, it runs posted work on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Seconds left in the current countdown; reset to Total at the start and at the end of each
     * run.
     */
    private int times;
    /**
     * Code taken from the send-code response; stays null until a send succeeds, so any register
     * attempt before then reports a wrong code.
     */
    private String mQcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_register_one);
        // Views must be bound before setListeners, which dereferences them.
        intView();
        setListeners();
    }

    private void intView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.register_team);
        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_mobile.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        et_ver_code = (EditText) findViewById(R.id.et_ver_code);
        et_ver_code.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        btn_skip = (Button) findViewById(R.id.btn_skip);
        tv_get_vercode = (Button) findViewById(R.id.get_ver_code);
        btn_skip.setText(R.string.register);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        img_show_hidden = (ImageView) findViewById(R.id.img_show_hidden);
        et_invitecode = (EditText) findViewById(R.id.et_invite);
        ll_useragree = (LinearLayout) findViewById(R.id.ll_useragree);
        tv_useragree = (TextView) findViewById(R.id.tv_useragree);
        img_useragree = (ImageView) findViewById(R.id.img_useragree);
        // Tapping the agreement text both ticks the checkbox and opens the agreement screen.
        tv_useragree.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_useragree.setImageResource(R.drawable.cb_true_blue);
                        isTrue = true;
                        ActivityUtil.startActivity(RegisterActivity.this, UserAgreementActivity.class);
                    }
                }
        );
    }

    private void setListeners() {
        ly_left_back.setOnClickListener(this);
        tv_get_vercode.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
        img_show_hidden.setOnClickListener(this);
        ll_useragree.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_skip:
                //跳转到下一步选择队伍的界面
                //判断参数合法性
                mpwd = et_pwd.getText().toString().trim();
                boolean checkparam = checkParam();
                if (checkparam) {
                    // Both values start at 0 and the shown code never assigns them, so this
                    // difference is 0 here.
                    if (lasttime-curentTime >5*60*1000){
                        toast("验证码失效");
                        return;
                    }
                    // The typed code must equal the server-issued code exactly after trimming; the
                    // empty-password check runs only once the code matches.
                    if (mQcode!=null&&mQcode.equals(et_ver_code.getText().toString().trim())){
                        if (TextUtils.isEmpty(mpwd)){
                            toast("请输入密码");
                            return;
                        }
                        requestRegister();//请求注册
                    }else {
                        toast("验证码不正确");
                        return;
                    }

                }

                break;
            case R.id.get_ver_code:
                //获取短信验证码
                mobile = et_mobile.getText().toString().trim();
                // verCode and invitecode are captured here but not sent with the code request.
                verCode = et_ver_code.getText().toString().trim();
                invitecode = et_invitecode.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    toast("手机号码不能为空");
                    return;
                }
                // Requires 11 digits: a leading 1, a second digit from 3 to 9, then nine more; a
                // number whose second digit is 2 fails here.
                if (!mobile.matches("^[1][3-9][0-9]{9}$")) {
                    toast("手机号码格式有误");
                    return;
                }
                getVerCode();
                break;
            case R.id.img_show_hidden:
                if (hidding) {
                    img_show_hidden.setImageDrawable(getResources().getDrawable(R.drawable.show));
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hidding = false;
                } else {
                    img_show_hidden.setImageDrawable(getResources().getDrawable(R.drawable.hidden));
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hidding = true;
                }
                break;
            case R.id.ll_useragree:
                if (isTrue) {
                    img_useragree.setImageResource(R.drawable.cb_false_blue);
                    isTrue = false;
                } else {
                    img_useragree.setImageResource(R.drawable.cb_true_blue);
                    isTrue = true;
                }
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Always accepts; being protected, a subclass can override it to add checks before the code
     * comparison.
     */
    protected boolean checkParam() {
        return true;
    }

    /**
     * 获取短信验证码
     */
    private void getVerCode() {
        final String timestamp = System.currentTimeMillis()+"";
        // System.currentTimeMillis gives a 13-digit millisecond string at present, so its first 10
        // characters are the whole seconds.
        final String mTimeStap  = timestamp.substring(0, 10);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final String mobileNum = et_mobile.getText().toString().trim();
        params.put("mobile",mobileNum);
        params.put("flag","1");
        params.put("type","1");
        params.put("timestamp",mTimeStap);
        // The signature covers the same seconds string and phone number that are sent alongside
        // it.
        params.put("sign",new SmsUtil().Sign(mTimeStap,mobileNum));
        // The dialog is dismissed in both callbacks, so it closes whatever the outcome.
        final ProgressDialog dlg = ProgressDialog.show(RegisterActivity.this,"","请稍等");
        client.get( "http://app.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jObject)){
                        JSONObject result = jObject.getJSONObject("result");

                           // Any missing key throws JSONException, caught below, leaving mQcode
                           // unchanged.
                           mQcode = result.getString("code");
                    }else {
                        // A well-formed reply that reports failure is shown to the user through
                        // JsonUtil instead of storing a code.
                        JsonUtil.toastWrongMsg(RegisterActivity.this,jObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // If responseBody is null, new String throws NullPointerException, which the
                    // catch below swallows, so no message is shown.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The countdown starts as soon as the request is dispatched, not when it succeeds, so the
        // button locks even if sending fails.
        times = Total;
        tv_get_vercode.setClickable(false);
        // The first run happens right away, so the button shows 59 almost immediately.
        mHandler.post(loopPlay);
    }

    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {

            // Decrementing before the check makes the button count 59 down to 0 over about a
            // minute; on the next tick times reaches -1 and the else branch restores the button.
            times--;
            if (times >= 0) {
                tv_get_vercode.setText(times + "秒");
                // Reposting itself once a second keeps the loop going until times goes negative.
                mHandler.postDelayed(loopPlay, 1000);
            } else {
                tv_get_vercode.setText("获取验证码");
                tv_get_vercode.setClickable(true);
                // Resetting here lets the next send start from a full count.
                times = Total;
            }
        }
    };

    /**
     * 提交填写的信息
     */
    private void requestRegister() {
        // Fields are re-read so the request uses what is on screen at submit time.
        mobile = et_mobile.getText().toString().trim();
        verCode = et_ver_code.getText().toString().trim();
        mpwd = et_pwd.getText().toString().trim();
        invitecode = et_invitecode.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password",mpwd);
        // Sends the stored server code, which the click handler has already matched against the
        // typed one.
        params.put("code", mQcode);
        params.put("invitecode",invitecode);
        final ProgressDialog dlg = ProgressDialog.show(RegisterActivity.this,"","请稍等");
        client.post("https://app.example/apis/user/signup", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jObject = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jObject)){
                        JSONObject result = jObject.getJSONObject("result");
                        String userID = result.getString("id");//uid
                        // The phone is re-read from the field at response time, while the password
                        // is the value captured when the request was built.
                        SharedPrefUtil.setPhone(et_mobile.getText().toString().trim());
                        SharedPrefUtil.setUserID(userID);
                        SharedPrefUtil.setPwd(mpwd);
                        ActivityUtil.startActivity(RegisterActivity.this,CreateTeamActivity02.class);
                        // Finishing after starting the next screen keeps back navigation from
                        // returning to this form.
                        ActivityUtil.finish(RegisterActivity.this);
                    }else {
                        JsonUtil.toastWrongMsg(RegisterActivity.this,jObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // Same handling as the code request: the server's message field is shown if
                    // the body parses, otherwise the error is only printed.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
