/*
 * Runs a login screen with two modes, picked by the type field: visitor mode ("0", the default)
 * signs in with a phone number and an SMS code through login01, and account mode ("1") signs in
 * with a phone number and a password through login. The phone field is regrouped as the user
 * types, and the login button's background changes once eleven digits and a password are present.
 * A successful account login branches on the returned status and type. It opens a waiting screen,
 * opens MainActivity02, or stores the profile in SharedPrefUtil and opens MainActivity, first
 * logging into the chat SDK when the type is 1. Third-party sign-in through UMShareAPI stores the
 * platform uid and calls otherLogin, which follows the same branches. The SMS-code countdown runs
 * by loopPlay reposting itself on mHandler.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.db.UserDao;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatcher serves most clickable views, chosen by view id. The back row and the
 * touch, focus, key and text listeners are attached separately as anonymous classes.
 */
public class LoginActivity02 extends BaseActivity implements OnClickListener {

    private static final String TAG = LoginActivity02.class.getSimpleName();
    private RelativeLayout     rl_back;
    private EditText           et_phone;
    private ImageView          img_cleanPhone;
    private ImageView          img_seePwd;
    private ImageView          img_logo;
    private EditText           et_pwd;
    private EditText           et_code;
    private ImageView          img_cleanPwd;
    private Button             btn_login;
    private TextView           tv_intent;
    private TextView           tv_getCode;
    private TextView           tv_visitor_intent;
    private LinearLayout       ll_code;
    private LinearLayout       ll_other;
    /**
     * Toggled by the img_seePwd click. While it is false, the next tap masks the password and sets
     * it to true; while it is true, the next tap unmasks the password and sets it to false.
     */
    boolean                    seePwd      = false;
    private TextView           tv_forgetPwd;
    private LinearLayout       ll;
    private LinearLayout       ll_phone;
    private LinearLayout       ll_pwd;
    /**
     * Assigned the id from the latest login response that takes the chat-login branch, in both
     * login and otherLogin.
     */
    String                     userID      = "";
    private ScrollView         scrollview;
    /**
     * Set by the phone field's key listener when DEL arrives, read and cleared by the phone text
     * watcher, so that a single change is treated as a deletion rather than an insertion.
     */
    private boolean            isDelete    = false;

    private ImageView          iv_qq;
    private ImageView          iv_wx;
    private ImageView          iv_wb;

    private UMShareAPI         mShareAPI   = null;
    /**
     * Set to "qq", "weibo" or "weixin" by the social icon taps before authorization starts. It is
     * sent to the server by otherLogin, and by login whenever it is non-blank, where it also picks
     * which stored uid becomes openid.
     */
    private String             oauth_type  = "";
    /**
     * Only filled inside login, from the stored uid that matches oauth_type, and sent as "openid"
     * when not blank.
     */
    private String             openid      = "";
    /**
     * Decides what the login button calls: "0" calls login01 (phone plus code) and anything else
     * calls login (phone plus password). tv_intent sets it to "1" and tv_visitor_intent sets it
     * back to "0".
     */
    private String             type        = "0";
    /**
     * Holds the "code" field returned by the send-code request.
     */
    private String             mQcode;
    /**
     * Countdown length in seconds for the get-code button; loopPlay counts times down from this
     * value and resets times to it when done.
     */
    private static final int   Total       = 60;
    /**
     * Seconds left in the current countdown, decremented once per loopPlay run.
     */
    private int                times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login02);

        // initView must run first, because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();

        // Kept for the social icon clicks, which start authorization through it.
        mShareAPI = UMShareAPI.get(this);

    }

    private void initView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_getCode.setOnClickListener(this);
        tv_intent = (TextView) findViewById(R.id.tv_intent);
        tv_intent.setOnClickListener(this);
        tv_visitor_intent = (TextView) findViewById(R.id.tv_visitor_intent);
        tv_visitor_intent.setOnClickListener(this);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);

        // Puts the caret after any text already in the phone field.
        et_phone.setSelection(et_phone.getText().toString().trim().length());
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        img_cleanPhone = (ImageView) findViewById(R.id.img_cleanPhone);
        img_cleanPwd = (ImageView) findViewById(R.id.img_cleanPwd);
        img_seePwd = (ImageView) findViewById(R.id.img_seePwd);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity02.this.finish();
            }
        });
        // Runs before initEvent adds the text watcher, so this setText is not reformatted again.
        // An 11-character stored phone such as 12345678901 is split at 3 and 7 into "123 4567
        // 8901", and the clear icon is shown because the field is now non-empty.
        if (SharedPrefUtil.getPhone().length() == 11) {
            et_phone.setText(SharedPrefUtil.getPhone().substring(0, 3) + " " + SharedPrefUtil.getPhone().substring(3, 7)
                    + " " + SharedPrefUtil.getPhone().substring(7, 11));
            img_cleanPhone.setVisibility(View.VISIBLE);
        }

        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_wb = (ImageView) findViewById(R.id.iv_wb);

    }

    private void initEvent() {
        img_cleanPhone.setOnClickListener(this);
        img_cleanPwd.setOnClickListener(this);
        img_seePwd.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_wb.setOnClickListener(this);

        btn_login.setOnClickListener(this);
        tv_forgetPwd.setOnClickListener(this);

        et_phone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
        et_pwd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and caret placement itself.
                return false;

            }
        });
        // Swaps the background of the surrounding phone row between the focused and unfocused
        // drawables; the password row below does the same.
        et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_phone.setBackgroundResource(R.drawable.login_et02);
                } else {
                    ll_phone.setBackgroundResource(R.drawable.login_et);
                }
            }
        });
        et_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_pwd.setBackgroundResource(R.drawable.login_et02);
                } else {
                    ll_pwd.setBackgroundResource(R.drawable.login_et);
                }
            }
        });

        // 监听删除键
        et_phone.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only records that DEL was pressed. Returning false lets the key still delete,
                // and the resulting text change then reads the flag.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isDelete = true;
                }
                return false;
            }
        });
        // 监听输入字符变化
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Insertion path. When the text reaches 4 characters, e.g. "1234", the last
                // character is pushed past a space to give "123 4" with the caret at 5. At 9
                // characters, e.g. "123 45678", it becomes "123 4567 8" with the caret at 10. Each
                // setText re-enters this watcher with length 5 or 10, which matches no branch, so
                // the recursion stops there.
                if (!isDelete) {// 不是删除键
                    if (s.length() == 4) {
                        String sNew = s.subSequence(0, s.length() - 1) + " "
                                + s.subSequence(s.length() - 1, s.length());
                        et_phone.setText(sNew);
                        et_phone.setSelection(5);
                    }
                    if (s.length() == 9) {
                        String sNew = s.subSequence(0, s.length() - 1) + " "
                                + s.subSequence(s.length() - 1, s.length());
                        et_phone.setText(sNew);
                        et_phone.setSelection(10);
                    }

                    // More than 11 digits, for example from a paste, are cut to the first 11 and
                    // regrouped as "123 4567 8901" with the caret at 13, the full length. The
                    // re-entrant call sees exactly 11 digits, so it does not loop.
                    if (s.toString().replace(" ", "").length() > 11) {
                        String string0 = s.toString().replace(" ", "");
                        et_phone.setText(string0.substring(0, 3) + " " + string0.substring(3, 7) + " "
                                + string0.substring(7, 11));
                        et_phone.setSelection(13);
                    }
                } else { // 删除键
                    // Deletion path. A trailing group space is dropped together with the removed
                    // character: "123 " trims to "123" with the caret at 3, and "123 4567 " trims
                    // to "123 4567" with the caret at 8.
                    if (s.length() == 4) {
                        String string = s.toString().trim();
                        et_phone.setText(string);
                        et_phone.setSelection(3);
                    }
                    if (s.length() == 9) {
                        String string = s.toString().trim();
                        et_phone.setText(string);
                        et_phone.setSelection(8);
                    }
                    // Clearing the flag here makes the next change count as an insertion unless
                    // another DEL key event arrives first.
                    isDelete = false;
                }
                // Tests the raw text, spaces included, so the clear icon stays visible while
                // anything at all is in the field.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    img_cleanPhone.setVisibility(View.INVISIBLE);
                } else {
                    img_cleanPhone.setVisibility(View.VISIBLE);
                }
                // The active button background needs exactly 11 digits once spaces are removed and
                // a non-blank password. The password watcher below applies the same rule, so
                // typing in either field updates it.
                if (et_phone.getText().toString().replace(" ", "").length() == 11
                        && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_login.setBackgroundResource(R.drawable.login_btn05);
                } else {
                    btn_login.setBackgroundResource(R.drawable.login_btn04);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 监听输入字符变化
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the trimmed password, so a password made only of spaces keeps the clear
                // icon hidden.
                if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    img_cleanPwd.setVisibility(View.INVISIBLE);
                } else {
                    img_cleanPwd.setVisibility(View.VISIBLE);
                }
                if (et_phone.getText().toString().replace(" ", "").length() == 11
                        && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    btn_login.setBackgroundResource(R.drawable.login_btn05);
                } else {
                    btn_login.setBackgroundResource(R.drawable.login_btn04);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_phone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

    }

    /**
     * A new Handler is bound to the calling thread's looper, so the scroll runs 100 ms later on
     * that thread. ScrollView clamps scrollTo, so scrolling by its own height lands at the
     * furthest position the content allows.
     */
    private void changeScrollView() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.scrollTo(0, scrollview.getHeight());
            }
        }, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While the logo is hidden, back does not leave the screen: the logo scales from 10%
            // to full size around its centre over 500 ms and is made visible. Otherwise back
            // finishes the activity.
            if (img_logo.getVisibility() == View.GONE) {
                AnimationSet as = new AnimationSet(true);
                ScaleAnimation sa1 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                sa1.setDuration(500);
                as.addAnimation(sa1);
                as.setFillAfter(true);
                as.setFillBefore(false);
                img_logo.startAnimation(sa1);
                img_logo.setVisibility(View.VISIBLE);
            } else {
                finish();
            }

        }
        // Returns false for every key, back included, after doing any handling above.
        return false;
    }

    /**
     * Shared between login and login01 so their response callbacks can dismiss the dialog that the
     * request opened.
     */
    ProgressDialog  dlg;

    /**
     * 登录过的用户进行登录
     */
    private void login() {
        // Spaces from the grouped display are removed, so "123 4567 8901" is sent as
        // "12345678901".
        final String phone = et_phone.getText().toString().trim().replace(" ", "");
        final String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast("请输入密码");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", pwd);
        // oauth_type is still set after a third-party sign-in that otherLogin answered with code
        // 400. In that case this password login also sends the platform name and that platform's
        // stored uid as openid.
        if (StringUtils.notBlank(oauth_type)) {
            params.put("oauth_type", oauth_type);
            if (oauth_type.equals("weixin")) {
                openid = SharedPrefUtil.getWxuid();
            } else if (oauth_type.equals("weibo")) {
                openid = SharedPrefUtil.getWbuid();
            } else if (oauth_type.equals("qq")) {
                openid = SharedPrefUtil.getqquid();
            }
        }
        if (StringUtils.notBlank(openid)) {
            params.put("openid", openid);
        }

        // Shown before the request starts. Only some of the branches below dismiss it.
        dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("https://app.sample.example/apis/user/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    JSONObject response = new JSONObject(new String(responseBody));
                    // Phone, password, id and type are saved before the status branch, so they are
                    // stored on every successful response whose "result" has id and type.
                    if (JsonUtil.isSuccess(response)) {
                        SharedPrefUtil.setPhone(phone);
                        SharedPrefUtil.setPwd(pwd);
                        JSONObject result = new JSONObject(response.getString("result"));
                        SharedPrefUtil.setUserID(result.getString("id"));
                        SharedPrefUtil.setType(result.getString("type"));
                        // Status "1" opens WaitJoinTeamActivity with the company name and user
                        // name, and this screen is not finished.
                        if ("1".equals(result.getString("status"))) {
                            dlg.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("compName", result.getString("companyname"));
                            intent.putExtra("name", result.getString("name"));
                            intent.setClass(LoginActivity02.this, WaitJoinTeamActivity.class);
                            startActivity(intent);
                        } else if ("5".equals(result.getString("status"))) {

                            dlg.dismiss();
                            SharedPrefUtil.setUserID(result.getString("id"));
                            SharedPrefUtil.setUserName(result.getString("name"));
                            SharedPrefUtil.setHeadPic("http://app.sample.example/" + result.getString("head_pic").replace("null", ""));
                            SharedPrefUtil.setNoPreHeadPic(result.getString("head_pic").replace("null", ""));

                            Intent intent = new Intent();
                            intent.putExtra("type", "2");
                            intent.putExtra("userID", result.getString("id"));
                            intent.putExtra("userName", result.getString("name"));
                            intent.putExtra("phone", phone);
                            intent.setClass(LoginActivity02.this, MainActivity02.class);
                            startActivity(intent);
                        } else {
                            // Any other status branches on account type. Type "1" also logs into
                            // the chat SDK with the digit-only phone, but doShared and navigation
                            // run right away without waiting for that callback.
                            if ("1".equals(result.getString("type"))) {
                                JSONObject result1 = new JSONObject(response.getString("result"));
                                userID = result1.getString("id");
                                EMChatManager.getInstance().login(et_phone.getText().toString().trim().replace(" ", ""),
                                        "111111", new EMCallBack() {

                                            @Override
                                            public void onSuccess() {
                                                // The stored user name is the trimmed field text and
                                                // keeps its group spaces.
                                                BaseApplication.getInstance().setUserName(et_phone.getText().toString().trim());
                                                BaseApplication.getInstance().setPassword("111111");
                                                Log.d("main", "---------登陆聊天服务器成功！");
                                                // If loading groups, conversations or contacts
                                                // throws, the chat session is logged out on the UI
                                                // thread and the nickname update is skipped.
                                                try {
                                                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                                                    EMGroupManager.getInstance().loadAllGroups();
                                                    EMChatManager.getInstance().loadAllConversations();
                                                    // 处理好友和群组
                                                    initializeContacts();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.d("main", "---------登陆聊天服务器失败！");
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            DemoHXSDKHelper.getInstance().logout(true, null);

                                                        }
                                                    });
                                                    return;
                                                }
                                                // 更新当前用户的nickname
                                                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                                        BaseApplication.currentUserNick.trim());
                                                // A failed nickname update is only logged.
                                                if (!updatenick) {
                                                    Log.e("LoginActivity", "update current user nick fail");
                                                }
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {

                                            }

                                            @Override
                                            public void onError(int code, final String message) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {

                                                    }
                                                });
                                            }

                                        });

                                // doShared throws on any missing key, which sends control to the
                                // catch below and skips the navigation.
                                doShared(response);
                                ActivityUtil.startActivity(LoginActivity02.this, MainActivity.class);
                                BaseApplication.getInstance().clearActivities();

                            } else if ("2".equals(result.getString("type"))) {

                                doShared(response);

                                ActivityUtil.startActivity(LoginActivity02.this, MainActivity.class);
                                BaseApplication.getInstance().clearActivities();
                            }
                        }
                    } else {
                        // The server reported failure, and its message is shown through JsonUtil.
                        dlg.dismiss();
                        JsonUtil.toastWrongMsg(LoginActivity02.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failure closes the dialog and asks the user to check the
                // network.
                dlg.dismiss();
                toast("请检查网络");

            }
        });
    }

    /**
     * 登录未登录的用户进行登录
     */
    private void login01() {
        // Same digit-only phone as login. The code is trimmed, and blank input stops with a toast
        // before any request.
        final String phone = et_phone.getText().toString().trim().replace(" ", "");
        final String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobile", phone);
        params.put("code", code);

        dlg = ProgressDialog.show(this, "", "请稍等");
        // Sends mobile and code as query parameters of a GET request.
        client.get("http://app.sample.example/apis/user/tourist-login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    JSONObject response = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(response)) {
                        JSONObject result = new JSONObject(response.getString("result"));
                        Log.i("ccc", result.toString());
                        // A visitor session keeps the phone, the visitor flag and the nickname
                        // from the response, and stores the fixed id "-11" in place of a server
                        // id.
                        SharedPrefUtil.setPhone(phone);
                        SharedPrefUtil.setis_youke(result.getString("is_youke"));
                        SharedPrefUtil.sety_nick_name(result.getString("y_nick_name"));
                        SharedPrefUtil.setUserID("-11");
                        // Unlike the account path, this opens MainActivity and then finishes the
                        // login screen.
                        startActivity(new Intent(LoginActivity02.this, MainActivity.class));
                        finish();
                    } else {
                        dlg.dismiss();
                        JsonUtil.toastWrongMsg(LoginActivity02.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");

            }
        });
    }

    /**
     * 处理好友和群组
     */
    private void initializeContacts() {
        // The map is created empty and nothing fills it, so both the in-memory helper and UserDao
        // receive an empty contact list.
        Map userlist = new HashMap();

        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        ArrayList users = new ArrayList(userlist.values());
        dao.saveContactList(users);
    }

    private void doShared(JSONObject response) throws Exception {

        // Reads "result" again from the full response so it works on any response shaped like the
        // login reply.
        JSONObject result = new JSONObject(response.getString("result"));

        // Keys are read and written one at a time, so a missing key throws JSONException after the
        // earlier values, including the logged-in flag, have already been saved.
        SharedPrefUtil.setLogined(true);
        SharedPrefUtil.setHeadPic("http://app.sample.example/" + result.getString("head_pic").replace("null", ""));
        SharedPrefUtil.setNoPreHeadPic(result.getString("head_pic").replace("null", ""));
        SharedPrefUtil.setUserID(result.getString("id"));
        SharedPrefUtil.setUserName(result.getString("name"));

        // The phone comes from the field with spaces removed, not from the response.
        SharedPrefUtil.setPhone(et_phone.getText().toString().trim().replace(" ", ""));
        SharedPrefUtil.setAdmin(result.getString("is_admin"));
        SharedPrefUtil.setIsLeader(result.getString("is_leader"));
        SharedPrefUtil.setisKaoqing(result.getString("is_kaoqing"));
        SharedPrefUtil.setCompID(result.getString("company_id"));
        SharedPrefUtil.setCompName(result.getString("companyname"));
        SharedPrefUtil.setMood(result.getString("work_status"));
        SharedPrefUtil.setInviteCode(result.getString("invitecode"));
        SharedPrefUtil.setCompStatus(result.getString("company_status"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // In the default visitor mode the button logs in with phone and SMS code.
                if ("0".equals(type)) {
                    login01();
                } else {
                    // On the first password login a default shortcut key string is saved and the
                    // first-login flag is cleared before the request is sent, so a failed request
                    // still clears it.
                    if (SharedPrefUtil.getFirstLogin()) {// 是第一次登陆
                        SharedPrefUtil.setShortKey("0#1#2#3#4#5");
                        SharedPrefUtil.setFirstLogin(false);
                        login();
                    } else {
                        login();
                    }
                }
                break;

            case R.id.img_cleanPhone:
                // Clearing the text fires the phone watcher, which hides the clear icon and resets
                // the button background.
                et_phone.setText("");
                break;
            case R.id.img_cleanPwd:
                et_pwd.setText("");
                break;
            case R.id.img_seePwd:
                if (seePwd) {
                    // Moves between HideReturnsTransformationMethod (visible text) and
                    // PasswordTransformationMethod (masked), swapping the icon to match.
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.show02));
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    seePwd = false;
                } else {
                    img_seePwd.setImageDrawable(getResources().getDrawable(R.drawable.hidden02));
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePwd = true;
                }
                // Puts the caret back at the end of the trimmed password after the transformation
                // changes.
                et_pwd.setSelection(et_pwd.getText().toString().trim().length());

                break;
            case R.id.iv_qq:
                // oauth_type is set before authorization starts because umAuthListener and
                // otherLogin read it when the result comes back.
                oauth_type = "qq";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.iv_wb:
                oauth_type = "weibo";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.iv_wx:
                oauth_type = "weixin";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_forgetPwd:
                ActivityUtil.startActivity(this, ForgotPwdActivity02.class);
                break;
            // 获取验证码
            case R.id.tv_getCode:
                // Only blank input is refused here; a number with fewer than 11 digits is still
                // sent.
                if (StringUtils.isBlank(et_phone.getText().toString().trim())) {
                    toast("请输入手机号");
                } else {
                    getVerCode();
                }
                break;
            // 我要登录
            case R.id.tv_intent:
                // Switches to password mode: the password row, forgot-password link and social row
                // appear, and the code row and the "我要登录" link are hidden.
                type = "1";
                ll_pwd.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);
                tv_intent.setVisibility(View.GONE);
                tv_visitor_intent.setVisibility(View.VISIBLE);
                tv_forgetPwd.setVisibility(View.VISIBLE);
                ll_other.setVisibility(View.VISIBLE);

                break;
            // 我要游览
            case R.id.tv_visitor_intent:
                // Switches back to visitor mode, reversing each visibility change of the password
                // mode.
                type = "0";
                ll_pwd.setVisibility(View.GONE);
                ll_code.setVisibility(View.VISIBLE);
                tv_intent.setVisibility(View.VISIBLE);
                tv_visitor_intent.setVisibility(View.GONE);
                tv_forgetPwd.setVisibility(View.GONE);
                ll_other.setVisibility(View.GONE);
                break;

        }
    }

    private void getVerCode() {
        String currentTimeMillis = System.currentTimeMillis() + "";
        String ts = currentTimeMillis.substring(0, 10);
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sends the phone with its group spaces removed.
        params.put("mobile", et_phone.getText().toString().trim().replace(" ", ""));
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        mClient.get("http://app.sample.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject o = new JSONObject(new String(responseBody));
                    // On success the server's message is shown through toastWrongMsg as well, then
                    // the returned code is kept and the countdown starts.
                    if (JsonUtil.isSuccess(o)) {
                        JsonUtil.toastWrongMsg(LoginActivity02.this, o);
                        JSONObject result = o.getJSONObject("result");
                        mQcode = result.getString("code");
                        // The button is made unclickable and loopPlay is posted at once, so the
                        // first tick already shows "59秒".
                        times = Total;
                        tv_getCode.setClickable(false);
                        mHandler.post(loopPlay);

                    } else {
                        JsonUtil.toastWrongMsg(LoginActivity02.this, o);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // The failure body is parsed for a "message" field. An empty or non-JSON body
                    // throws and is only printed, so no toast appears.
                    String s = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(s);
                    String message = jsonObject.getString("message");
                    toast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only Runnables are posted here, so handleMessage has nothing to do. It is created with the
     * activity, so the posts run on the UI thread.
     */
    private Handler mHandler = new Handler() {
                                 @Override
                                 public void handleMessage(Message msg) {

                                 }
                             };
    /**
     * Each run decrements times and reposts itself after 1000 ms while times is 0 or more.
     * Starting from 60 it shows 59 down to 0, and the next run, with times at -1, restores the
     * label, re-enables the button and resets times to 60.
     */
    Runnable        loopPlay = new Runnable() {
                                 @Override
                                 public void run() {
                                     times--;
                                     if (times >= 0) {
                                         tv_getCode.setText(times + "秒");
                                         mHandler.postDelayed(loopPlay, 1000);
                                     } else {
                                         tv_getCode.setText("获取验证码");
                                         tv_getCode.setClickable(true);
                                         times = Total;
                                     }
                                 }
                             };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so UMShareAPI can complete a doOauthVerify flow and call
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener umAuthListener  = new UMAuthListener() {
                                               @Override
                                               public void onComplete(SHARE_MEDIA platform, int action,
                                                       Map<String, String> data) {
                                                   Toast.makeText(

                                                   getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                                                   String uid = "";
                                                   // WeChat reuses a stored uid when one exists and
                                                   // otherwise saves "unionid" from the result. QQ
                                                   // always takes and saves "unionid", and any other
                                                   // platform (Weibo here) takes and saves "uid".
                                                   if (platform == SHARE_MEDIA.WEIXIN) {
                                                       if (StringUtils.notBlank(SharedPrefUtil.getWxuid())) {
                                                           uid = SharedPrefUtil.getWxuid();
                                                       } else {
                                                           uid = data.get("unionid");
                                                           SharedPrefUtil.setWxuid(uid);
                                                       }
                                                   } else if (platform == SHARE_MEDIA.QQ) {
                                                       uid = data.get("unionid");
                                                       SharedPrefUtil.setqquid(uid);
                                                   } else {
                                                       uid = data.get("uid");
                                                       SharedPrefUtil.setWbuid(uid);
                                                   }

                                                   // Saves the platform name from oauth_type as the
                                                   // login type.
                                                   SharedPrefUtil.setLogintype(oauth_type);
                                                   try {
                                                       // A blank uid ends the flow after the success toast,
                                                       // without contacting the server.
                                                       if (StringUtils.notBlank(uid)) {
                                                           otherLogin(uid);
                                                       }

                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                       toast("服务器异常");
                                                   }

                                               }

                                               @Override
                                               public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                                   Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT)
                                                           .show();
                                               }

                                               @Override
                                               public void onCancel(SHARE_MEDIA platform, int action) {
                                                   Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT)
                                                           .show();
                                               }

                                               @Override
                                               public void onStart(SHARE_MEDIA share_media) {

                                               }

                                           };

    /**
     * Looks up the account linked to the third-party uid and follows the same status branches as
     * login, but takes the phone from the response "mobile" field.
     */
    private void otherLogin(String uid0) {
        final String uid = uid0;
        Map<String, String> loginParmas = new HashMap<String, String>();
        loginParmas.put("oauth_type", oauth_type);
        loginParmas.put("openid", uid);
        OkHttpUtils.get().url("http://app.sample.example/apis/user/login-by-openid").params(loginParmas).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                String code = com.alibaba.fastjson.JSONObject.parseObject(response).getString("code");
                // Only codes "200" and "400" are handled; any other code does nothing. A body
                // without "code" makes code null, and equals then throws.
                if (code.equals("200")) {
                    com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(response)
                            .getJSONObject("result");
                    String status = jo.getString("status");
                    final String phone = jo.getString("mobile");
                    // Status "1" stores the id and opens the waiting screen, and status "5" stores
                    // the profile and opens MainActivity02. Neither finishes this screen.
                    if ("1".equals(jo.getString("status"))) {
                        SharedPrefUtil.setUserID(jo.getString("id"));
                        Intent intent = new Intent();
                        intent.putExtra("compName", jo.getString("companyname"));
                        intent.putExtra("name", jo.getString("name"));
                        intent.setClass(LoginActivity02.this, WaitJoinTeamActivity.class);
                        startActivity(intent);
                    } else if ("5".equals(jo.getString("status"))) {
                        SharedPrefUtil.setUserID(jo.getString("id"));
                        SharedPrefUtil.setUserName(jo.getString("name"));
                        SharedPrefUtil.setHeadPic("http://app.sample.example/" + jo.getString("head_pic").replace("null", ""));
                        SharedPrefUtil.setNoPreHeadPic(jo.getString("head_pic").replace("null", ""));

                        Intent intent = new Intent();
                        intent.putExtra("type", "2");
                        intent.putExtra("userID", jo.getString("id"));
                        intent.putExtra("userName", jo.getString("name"));
                        intent.putExtra("phone", phone);
                        intent.setClass(LoginActivity02.this, MainActivity02.class);
                        startActivity(intent);
                    } else {
                        userID = jo.getString("id");
                        // Logs into the chat SDK with the returned mobile number. The profile
                        // writes and navigation below run without waiting for this callback.
                        EMChatManager.getInstance().login(phone, "111111", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                BaseApplication.getInstance().setUserName(phone);
                                BaseApplication.getInstance().setPassword("111111");
                                try {
                                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    // 处理好友和群组
                                    initializeContacts();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            DemoHXSDKHelper.getInstance().logout(true, null);

                                        }
                                    });
                                    return;
                                }

                                // 更新当前用户的nickname
                                EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        // Writes the same profile keys as doShared, read from the fastjson object
                        // and with the phone taken from the response.
                        SharedPrefUtil.setLogined(true);
                        SharedPrefUtil.setHeadPic("http://app.sample.example/" + jo.getString("head_pic").replace("null", ""));
                        SharedPrefUtil.setNoPreHeadPic(jo.getString("head_pic").replace("null", ""));
                        SharedPrefUtil.setUserID(jo.getString("id"));
                        SharedPrefUtil.setUserName(jo.getString("name"));

                        SharedPrefUtil.setPhone(phone);
                        SharedPrefUtil.setAdmin(jo.getString("is_admin"));
                        SharedPrefUtil.setIsLeader(jo.getString("is_leader"));
                        SharedPrefUtil.setisKaoqing(jo.getString("is_kaoqing"));
                        SharedPrefUtil.setCompID(jo.getString("company_id"));
                        SharedPrefUtil.setCompName(jo.getString("companyname"));
                        SharedPrefUtil.setMood(jo.getString("work_status"));
                        SharedPrefUtil.setInviteCode(jo.getString("invitecode"));
                        SharedPrefUtil.setCompStatus(jo.getString("company_status"));
                        // Opens MainActivity and finishes this screen, unlike the status "1" and
                        // "5" branches.
                        ActivityUtil.startActivity(LoginActivity02.this, MainActivity.class);
                        finish();
                    }
                } else if (code.equals("400")) {
                    // Code "400" keeps oauth_type and the stored uid and relabels the button, so
                    // the next password login sends them along through login.
                    toast("请先绑定账号");
                    btn_login.setText("绑定账号并登录");
                }
            }

        });

    }

    /**
     * Plain holder of public string fields with no behaviour of its own.
     */
    public static class Item {
        public String name;
        public String img;
        public String flag;
        public String sex;
        public String id;
        public String keyid;
        public String letter;
        public String valid;
        public String typ;
        public String company;
    }

}
