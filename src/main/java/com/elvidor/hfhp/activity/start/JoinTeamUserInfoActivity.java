/*
 * Collects a new user's phone number, SMS code, password, name and invite code, then registers the
 * user into the team passed in by the previous screen. getVerCode() asks the server to send a
 * code, keeps the code the server returns in mQcode, and starts a one-second countdown on tv_code
 * through mHandler and loopPlay. onClick checks the form in a fixed order, comparing the typed
 * code with mQcode locally. Only when every check passes does it call joinTeam(), which posts the
 * data and on success opens the waiting screen.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.elvidor.hfhp.util.SmsUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class JoinTeamUserInfoActivity extends BaseActivity{
    private LinearLayout ll_goback,ll_useragree;
    private TextView tv_title,tv_code;
    private EditText et_phone,et_code,et_pwd,et_name,et_inviteCode;
    /**
     * Both come from the intent. compID is sent as company_id, and compName is only forwarded to
     * the waiting screen.
     */
    String compID = "";
    String compName = "";
    
    /**
     * Set from each successful send-code reply and overwritten by the next one. While it is null
     * the code check in onClick always fails.
     */
    private String mQcode;
    private ImageView img_showPwd,img_useragree;
    /**
     * When isShow is true the password is masked, so the next tap reveals it. isTrue tracks the
     * user-agreement tick and starts out ticked.
     */
    Boolean isShow = true;
    boolean isTrue = true;
    
    /**
     * The expiry check in onClick subtracts these two values as milliseconds.
     */
    private long curentTime=0;
    private long lasttime=0;
    /**
     * Seconds left on the countdown. It is set to Total before each countdown starts and reset to
     * Total when one ends.
     */
    private int times;
    private static final int Total = 60;  
    private TextView tv_useragree;
    /**
     * Used only to post loopPlay; handleMessage does nothing with messages.
     */
    private Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {  
        }  
    };  
    
    /**
     * Each run decrements times and, while it stays at or above 0, shows it and reposts itself one
     * second later. Starting from 60, the label reads 59 down to 0 over about 60 seconds. The next
     * run drops times to -1, restores the label text, makes tv_code clickable again and resets
     * times to Total.
     */
    Runnable loopPlay = new Runnable() {  
        @Override  
        public void run() {
            times--;  
            if (times >= 0) {
                
                tv_code.setText(times+"秒");
                mHandler.postDelayed(loopPlay, 1000);  
                
            } else {  
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
                times = Total;  
                
            }  
        }  
    };  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compID = getIntent().getStringExtra("compID");
        compName = getIntent().getStringExtra("compName");
        setContentView(R.layout.activity_join_team_userinfo);
        initView();
    }

    private void initView() {
        doTitle();
        ll_useragree = (LinearLayout) findViewById(R.id.ll_useragree);
        img_useragree = (ImageView) findViewById(R.id.img_useragree);
        tv_code = (TextView) findViewById(R.id.tv_getCode);
        img_showPwd = (ImageView) findViewById(R.id.img_showPwd);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_name = (EditText) findViewById(R.id.et_name);
        et_inviteCode = (EditText) findViewById(R.id.et_inviteCode);
        tv_useragree = (TextView) findViewById(R.id.tv_useragree);
        
        // checkParam() returns true, so every tap sends a code request. The label becomes
        // unclickable only after the server reports success.
        findViewById(R.id.tv_getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkParam())return;
                getVerCode();
            }
        });
        // Tapping the agreement text also ticks the box and sets isTrue before the agreement
        // screen opens.
        tv_useragree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_useragree.setImageResource(R.drawable.cb_true_blue);
                isTrue = true;
                ActivityUtil.startActivity(JoinTeamUserInfoActivity.this, UserAgreementActivity.class);
                
            }
        });
    }

    /**
     * 设置标题栏
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.person_info);
        
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }
    private void getVerCode() {
        
        // currentTimeMillis as a 13-digit string keeps its first 10 digits as whole seconds, so
        // 1234567890123 becomes "1234567890".
        String timerStamp = (System.currentTimeMillis() + "").substring(0, 10);  
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String mobile = et_phone.getText().toString().trim();
        params.put("mobile", mobile);
        params.put("flag", "1");
        params.put("type", "1");
        params.put("timestamp", timerStamp);
        SmsUtil sms = new SmsUtil();
        // The signature is built from the same timestamp and mobile that go into params, so both
        // must stay in step with what is sent.
        String Sign = sms.Sign(timerStamp, mobile);
        
        params.put("sign", Sign);
        
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(json)) {
                        JsonUtil.toastWrongMsg(JoinTeamUserInfoActivity.this, json);
                        JSONObject resultJson = new JSONObject(json.getString("result"));
                        // This server-returned code is what onClick compares the typed code
                        // against, and joinTeam() sends it again.
                        mQcode = resultJson.getString("code");
                        
                        times = Total;  
                        tv_code.setClickable(false);
                        mHandler.post(loopPlay);  
                    } else {
                        JsonUtil.toastWrongMsg(JoinTeamUserInfoActivity.this, json);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                toast("请检查网络");
            }
        });
        
    }
    /**
     * Always returns true here; being protected, it can be overridden.
     */
    protected boolean checkParam() {
        return true;
    }
    /**
     * Posts the registration with the stored server code (mQcode) rather than the typed text.
     * mobile and name are final so the callback can read name. On success it opens
     * WaitJoinTeamActivity with name and compName, then finishes.
     */
    private void joinTeam() {
        final String mobile = et_phone.getText().toString().trim();
        final String name = et_name.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobile",mobile );
        params.put("password",password );
        params.put("name",name );
        params.put("company_id",compID );
        params.put("code",mQcode );
        params.put("invitecode", et_inviteCode.getText().toString().trim());
        
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.example/apis/user/add-team", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(json)) {
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("compName", compName);
                        intent.setClass(JoinTeamUserInfoActivity.this, WaitJoinTeamActivity.class);
                        startActivity(intent);
                        JsonUtil.toastWrongMsg(JoinTeamUserInfoActivity.this, json);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(JoinTeamUserInfoActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                toast("请检查网络");
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.ll_useragree:
                // Each tap flips the agreement tick and its icon.
                if(isTrue){
                    img_useragree.setImageResource(R.drawable.cb_false_blue);
                    isTrue = false;
                }else{
                    img_useragree.setImageResource(R.drawable.cb_true_blue);
                    isTrue = true;
                }
                break;
            case R.id.img_showPwd:
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                if(isShow){
                    img_showPwd.setImageResource(R.drawable.show);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShow = !isShow;
                }else{
                    img_showPwd.setImageResource(R.drawable.hidden);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShow = !isShow;
                }
                break;
            case R.id.btn_submit:
                // Checks run in order: agreement, phone present, phone format, code expiry, code
                // match, password present, password rules. The first failure shows a toast and
                // returns before joinTeam().
                if(isTrue){
                    String phone = et_phone.getText().toString().trim();
                    String pwd = et_pwd.getText().toString().trim();
                    String name = et_name.getText().toString().trim();
                    
                    if(TextUtils.isEmpty(phone)){
                        toast("手机号码不能为空");
                        return;
                    }
                    // Requires 11 digits, starting with 1 and then 3–9. "13912345678" passes,
                    // while "12912345678" and the 10-digit "1391234567" fail.
                    if(!phone.matches("^[1][3-9][0-9]{9}$")){
                        toast("手机号码格式有误");
                        return;
                    }
                    
                    // 5*60*1000 is 300000 ms, that is, five minutes.
                    if(lasttime-curentTime>5*60*1000){
                        toast("验证码失效");
                        return;
                    }
                    // The trimmed input must equal mQcode exactly. If no code was ever received,
                    // mQcode is null and the input is rejected.
                    if(mQcode==null ||!mQcode.equals(et_code.getText().toString().trim())){
                        toast("验证码不正确");
                        return;
                    }
                    if(TextUtils.isEmpty(pwd)){
                        toast("请输入密码");
                        return;
                    }
                    // The lookaheads need at least one digit, one uppercase and one lowercase
                    // letter, and the length must be 6 to 20 characters. "Abc123" passes, "abc123"
                    // fails for lack of an uppercase letter, and a 21-character password fails.
                    if(!pwd.matches("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,20}$")){
                        toast("输入密码必须包含大小写字母和数字，且大于6位");
                        return;
                    }
                    joinTeam();
                }else{
                    toast("请选中用户协议");
                }
                break;
        }
    }
}
