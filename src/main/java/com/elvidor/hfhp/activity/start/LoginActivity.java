/*
 * Runs the phone-and-password login screen, posts the credentials to the login endpoint and routes
 * the user by the status in the reply. onCreate builds the views, fills in the last saved phone
 * and makes the activity the click listener for every clickable view, so onClick either opens
 * another screen or calls login. When the server reports success, login saves the credentials and
 * then picks one of three routes: a waiting screen for status "1", MainActivity02 for status "5",
 * or, for any other status, a chat-server login followed by doShared and MainActivity. The
 * progress dialog lives in the dlg field so the response handler can dismiss it.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag for the error log written when the chat nickname update fails.
	 */
	private static final String TAG = "LoginActivity";
	private TextView tvToRegister, tvToChangePwd, tv_forgetpwd;
	private EditText etPhone, etPwd;
	private Button btn_login;
	private LinearLayout ll_createteam,ll_fastExperience;
	private TextView tv_jointeam;
	/**
	 * Assigned from the result id only on the branch that goes on to the chat login.
	 */
	String userID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViews();
		setListeners();
	}

	/**
	 * Fills the phone field from the saved phone and puts the cursor at the end of the trimmed
	 * text; for example, an 11-digit saved phone puts the cursor at index 11.
	 */
	private void findViews() {
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgot_pwd);
		tv_jointeam = (TextView) findViewById(R.id.tv_join_team);
		etPhone = (EditText) findViewById(R.id.et_username);
		etPhone.setText(SharedPrefUtil.getPhone());
		etPhone.setSelection(etPhone.getText().toString().trim().length());
		etPwd = (EditText) findViewById(R.id.et_password);
		ll_createteam = (LinearLayout) findViewById(R.id.ll_create_team);
		ll_fastExperience = (LinearLayout) findViewById(R.id.ll_fastExperience);
	}

	/**
	 * All five views share this activity as their listener, so onClick tells them apart by view
	 * id; findViews must run first or these references are null.
	 */
	private void setListeners() {
		btn_login.setOnClickListener(this);

		ll_createteam.setOnClickListener(this);
		tv_jointeam.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		ll_fastExperience.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// On the very first login a default short-key string is stored and the first-login
			// flag is cleared before the request is sent, so a failed attempt still uses up the
			// first-login case; both branches then call login.
			if(SharedPrefUtil.getFirstLogin()){
				SharedPrefUtil.setShortKey("0#1#2#3#4#5");
				SharedPrefUtil.setFirstLogin(false);
				login();
			}else{
				login();
			}			
			break;
		case R.id.ll_create_team:
			ActivityUtil.startActivity(this, RegisterActivity.class);
			break;
		case R.id.ll_fastExperience:
			ActivityUtil.startActivity(this, FastExperienceActivity.class);
			break;
		case R.id.tv_forgot_pwd:
			ActivityUtil.startActivity(this, ForgotPwdActivity.class);
			break;
		// Sends flag "1" to JoinTeamActivity02; MainActivity02 opens the same screen with "2".
		case R.id.tv_join_team:
			Intent intent = new Intent();
			intent.putExtra("flag", "1");
			intent.setClass(LoginActivity.this, JoinTeamActivity02.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed, and an empty one stops here with a toast before any dialog or
	 * request, so a phone of only spaces counts as empty; otherwise the fields are posted as form
	 * parameters.
	 */
	private void login() {
		final String phone = etPhone.getText().toString().trim();
		final String pwd = etPwd.getText().toString().trim();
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
		// Each call replaces the dlg field; the handler below dismisses whichever dialog the field
		// holds at that moment.
		dlg = ProgressDialog.show(this, "", "请稍等");
		String api = "https://app.server.example/apis/user/login";
		client.post(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						// The credentials are saved as soon as the reply reports success, before
						// the status is read, so every success branch keeps them.
						SharedPrefUtil.setPhone(phone);
						SharedPrefUtil.setPwd(pwd);
						JSONObject jResult = new JSONObject(obj.getString("result"));
						// Status "1" stores only the id and opens WaitJoinTeamActivity with the
						// company and user names; this screen stays on the back stack.
						if("1".equals(jResult.getString("status"))){
							dlg.dismiss();
							SharedPrefUtil.setUserID(jResult.getString("id"));
							Intent intent = new Intent();
							intent.putExtra("compName", jResult.getString("companyname"));
							intent.putExtra("name", jResult.getString("name"));
							intent.setClass(LoginActivity.this, WaitJoinTeamActivity.class);
							startActivity(intent);
						}else if("5".equals(jResult.getString("status"))){//未创建企业
							dlg.dismiss();
							SharedPrefUtil.setUserID(jResult.getString("id"));
							SharedPrefUtil.setUserName(jResult.getString("name"));
							// Every "null" substring is removed from head_pic before the host
							// prefix is added: "null" becomes "", leaving only the prefix, while
							// "a/b.png" gives the prefix plus "a/b.png".
							SharedPrefUtil.setHeadPic("http://app.server.example/"+jResult.getString("head_pic").replace("null", ""));
							SharedPrefUtil.setNoPreHeadPic(jResult.getString("head_pic").replace("null", ""));
							Intent intent = new Intent();
							intent.putExtra("userID", jResult.getString("id"));
							intent.putExtra("userName", jResult.getString("name"));
							intent.putExtra("phone", phone);
							intent.setClass(LoginActivity.this, MainActivity02.class);
							startActivity(intent);
						}else{
							// Any other status runs the full login, and the chat login here is
							// asynchronous. doShared and the move to MainActivity run straight
							// away, without waiting for its callback.
							userID = new JSONObject(obj.getString("result")).getString("id");
							// 登陆环信
							EMChatManager.getInstance().login(etPhone.getText().toString().trim(), "YOUR_HX_PASSWORD",
									new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											BaseApplication.getInstance().setUserName(etPhone.getText().toString().trim());
											BaseApplication.getInstance().setPassword("YOUR_HX_PASSWORD");
											Log.d("main", "---------登陆聊天服务器成功！");
											// 登陆成功，保存用户名密码
											try {
												// 更新本地好友
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												initializeContacts();
											} catch (Exception e) {
												e.printStackTrace();
												Log.d("main", "---------登陆聊天服务器失败！");
												LoginActivity.this.runOnUiThread(new Runnable() {
													public void run() {
														DemoHXSDKHelper.getInstance().logout(true, null);
													}
												});
												return;
											}
											// Sets the chat nickname from
											// BaseApplication.currentUserNick; a failure is only
											// logged.
											if (!EMChatManager.getInstance().updateCurrentUserNick(
													BaseApplication.currentUserNick.trim())) {
												Log.e(TAG, "update current user nick fail");
											}
										}

										@Override
										public void onError(int code, String message) {
											LoginActivity.this.runOnUiThread(new Runnable() {
												public void run() {
												}
											});
										}

										@Override
										public void onProgress(int progress, String status) {
										}
									});
							// doShared throws if a result key is missing. The outer catch then
							// only prints it, so the screen does not change, although the chat
							// login has already started.
							doShared(obj);
							ActivityUtil.startActivity(LoginActivity.this,
									MainActivity.class);
							// Only this branch finishes the login screen, which takes it off the
							// back stack.
							finish();
						}
					}else{
						// Any reply that is not a success closes the dialog and lets JsonUtil show
						// the server's message.
						dlg.dismiss();
						JsonUtil.toastWrongMsg(LoginActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Runs on a transport or HTTP failure: closes the dialog and asks the user to
				// check the network.
				dlg.dismiss();
				toast("请检查网络");
			}
		});

	}

	ProgressDialog dlg;

	/**
	 * 保存用户联系人信息
	 */
	private void initializeContacts() {
		Map userlist = new HashMap();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		UserDao dao = new UserDao(LoginActivity.this);
		dao.saveContactList(new ArrayList(userlist.values()));
	}

	// 本地数据
	public static class Item {
		public String name;

		public String id;
		public String img;
		public String company;
		public String valid;
		public String flag;
		public String letter;
		public String keyid;
		public String sex;
		public String typ;
	}

	/**
	 * Parses the result again and writes each profile field to SharedPrefUtil in order. getString
	 * throws on a missing key, which stops the later writes but keeps the earlier ones. The phone
	 * is read again from the input field, not taken from the value captured in login.
	 */
	private void doShared(JSONObject jObj) throws Exception {
		JSONObject jResult = new JSONObject(jObj.getString("result"));
		SharedPrefUtil.setLogined(true);
		SharedPrefUtil.setHeadPic("http://app.server.example/"+jResult.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setNoPreHeadPic(jResult.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setUserID(jResult.getString("id"));
		SharedPrefUtil.setType(jResult.getString("type"));
		SharedPrefUtil.setUserName(jResult.getString("name"));
		SharedPrefUtil.setPhone(etPhone.getText().toString().trim());
		SharedPrefUtil.setAdmin(jResult.getString("is_admin"));
		SharedPrefUtil.setIsLeader(jResult.getString("is_leader"));
		SharedPrefUtil.setisKaoqing(jResult.getString("is_kaoqing"));
		SharedPrefUtil.setCompID(jResult.getString("company_id"));
		SharedPrefUtil.setCompName(jResult.getString("companyname"));
		SharedPrefUtil.setMood(jResult.getString("work_status"));
		SharedPrefUtil.setInviteCode(jResult.getString("invitecode"));
		SharedPrefUtil.setCompStatus(jResult.getString("company_status"));
	}

}
