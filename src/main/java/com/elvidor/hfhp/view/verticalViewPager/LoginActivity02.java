/*
 * Builds a login screen as a two-page vertical scroller: the first page holds the phone and
 * password form, and the second holds links to join a team, create a team, try the app quickly, or
 * dial a support number. Tapping the login button copies the form text into the phone and pwd
 * fields, then calls login(). login() posts them over HTTP, shows a progress dialog that the
 * response callbacks dismiss, and routes by the returned status. For any status other than "1" or
 * "5", it also logs into the chat SDK, stores the profile with doShared, and replaces this screen
 * with MainActivity.
 */
package com.elvidor.hfhp.view.verticalViewPager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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
import com.elvidor.hfhp.activity.start.FastExperienceActivity;
import com.elvidor.hfhp.activity.start.ForgotPwdActivity;
import com.elvidor.hfhp.activity.start.JoinTeamActivity;
import com.elvidor.hfhp.activity.start.MainActivity02;
import com.elvidor.hfhp.activity.start.RegisterActivity;
import com.elvidor.hfhp.activity.start.WaitJoinTeamActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.db.UserDao;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.verticalViewPager.DefinedScrollView.PageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity02 extends BaseActivity {

	/**
	 * Set to 2 in setupView and used by setCurPage as the total in the "n/total" label.
	 */
	private int pageCount = 0;
	private LayoutInflater inflater;
	/**
	 * Reassigned on each loop pass; FILL_PARENT in both directions makes each page fill its
	 * wrapper layout.
	 */
	private LinearLayout.LayoutParams param ;
	private DefinedScrollView scrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageViewMagaPic;
	private TextView mTextView;
	
	/**
	 * The login click listener writes phone and pwd, and login() reads them; userID is set only on
	 * the chat-login branch.
	 */
	String phone = "";
	String pwd = "";
	String userID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupView();
	}

	/**
	 * Pages are added in index order, so index 0 is the login form and index 1 the options page,
	 * which matches the zero-based numbers the page listener reports.
	 */
	private void setupView() {
		scrollView = (DefinedScrollView) findViewById(R.id.definedview);
		mTextView = (TextView) findViewById(R.id.text_page);
		pageCount = 2;
		// The first page is visible at start, so the label begins at "1/2"; later updates come
		// from the page listener.
		mTextView.setText("1"+"/"+pageCount);
		for (int i = 0; i < pageCount; i++) {
			//为叠层准备的layoutparams对象
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			inflater = getLayoutInflater();
			View view;
			if(i==0){
				view = inflater.inflate(R.layout.activity_main_first, null);
				
				final LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
				TextView tv_forgot_pwd= (TextView) view.findViewById(R.id.tv_forgot_pwd);
				LinearLayout ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
				final EditText et_phone = (EditText) view.findViewById(R.id.et_username);
				final EditText et_pwd = (EditText) view.findViewById(R.id.et_password);
				// Prefills the last saved phone; the login click saves the typed phone before any
				// validation, so even an empty attempt overwrites it.
				et_phone.setText(SharedPrefUtil.getPhone());
				ll_login.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						phone = et_phone.getText().toString().trim();
						pwd = et_pwd.getText().toString().trim();
						SharedPrefUtil.setPhone(phone);
						SharedPrefUtil.setPwd(pwd);

						
						// On the first login only, a default shortcut string is stored and the
						// flag cleared; both branches then call login() the same way.
						if(SharedPrefUtil.getFirstLogin()){

							SharedPrefUtil.setShortKey("0#1#2#3#4#5");
							SharedPrefUtil.setFirstLogin(false);
							login();
						}else{
							login();		
						}

					}
				});
				tv_forgot_pwd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.startActivity(LoginActivity02.this, ForgotPwdActivity.class);
					}
				});
				ll_bottom.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Snaps by one screen height in pixels; a positive value moves down to the
						// second page, and ll_top below uses the negative value to go back.
						scrollView.snapToScreen(MathUtil.getPhonePXHeight(LoginActivity02.this));
					}
				});
				// A tap on any empty part of the login page hides the soft keyboard, using the
				// phone field's window token.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//隐藏键盘
						 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
					}
				});
				// Each page gets its own new wrapper before being added, so mLinearLayout ends up
				// pointing at the last one.
				mLinearLayout = new LinearLayout(this);
				mLinearLayout.addView(view, param);
				scrollView.addView(mLinearLayout);
			}else{
				view = inflater.inflate(R.layout.activity_main_two, null);
				LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
				LinearLayout ll_joinTeam = (LinearLayout) view.findViewById(R.id.ll_joinTeam);
				LinearLayout ll_create_team = (LinearLayout) view.findViewById(R.id.ll_create_team);
				LinearLayout ll_fastExperience = (LinearLayout) view.findViewById(R.id.ll_fastExperience);
				LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
				
				ll_top.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						scrollView.snapToScreen(-MathUtil.getPhonePXHeight(LoginActivity02.this));
					}
				});
				ll_joinTeam.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.startActivity(LoginActivity02.this, JoinTeamActivity.class);
					}
				});
				ll_create_team.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.startActivity(LoginActivity02.this, RegisterActivity.class);
					}
				});
				ll_fastExperience.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtil.startActivity(LoginActivity02.this, FastExperienceActivity.class);
					}
				});
				ll_call.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 用intent启动拨打电话  
		                Uri uri = Uri.parse("tel:" + "4000000000");  
		                // ACTION_DIAL opens the dialer with the number filled in and waits for the
		                // user, so no call permission is needed.
		                Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
		                startActivity(intent);  
					}
				});
				mLinearLayout = new LinearLayout(this);
				mLinearLayout.addView(view, param);
				scrollView.addView(mLinearLayout);
			}

		}
		
		scrollView.setPageListener(new PageListener() {
			
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});

	}

	/**
	 * cur is zero-based: page 1 shows "2/2".
	 */
	private void setCurPage(int cur){
		mTextView.setText((cur+1)+"/"+pageCount);
	}
	
	/**
	 * Created in login() and dismissed inside the HTTP callbacks, which run after login() has
	 * returned, so it must be a field.
	 */
	ProgressDialog dlg;
	/**
	 * 登陆
	 */
	private void login() {
		// A final local copy lets the nested callbacks capture the phone as it was at click time.
		final String phone = this.phone;
		String pwd = this.pwd;
		
		// The phone is checked before the password, and either empty value returns before any
		// dialog or request exists.
		if(TextUtils.isEmpty(phone)){
			toast("请输入手机号");
			return;
		}else if(TextUtils.isEmpty(pwd)){
			toast("请输入密码");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", phone);
		params.put("password", pwd);
		
		dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.post("https://app.company.example/apis/user/login", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				

				// The top-level JSON is checked with JsonUtil.isSuccess, then its "result" string
				// is parsed as a second JSON object; any parse error or missing key lands in the
				// catch below.
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						JSONObject jo = new JSONObject(json.getString("result"));
						// Status "1" opens WaitJoinTeamActivity with company and name, and "5"
						// saves part of the profile and opens MainActivity02; this screen stays
						// open in both cases.
						if("1".equals(jo.getString("status"))){//待审核
							dlg.dismiss();
							Intent intent = new Intent();
							intent.putExtra("compName", jo.getString("companyname"));
							intent.putExtra("name", jo.getString("name"));
							intent.setClass(LoginActivity02.this,WaitJoinTeamActivity.class);
							startActivity(intent);
						}else if("5".equals(jo.getString("status"))){
							dlg.dismiss();
							SharedPrefUtil.setUserID(jo.getString("id"));
							SharedPrefUtil.setUserName(jo.getString("name"));
							// Every "null" substring is removed, so a head_pic of "null" becomes
							// "" and the stored value is just the fixed prefix.
							SharedPrefUtil.setHeadPic("http://app.company.example/"+jo.getString("head_pic").replace("null", ""));
							SharedPrefUtil.setNoPreHeadPic(jo.getString("head_pic").replace("null", ""));
							Intent intent = new Intent();
							intent.putExtra("userID", jo.getString("id"));
							intent.putExtra("userName", jo.getString("name"));
							intent.putExtra("phone", phone);
							intent.setClass(LoginActivity02.this,MainActivity02.class);
							startActivity(intent);
						}else{
							JSONObject uJson = new JSONObject(json.getString("result"));
							userID = uJson.getString("id");
							// The chat login is asynchronous, with the phone as user name and a
							// fixed password; nothing waits for it, so doShared and the
							// MainActivity start below run whatever the chat result.
							EMChatManager.getInstance().login(phone, "111111", new EMCallBack() {

								@Override
								public void onSuccess() {

									BaseApplication.getInstance().setUserName(phone);
									BaseApplication.getInstance().setPassword("111111");
									Log.d("main", "---------登陆聊天服务器成功！");
									// Local groups and conversations are loaded before contacts;
									// on any failure the helper logs out on the UI thread and the
									// nickname update is skipped.
									try {
										// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
										// ** manually load all local groups and
										// conversations in case we are auto login
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										// 处理好友和群组
										initializeContacts();
									} catch (Exception e) {
										e.printStackTrace();
										Log.d("main", "---------登陆聊天服务器失败！");
										runOnUiThread(new Runnable() {
											public void run() {
												DemoHXSDKHelper.getInstance().logout(true,null);
											}
										});
										return;
									}
									// 更新当前用户的nickname
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
											BaseApplication.currentUserNick.trim());
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}
									
								}
								
								@Override
								public void onProgress(int progress, String status) {
								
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
							
							// Preferences are filled before MainActivity starts so it can read
							// them; finish() removes the login screen from the back stack.
							doShared(json);
							ActivityUtil.startActivity(LoginActivity02.this,MainActivity.class);
							LoginActivity02.this.finish();
						}
					}else{
						// The server reported failure, so its own message is shown.
						dlg.dismiss();
						JsonUtil.toastWrongMsg(LoginActivity02.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Called on transport errors and non-2xx responses; the dialog is dismissed and a
				// network toast shown.
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * The map is stored in the chat helper's memory, and its values are saved through UserDao;
	 * built empty, both receive an empty contact list.
	 */
	private void initializeContacts() {
		Map userlist = new HashMap();

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List users = new ArrayList(userlist.values());
		dao.saveContactList(users);
	}

	
	/**
	 * Parses "result" again and stores the login flag, profile, company and status fields.
	 * getString throws on any missing key, which skips the MainActivity start in the caller and
	 * goes to its catch.
	 */
	private void doShared(JSONObject json)throws Exception{
		JSONObject jo = new JSONObject(json.getString("result"));
		SharedPrefUtil.setLogined(true);
		SharedPrefUtil.setHeadPic("http://app.company.example/"+jo.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setNoPreHeadPic(jo.getString("head_pic").replace("null", ""));
		SharedPrefUtil.setUserID(jo.getString("id"));
		SharedPrefUtil.setUserName(jo.getString("name"));
		SharedPrefUtil.setPhone(phone);
		SharedPrefUtil.setAdmin(jo.getString("is_admin"));
		SharedPrefUtil.setCompID(jo.getString("company_id"));
		SharedPrefUtil.setCompName(jo.getString("companyname"));
		SharedPrefUtil.setMood(jo.getString("work_status"));
		SharedPrefUtil.setInviteCode(jo.getString("invitecode"));
		SharedPrefUtil.setCompStatus(jo.getString("company_status"));
	}
	
	/**
	 * Plain holder of public string fields with no behaviour.
	 */
	public static class Item {
		
		public String keyid;
		public String id;
		public String typ;
		public String sex;
		public String valid;
		public String img;
		public String name;
		public String company;
		public String letter;
		public String flag;
	}
}
