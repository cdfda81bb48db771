/*
 * Shown after LoginActivity's status-"5" route, it offers joining or creating a team. Each choice
 * opens its screen with the user id from SharedPrefUtil and the type extra, then finishes this
 * one. requestRegister fetches an account by phone and passes a successful reply to loginHX.
 * loginHX starts the chat-server login, stores the profile from the reply and opens MainActivity.
 * onClick handles back, dial and log-out by view id.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity02 extends BaseActivity {

	TextView tv_name, tv_createTeam;
	/**
	 * LoginActivity puts no "type" extra, so type is null when this screen is opened from there,
	 * and that null is passed on by both buttons.
	 */
	String userID = "", userName = "", phone = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		// The user id comes from SharedPrefUtil, not from the "userID" extra the caller supplies.
		userID = SharedPrefUtil.getUserID();
		userName = getIntent().getStringExtra("userName");
		phone = getIntent().getStringExtra("phone");

		setContentView(R.layout.activity_join_team02);
		initView();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_createTeam = (TextView) findViewById(R.id.tv_createTeam);

		findViewById(R.id.ll_joinTeam).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("userID", SharedPrefUtil.getUserID());
						// For joining, the "userName" extra carries the phone; the create button
						// passes the name instead.
						intent.putExtra("userName", phone);
						// Flag "2" marks this entry to JoinTeamActivity02, while LoginActivity
						// sends "1".
						intent.putExtra("flag", "2");
						intent.putExtra("type", type);
						intent.setClass(MainActivity02.this,
								JoinTeamActivity02.class);
						startActivity(intent);
						finish();
					}
				});
		findViewById(R.id.ll_createTeam).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("userID", SharedPrefUtil.getUserID());
						intent.putExtra("userName", userName);
						intent.putExtra("type", type);
						intent.setClass(MainActivity02.this,
								CreateTeamActivity02.class);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Sends the phone as the "mobile" query parameter in a GET. A success reply goes whole to
	 * loginHX, and any other parsed reply only closes the dialog.
	 */
	private void requestRegister() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		final ProgressDialog dlg = ProgressDialog.show(MainActivity02.this,
				"", "请稍等");
		String api = "http://app.server.example/apis/common/fast-login";
		client.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						loginHX(obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// Shows the "message" field of the failure body; a body that is not JSON is
					// only printed.
					JSONObject obj = new JSONObject(new String(arg2));
					String message = obj.getString("message");
					toast(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Works like LoginActivity's chat login: the chat login runs asynchronously, while the profile
	 * writes and the move to MainActivity below run at once.
	 */
	private void loginHX(final JSONObject obj) {
		EMChatManager.getInstance().login(phone, "YOUR_HX_PASSWORD",
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						BaseApplication.getInstance().setUserName(phone);
						BaseApplication.getInstance().setPassword(
								"YOUR_HX_PASSWORD");
						Log.d("main", "---------登陆聊天服务器成功！");
						// 登陆成功，保存用户名密码
						try {
							// 更新本地好友
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();

							/** 保存用户联系人信息 */
							Map userlist = new HashMap();
							((DemoHXSDKHelper) HXSDKHelper.getInstance())
									.setContactList(userlist);
							UserDao dao = new UserDao(MainActivity02.this);
							dao.saveContactList(new ArrayList(
									userlist.values()));
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("main", "---------登陆聊天服务器失败！");
							MainActivity02.this.runOnUiThread(new Runnable() {
								public void run() {
									DemoHXSDKHelper.getInstance().logout(
											true, null);
								}
							});
							return;
						}
						if (!EMChatManager.getInstance()
								.updateCurrentUserNick(
										BaseApplication.currentUserNick
												.trim())) {
							Log.e("LoginActivity02",
									"update current user nick fail");
						}
					}

					@Override
					public void onError(int code, String message) {
						MainActivity02.this.runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});

		// A missing key stops the remaining profile writes, but the catch is local, so the move to
		// MainActivity still happens.
		try {
			JSONObject jResult = new JSONObject(obj.getString("result"));
			SharedPrefUtil.setLogined(true);
			SharedPrefUtil.setHeadPic("http://app.server.example/"
					+ jResult.getString("head_pic").replace("null", ""));
			SharedPrefUtil.setNoPreHeadPic(jResult.getString("head_pic").replace("null", ""));
			SharedPrefUtil.setUserID(jResult.getString("id"));
			SharedPrefUtil.setUserName(jResult.getString("name"));
			SharedPrefUtil.setPhone(phone);
			SharedPrefUtil.setAdmin(jResult.getString("is_admin"));
			SharedPrefUtil.setCompID(jResult.getString("company_id"));
			SharedPrefUtil.setCompName(jResult.getString("companyname"));
			SharedPrefUtil.setMood(jResult.getString("work_status"));
			SharedPrefUtil.setInviteCode(jResult.getString("invitecode"));
			SharedPrefUtil.setCompStatus(jResult.getString("company_status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityUtil.startActivity(MainActivity02.this, MainActivity.class);
		finish();
	}

	/**
	 * Handles back, dial and log-out by view id. The dial case opens the dialer with the number
	 * filled in and does not place the call.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll_call:
			Uri uri = Uri.parse("tel:4000000000");
			Intent intent01 = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent01);
			break;
		// Opens LoginActivity02 and closes this screen.
		case R.id.ll_outLogin:
			ActivityUtil.startActivity(MainActivity02.this,
					LoginActivity02.class);
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}
}
