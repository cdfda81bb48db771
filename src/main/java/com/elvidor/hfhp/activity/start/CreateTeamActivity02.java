/*
 * Team-creation screen that sends the team name, location and invite code to the depart-write
 * endpoint, then logs the user in again. The re-login posts the phone and password held in
 * SharedPrefUtil. A Baidu location client started in onCreate fills bdLocation, which createTeam
 * needs. After login, status "1" opens WaitJoinTeamActivity and "5" saves basic user fields and
 * opens MainActivity02. Any other status starts the chat-server login, saves the profile through
 * doShared, clears the activity stack and opens MainActivity.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 创建团队
 * 
 * 
 */
public class CreateTeamActivity02 extends BaseActivity implements
		View.OnClickListener {
	private LocationClient locationClient;
	private LinearLayout ly_left_back;
	private TextView tv_title;
	private EditText et_teme_name;
	private EditText et_invite;
	private Button btn_nextskip;
	String userID = "";
	String team_name = "";
	String type = "";
	private BDLocation bdLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team02);
		type = getIntent().getStringExtra("type");
		userID = getIntent().getStringExtra("userID");
		initView();
		setListeners();
		setViews();
		startLocation();
	}

	private void setViews() {
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		option.setProdName("269云办公");
		locationClient.setLocOption(option);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		locationClient = new LocationClient(this); // 声明LocationClient类
		locationClient.registerLocationListener(new MyLocationListenner());

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.create_team);

		ly_left_back = (LinearLayout) findViewById(R.id.ll_goback);
		ly_left_back.setVisibility(View.VISIBLE);

		et_teme_name = (EditText) findViewById(R.id.et_team_name);
		et_invite = (EditText) findViewById(R.id.et_invite);

		// Only the type extra "1" makes the invite field visible; in every case its text is sent
		// as invitecode.
		if("1".equals(type)){
			et_invite.setVisibility(View.VISIBLE);
		}
		
		btn_nextskip = (Button) findViewById(R.id.btn_nextskip);
	}

	private void startLocation() {
		locationClient.start();
	}

	/**
	 * 事件监听
	 */
	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		btn_nextskip.setOnClickListener(this);
		
		// Each field shows one background drawable while focused and another when focus leaves.
		et_teme_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_teme_name
							.setBackgroundResource(R.drawable.forget_pwd_et02);
				} else {
					et_teme_name
							.setBackgroundResource(R.drawable.forget_pwd_et);
				}
			}
		});
		
		et_invite.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_invite
							.setBackgroundResource(R.drawable.forget_pwd_et02);
				} else {
					et_invite
							.setBackgroundResource(R.drawable.forget_pwd_et);
				}
			}
		});
		
		// Only onTextChanged does work: the button switches to login_btn05 once the trimmed name
		// is non-empty and back to login_btn04 when it is blank. The button stays clickable either
		// way, so checkParam still guards the submit.
		et_teme_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(et_teme_name.getText().toString().trim())) {
					btn_nextskip.setBackgroundResource(R.drawable.login_btn05);
				} else {
					btn_nextskip.setBackgroundResource(R.drawable.login_btn04);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextskip:
			if (checkParam()) {
				createTeam();
			}
			break;
		case R.id.ll_goback:
			ActivityUtil.finish(this);
			break;
		}
	}

	private void createTeam() {
		team_name = et_teme_name.getText().toString().trim();

		// A missing fix stops the request with a wait toast; the team name read above is kept in
		// the field.
		if (bdLocation == null) {
			toast("正在定位，请稍后再试");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", team_name);
		params.put("address", bdLocation.getAddrStr());
		params.put("longi", bdLocation.getLongitude());
		params.put("rati", bdLocation.getLatitude());
		params.put("platform", "269");
		// Sent even when the invite field stays hidden, carrying whatever text the field holds.
		params.put("invitecode", et_invite.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");

		client.get("http://api.teamwork.example/apis/department/depart-write", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();

						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								// The result is stored as the company id before login(); in
								// login's last branch doShared later overwrites it with company_id
								// from the login reply.
								SharedPrefUtil.setCompID(object
										.getString("result"));
								login();	
							} else {
								JsonUtil.toastWrongMsg(CreateTeamActivity02.this,
										object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();

						try {
							// A null or non-JSON body, or one without message, throws here and is
							// only printed, so no toast appears.
							JSONObject object = new JSONObject(new String(
									responseBody));
							String message = object.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private boolean checkParam() {
		team_name = et_teme_name.getText().toString().trim();

		if (TextUtils.isEmpty(team_name)) {
			toast("公司名称不能为空");
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		locationClient.stop();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			bdLocation = location;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(200)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		
		}
	}
	
	/**
	 * Kept as a field so login's response handler can dismiss it from inside its branches;
	 * createTeam uses its own local dialog instead.
	 */
	ProgressDialog dlg;

	private void login() {
		// Credentials come from SharedPrefUtil, not from this screen, so they must already be
		// saved; phone is final because the chat login and the MainActivity02 intent also use it.
		final String phone =  SharedPrefUtil.getPhone();
		final String pwd =  SharedPrefUtil.getPwd();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", phone);
		params.put("password",pwd);

		dlg = ProgressDialog.show(this, "", "请稍等");

		client.post("https://api.teamwork.example/apis/user/login", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							final JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								// result arrives as a JSON string and is parsed a second time
								// before status and the user fields are read from it.
								JSONObject resultObject = new JSONObject(
										object.getString("result"));
								// status "1" passes the company and user names to
								// WaitJoinTeamActivity and closes this screen.
								if ("1".equals(resultObject.getString("status"))) {
									dlg.dismiss();
									Intent intent = new Intent();
									intent.putExtra("compName",
											resultObject.getString("companyname"));
									intent.putExtra("name",
											resultObject.getString("name"));
									intent.setClass(CreateTeamActivity02.this,
											WaitJoinTeamActivity.class);
									startActivity(intent);
									ActivityUtil.finish(CreateTeamActivity02.this);
								} else if ("5".equals(resultObject
										.getString("status"))) {
									dlg.dismiss();
									
									// For status "5" the id, name and head picture are saved and
									// MainActivity02 opens with userID, userName and phone extras;
									// this activity is not finished here.
									SharedPrefUtil.setUserID(resultObject.getString("id"));
									SharedPrefUtil.setUserName(resultObject.getString("name"));
									// Every "null" substring in head_pic is removed before the
									// base address is prefixed, so a head_pic of "null" stores
									// only the base address.
									SharedPrefUtil.setHeadPic("http://api.teamwork.example/"
											+ resultObject.getString("head_pic").replace("null", ""));
									SharedPrefUtil.setNoPreHeadPic(resultObject.getString("head_pic").replace("null", ""));
									Intent intent = new Intent();
									intent.putExtra("userID",
											resultObject.getString("id"));
									intent.putExtra("userName",
											resultObject.getString("name"));
									intent.putExtra("phone",phone);
									intent.setClass(CreateTeamActivity02.this,
											MainActivity02.class);
									startActivity(intent);
								} else {
									// The chat login is asynchronous: doShared, clearActivities
									// and finish below run immediately, without waiting for this
									// callback.
									EMChatManager.getInstance().login(phone, "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
										
										@Override
										public void onSuccess() {
											BaseApplication.getInstance().setUserName(phone);
											BaseApplication.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
											Log.d("main", "---------登陆聊天服务器成功！");
											// Groups, conversations and the empty contact list
											// load in one try; if any step throws, the chat
											// session is logged out on the UI thread and the nick
											// update is skipped.
											try {
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												initializeContacts();
											} catch (Exception e) {
												e.printStackTrace();
												Log.d("main", "---------登陆聊天服务器失败！");
												
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														DemoHXSDKHelper.getInstance().logout(true, null);
													}
												});
												
												return;
											}
											
											// The nick sent is BaseApplication.currentUserNick,
											// trimmed; a false return is only logged.
											if (!EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim())) {
												Log.e("LoginActivity", "update current user nick fail");
											}
										}
										
										@Override
										public void onProgress(int arg0, String arg1) {
										}
										
										@Override
										public void onError(int code, String message) {
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
												}
											});
										}
									});
									
									// Saves the full profile from the same reply, then clears the
									// other activities and opens MainActivity, so MainActivity is
									// left as the only screen.
									doShared(object);
									BaseApplication.getInstance().clearActivities();
									ActivityUtil.startActivity(
											CreateTeamActivity02.this,
											MainActivity.class);
									finish();
								}
							} else {
								dlg.dismiss();
								JsonUtil.toastWrongMsg(CreateTeamActivity02.this,
										object);
							}
						} catch (Exception e) {
							// A key missing from the reply makes getString throw JSONException,
							// which ends up here and is only printed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// Any network or HTTP failure shows a generic check-network toast; the
						// response body is not read.
						CreateTeamActivity02.this.toast("请检查网络");
					}
				});
	}
	/**
	 * Puts an empty map into the helper's in-memory contact list and saves an empty list through
	 * UserDao, so both hold no contacts afterwards.
	 */
	private void initializeContacts() {
		Map userlist = new HashMap();
		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(CreateTeamActivity02.this);
		List users = new ArrayList(userlist.values());
		dao.saveContactList(users);
	}
	/**
	 * 保存用户信息
	 * 
	 * @param object
	 * @throws Exception
	 */
	private void doShared(JSONObject object) throws Exception {
		// result is parsed again from the outer reply. Each getString throws if its key is absent,
		// so the saves stop at the first missing field: earlier values stay written and setLogined
		// is already true.
		JSONObject resultObject = new JSONObject(object.getString("result"));
		SharedPrefUtil.setLogined(true);
		SharedPrefUtil.setHeadPic("http://api.teamwork.example/"
				+ resultObject.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setNoPreHeadPic(resultObject
				.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setUserID(resultObject.getString("id"));
		SharedPrefUtil.setUserName(resultObject.getString("name"));
		SharedPrefUtil.setAdmin(resultObject.getString("is_admin"));
		SharedPrefUtil.setIsLeader(resultObject.getString("is_leader"));
		SharedPrefUtil.setisKaoqing(resultObject.getString("is_kaoqing"));
		SharedPrefUtil.setCompID(resultObject.getString("company_id"));
		SharedPrefUtil.setCompName(resultObject.getString("companyname"));
		SharedPrefUtil.setMood(resultObject.getString("work_status"));
		SharedPrefUtil
				.setInviteCode(resultObject.getString("invitecode"));
		SharedPrefUtil.setCompStatus(resultObject.getString("company_status"));
	}
}
