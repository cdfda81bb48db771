/*
 * Lets a user sign up for a quick trial by phone number. A tap on the code button checks the
 * number, asks the server for an SMS code and starts a 60-second countdown on that button, and the
 * server's reply stores the expected code in mQcode. The submit button compares the typed code
 * with mQcode, requires a password, then posts the registration. A success reply starts the chat
 * login, saves the profile fields from the reply to shared preferences and opens MainActivity
 * without waiting for the chat login to finish.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elvidor.hfhp.util.SmsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FastExperienceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_left_back;
	private TextView tv_title;
	  
	private Button btn_skip, tv_get_vercode;
	private EditText et_pwd;
	private EditText et_mobile;
	private EditText et_ver_code;
	private String mpwd;

	private String verCode, mobile;
	/**
	 * Code issued by the server in the last successful send-code reply; it stays null until one
	 * arrives, so until then the submit check always ends in the incorrect-code toast.
	 */
	private String mQcode;

	private static final int Total = 60;

	/**
	 * Seconds left on the resend countdown; getVerCode sets it to 60 and loopPlay counts it down
	 * once per second.
	 */
	private int times;

	/**
	 * True while et_pwd masks its text; each tap on the eye icon flips it along with the
	 * transformation method and the icon drawable.
	 */
	private boolean hidding = true;
	

	private ImageView img_show_hidden;
	private EditText et_invitecode;
	
	private TextView tv_useragree;
	/**
	 * Agreement checkbox state toggled by the ll_useragree click; it starts true, which matches
	 * the cb_true_blue image.
	 */
	boolean isTrue=true;
	private ImageView img_useragree;
	private EditText et_invite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_fast_experience);
		intView();
		setListeners();
	}

	/**
	 * Binds the views; et_invitecode and et_invite look up the same id, and requestRegister reads
	 * et_invite.
	 */
	private void intView() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("快速体验");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);

		et_mobile = (EditText) findViewById(R.id.et_mobile);
		// The phone input type brings up a phone keypad for both the number and the code fields.
		et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		et_ver_code = (EditText) findViewById(R.id.et_ver_code);
		et_ver_code.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_skip = (Button) findViewById(R.id.btn_skip);
		tv_get_vercode=(Button) findViewById(R.id.get_ver_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		img_show_hidden = (ImageView) findViewById(R.id.img_show_hidden);
		et_invitecode=(EditText) findViewById(R.id.et_invite);
		
		
		
		tv_useragree=(TextView) findViewById(R.id.tv_useragree);
		img_useragree= (ImageView) findViewById(R.id.img_useragree);
		et_invite = (EditText)findViewById(R.id.et_invite);

	}

	private void setListeners() {

		ly_left_back.setOnClickListener(this);
		tv_get_vercode.setOnClickListener(this);
		btn_skip.setOnClickListener(this);
		img_show_hidden.setOnClickListener(this);
		
		
	}

	protected boolean checkParam() {
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.titlebar_left_ll:// 返回
			ActivityUtil.finish(this);
			break;
		case R.id.get_ver_code:// 手机号码输入

			mobile = et_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				toast("手机号码不能为空");
				return;
			} else {
				// Accepts exactly 11 digits where the first is 1 and the second is 3 to 9; a
				// number whose second digit is 2, or one with only 10 digits, gets the format
				// toast and no request is sent.
				if (!mobile.matches("^[1][3-9][0-9]{9}$")) {
					toast("手机号码格式有误");
					return;
				}
			}
			getVerCode();
			break;

		case R.id.btn_skip:// 跳过
			mpwd = et_pwd.getText().toString().trim();
			verCode = et_ver_code.getText().toString().trim();
			if (lasttime - curentTime > 300000) {
				toast("验证码失效");
				return;
			} else if (mQcode != null
					&& mQcode.equals(et_ver_code.getText().toString().trim())) {
				// The password is checked only after the code matches, so an empty password with a
				// wrong code shows the code error instead.
				if (TextUtils.isEmpty(mpwd)) {
					toast("请输入密码");
					return;
				} else {
					requestRegister();
				}
			} else {
				toast("验证码不正确");
				return;
			}
			break;
		case R.id.img_show_hidden:// 眼睛监听
			// hidding true means the password is masked right now, so this tap reveals it and
			// switches to the open-eye drawable.
			if (hidding) {
				img_show_hidden.setImageDrawable(getResources().getDrawable(
						R.drawable.show));
				// 设置EditText文本为可见的
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				hidding = false;
			} else {
				img_show_hidden.setImageDrawable(getResources().getDrawable(
						R.drawable.hidden));
				// 设置EditText文本为隐藏的
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				hidding = true;
			}
			break;
		case R.id.ll_useragree:
			if (isTrue) {
				img_useragree.setImageResource(R.drawable.cb_false_blue);
				isTrue=false;
			}else {
				img_useragree.setImageResource(R.drawable.cb_true_blue);
				isTrue=true;
			}
			break;
		}
	}

	private long curentTime = 0;
	private long lasttime = 0;
	/**
	 * Main-thread handler used only to post the countdown runnable; it handles no messages itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Runs once right away and then every second: starting from 60 it shows 59秒 down to 0秒, and on
	 * the next run times reaches -1, so the text and clickability are restored and times is reset
	 * to 60, about 60 seconds in all.
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			times--;
			if (times >= 0) {
				tv_get_vercode.setText(times + "秒");
				mHandler.postDelayed(loopPlay, 1000 * 1);
			} else {
				tv_get_vercode.setText("获取验证码");
				tv_get_vercode.setClickable(true);
				times = 60;

			}
		}
	};

	private void getVerCode() {
		// The first 10 digits of the millisecond clock are its whole seconds, e.g. 1234567890123
		// gives 1234567890; this is sent as timestamp and passed with the number to the signature.
		String mstamp = System.currentTimeMillis() + "";
		String timestamp = mstamp.substring(0, 10);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String s = et_mobile.getText().toString().trim();
		params.put("mobile", s);
		// flag 1 here differs from the forgot-password screen, which sends 0 to the same endpoint.
		params.put("flag", "1");
		params.put("type", "1");
		params.put("timestamp", timestamp);

		SmsUtil u = new SmsUtil();
		params.put("sign", u.Sign(timestamp, s));

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://service.example/apis/message/send-code03", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();

				JSONObject json = null;
				try {

					json = new JSONObject(new String(responseBody));
					// toastWrongMsg runs before the success test here; on success result.code
					// becomes the expected code for the submit check.
					JsonUtil.toastWrongMsg(FastExperienceActivity.this, json);
					if (JsonUtil.isSuccess(json)) {

						JSONObject object = json.getJSONObject("result");
						mQcode = object.getString("code");

						Log.e("aaaaaaaaa", "mQcode received");
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] resp,
					Throwable error) {
				// A failure body is parsed for its message field; a missing or non-JSON body
				// throws, the exception is caught and nothing is shown.
				dlg.dismiss();
				try {
					JSONObject t = new JSONObject(new String(resp));
					String s = t.getString("message");
					toast(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The countdown starts and the button is disabled as soon as the request is queued,
		// whatever the reply turns out to be.
		times = 60;
		tv_get_vercode.setClickable(false);
		mHandler.post(loopPlay);

	}
	/**
	 * Re-reads the fields and posts the registration; the code sent is mQcode, which the submit
	 * check has just found equal to the typed code.
	 */
	private void requestRegister() {
		mobile = et_mobile.getText().toString().trim();
		verCode = et_ver_code.getText().toString().trim();
		mpwd = et_pwd.getText().toString().trim();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams parmas = new RequestParams();
		parmas.put("mobile", mobile);
		parmas.put("password", mpwd);
		parmas.put("code", mQcode);
		parmas.put("invite_code", et_invite .getText().toString().trim());
		parmas.put("type", "1");
		final ProgressDialog dia = ProgressDialog.show(this, "", "请稍等");
		client.post("https://service.example/apis/common/fast-test", parmas,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dia.dismiss();

						JSONObject json = null;
						try {
							json = new JSONObject(new String(responseBody));
							// Only a success reply moves on to the chat login and profile save;
							// otherwise toastWrongMsg is given the reply and the user stays on
							// this screen.
							if (JsonUtil.isSuccess(json)) {
								loginHX(json);
								
							} else {
								JsonUtil.toastWrongMsg(
										FastExperienceActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseBody, Throwable arg3) {
						// A transport failure only closes the dialog; the parsed body is not used
						// and nothing is shown.
						dia.dismiss();
						JSONObject json = null;

						try {
							json = new JSONObject(new String(responseBody));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Starts the chat login asynchronously, with the typed number as user name and a constant
	 * password, then saves the profile, opens MainActivity and finishes without waiting; the
	 * callbacks below run later.
	 */
	private void loginHX(JSONObject json) {
		EMChatManager.getInstance().login(
				et_mobile.getText().toString().trim(), "111111",
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						BaseApplication.getInstance()
								.setUserName(
										et_mobile.getText().toString().trim());
						BaseApplication.getInstance().setPassword("111111");

						Log.d("main", "---------登陆聊天服务器成功！");

						// Groups, conversations and the empty contact list load before the nick
						// update; if any step throws, the chat session is logged out on the UI
						// thread and the nick update is skipped.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();

							initializeContacts();
							
							
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("main", "---------登陆聊天服务器失败！");
							// 取好友或者群聊失败，退出聊天登录
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true,
											null);
									
								}
							});
							return;
						}

						// A failed nick update is only logged and does not undo the login.
						if (!EMChatManager
								.getInstance()
								.updateCurrentUserNick(
										BaseApplication.currentUserNick.trim())) {
							Log.e("LoginActivity", "update current user nick fail");
						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int arg0, final String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
							}
						});
					}

				});
		// A missing key in the reply throws here and is only printed, so the user still reaches
		// MainActivity with whatever preferences were written before the failure.
		try {
			doShared(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ActivityUtil.startActivity(this, MainActivity.class);
		finish();
	
	}
	
	
	/**
	 * 登陆后保存用户数据
	 * @param json
	 * @throws Exception
	 */
	public void doShared(JSONObject json) throws Exception {
		// result is read as a string and parsed again; getString throws on any absent key below,
		// and the preferences set before that key stay written.
		JSONObject obj = new JSONObject(json.getString("result"));
		SharedPrefUtil.setLogined(true);
		// Every literal "null" substring is removed from head_pic, so a null picture stores only
		// the base URL here and an empty string on the next line.
		SharedPrefUtil.setHeadPic("http://service.example/"
				+ obj.getString("head_pic").replace("null", ""));// 拼上头路径
		SharedPrefUtil.setNoPreHeadPic(obj.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setUserID(obj.getString("id"));
		SharedPrefUtil.setUserName(obj.getString("name"));
		// The phone is taken from the input field, not from the reply.
		SharedPrefUtil.setPhone(et_mobile.getText().toString().trim());
		SharedPrefUtil.setAdmin(obj.getString("is_admin"));
		SharedPrefUtil.setIsLeader(obj.getString("is_leader"));
		SharedPrefUtil.setisKaoqing(obj.getString("is_kaoqing"));
		SharedPrefUtil.setCompID(obj.getString("company_id"));
		SharedPrefUtil.setCompName(obj.getString("companyname"));
		SharedPrefUtil.setMood(obj.getString("work_status"));
		SharedPrefUtil.setInviteCode(obj.getString("invitecode"));
		SharedPrefUtil.setCompStatus(obj.getString("company_status"));
	}

	/**
	 * initive contact list
	 */
	 public void initializeContacts() {
	 // The map is empty, so both the in-memory contact list and the database save receive no
	 // users.
	 Map userlist = new HashMap();
	
	 // 存入内存
	 ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
	 // 存入db
	 UserDao dao = new UserDao(FastExperienceActivity.this);
	 List users = new ArrayList(userlist.values());
	 dao.saveContactList(users);
	 }
	
}
