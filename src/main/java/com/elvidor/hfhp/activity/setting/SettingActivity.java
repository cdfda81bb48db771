/*
 * Runs the settings screen: it picks which exit rows to show from the stored company status, opens
 * sub-setting screens from row taps, and confirms each exit through dialogOut. A plain logout only
 * clears the activity stack, opens login and wipes the stored session. Leaving the team or exiting
 * the experience first fetches the company address list, deletes the chat conversation and stored
 * invite messages for each member's mobile, then calls the matching server endpoint. On success it
 * marks the user logged out, restarts the screens and resets the JPush alias and tags. A failed or
 * unsuccessful fetch stops before the exit endpoint is called.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.start.MainActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.hx.chatuidemo.db.InviteMessgeDao;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.HttpUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Kept so the dialog's click listener can pass a Context to
	 * JPushInterface.clearAllNotifications.
	 */
	Context mcontext;
	/**
	 * Tag set handed to JPushInterface.setTags after an exit. Both exit paths add an empty string,
	 * which the set holds only once however often it is added.
	 */
	Set<String> hashset = new HashSet<String>();
	private LinearLayout ll_goback;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mcontext = this;
		initView();
	}

	private void loadAdmin() {
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		JSONObject jo = HttpUtil.BaseHttp("common/is-admin", rp, this, 1);
		if (jo != null) {
			try {
				if (JsonUtil.isSuccess(jo)) {
					JSONObject jo2 = new JSONObject(jo.getString("result"));

					SharedPrefUtil.setAdmin(jo2.getString("is_admin"));
					if ("1".equals(jo2.getString("is_admin"))) {
						findViewById(R.id.line).setVisibility(View.VISIBLE);
						findViewById(R.id.ll_teamSetting).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.line).setVisibility(View.GONE);
						findViewById(R.id.ll_teamSetting).setVisibility(
								View.GONE);

					}

				} else {
					JsonUtil.toastWrongMsg(this, jo);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	private void initView() {

		doTitle();

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("设置");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		// Company status "0" shows only the exit-experience row. Any other value, null included
		// since "0".equals(null) is false, shows the leave-team and logout rows instead.
		if ("0".equals(SharedPrefUtil.getCompStatus())) {
			findViewById(R.id.ll_outTeam).setVisibility(View.GONE);
			findViewById(R.id.ll_outLogin).setVisibility(View.GONE);
			findViewById(R.id.ll_outExperience).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_outTeam).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_outLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_outExperience).setVisibility(View.GONE);
		}
	}

	private void loadIsAdmin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://app.company.example/apis/common/is-admin", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject jo = new JSONObject(new String(
							responseBody));
					if (JsonUtil.isSuccess(jo)) {
						JSONObject jo2 = new JSONObject(jo
								.getString("result"));

						SharedPrefUtil.setAdmin(jo2
								.getString("is_admin"));
						if ("1".equals(jo2.getString("is_admin"))) {
							findViewById(R.id.line).setVisibility(
									View.VISIBLE);
							findViewById(R.id.ll_teamSetting)
									.setVisibility(View.VISIBLE);

						} else {
							findViewById(R.id.line).setVisibility(View.GONE);
							findViewById(R.id.ll_teamSetting).setVisibility(
									View.GONE);
							
						}

					} else {
						JsonUtil.toastWrongMsg(SettingActivity.this, jo);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(SettingActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * type 0 is logout, 1 is leave team, and any other value is exit experience. The same value
	 * picks the title text here and the action on confirm.
	 */
	private void dialogOut(final int type) {

		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		if (type == 0) {
			tv_title.setText(getResources().getString(R.string.dialog_out_login));
		} else if (1 == type) {
			tv_title.setText(getResources()
					.getString(R.string.dialog_out_comp));
		} else {
			tv_title.setText("退出体验");
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling only closes the dialog; no exit step runs.
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mapping: dialog type 1 calls load(0), which ends in OutTeam; type 2 calls
				// load(1), which ends in OutExperience.
				if (type == 0) {
					OutLogin();
				} else if (1 == type) {
					load(0);
				} else {
					load(1);
				}
				// Runs right after the action is started, not after it finishes, so notifications
				// and the cached user photo are cleared even if the async exit later fails.
				JPushInterface.clearAllNotifications(mcontext);
				BaseApplication.getInstance().setUserPhoto(null);
				dialog.cancel();
			}
		});

	}

	/**
	 * POSTs to the exit-test endpoint. On success it starts MainActivity02 and then
	 * LoginActivity02 carrying the user name, so the login screen ends up above the main screen.
	 */
	private void OutExperience() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.company.example/apis/common/exit-test", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						// Admin and logged-in flags are reset before the old screens are cleared
						// and the new ones started.
						SharedPrefUtil.setAdmin("0");
						SharedPrefUtil.setLogined(false);
						BaseApplication.getInstance().clearActivities();
						ActivityUtil.startActivity(SettingActivity.this,
								MainActivity02.class);
						Intent intent = new Intent();
						intent.putExtra("userName", SharedPrefUtil.getUserName());
						intent.setClass(SettingActivity.this,
								LoginActivity02.class);
						startActivity(intent);
						// The empty tag, together with the empty alias below, is what this code
						// passes to JPush after an exit; the callbacks only log the result.
						hashset.add("");

						JPushInterface.setAlias(SettingActivity.this, "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int code, String alias,
											Set<String> tags) {

										Log.e("info", alias + "-----------");
									}
								});
						JPushInterface.setTags(SettingActivity.this, hashset,
								new TagAliasCallback() {

									@Override
									public void gotResult(int code, String alias,
											Set<String> tags) {

										Log.e("info",
												alias
														+ "------555555555555555555555555555-----");
									}
								});
					} else {
						JsonUtil.toastWrongMsg(SettingActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(SettingActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * type 0 leads to OutTeam and any other value to OutExperience, but only after the member
	 * cleanup below succeeds.
	 */
	private void load(final int type) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.company.example/apis/address-book/address-list01", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					JSONObject jo = new JSONObject(
							new String(responseBody));
					// An unsuccessful response ends here, so neither exit endpoint is called.
					if (!JsonUtil.isSuccess(jo)) {
						return;
					}
					// The result text goes through JsonUtil.flatten and is parsed into one
					// AddAdminiBean per member.
					List<AddAdminiBean> list = JSON.parseArray(
							JsonUtil.flatten(jo.getString("result")),
							AddAdminiBean.class);
					new InviteMessgeDao(SettingActivity.this);
					// For each member, the chat conversation and the stored invite messages keyed
					// by that member's mobile are deleted before the exit call.
					for (int i = 0; i < list.size(); i++) {
						//删除和某个user会话
						EMChatManager.getInstance().deleteConversation(list.get(i).getMobile());
						//更新离线消息
						new InviteMessgeDao(SettingActivity.this).deleteMessage(list.get(i).getMobile());
					}
					if (type == 0) {
						OutTeam();
					} else {
						OutExperience();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			// A network failure here is ignored: no message is shown and no exit call is made.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {}
		});

	}

	/**
	 * GETs the logout-team endpoint. On success it resets the same flags and JPush values as
	 * OutExperience, but opens only MainActivity02, passing both the user name and the phone.
	 */
	private void OutTeam() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.company.example/apis/user/logout-team", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject jsonOBJ = new JSONObject(
							new String(responseBody));

					if (JsonUtil.isSuccess(jsonOBJ)) {
						SharedPrefUtil.setAdmin("0");
						SharedPrefUtil.setLogined(false);
						BaseApplication.getInstance().clearActivities();
						Intent intent = new Intent();
						intent.putExtra("userName", SharedPrefUtil.getUserName());
						intent.putExtra("phone", SharedPrefUtil.getPhone());
						intent.setClass(SettingActivity.this,
								MainActivity02.class);
						startActivity(intent);
						hashset.add("");

						JPushInterface.setAlias(SettingActivity.this, "",
								new TagAliasCallback() {

									@Override
									public void gotResult(int code, String alias,
											Set<String> tags) {
										Log.e("info", alias + "-----------");
									}
								});
						JPushInterface.setTags(SettingActivity.this, hashset,
								new TagAliasCallback() {

									@Override
									public void gotResult(int code, String alias,
											Set<String> tags) {
										Log.e("info",
												alias
														+ "------555555555555555555555555555-----");
									}
								});

					} else {
						JsonUtil.toastWrongMsg(SettingActivity.this,
								jsonOBJ);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(SettingActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Purely local: unlike the other two exits it makes no server call and does not touch the
	 * JPush alias or tags. The stored session is wiped after the login screen is requested.
	 */
	private void OutLogin() {
		BaseApplication.getInstance().clearActivities();
		ActivityUtil.startActivity(this, LoginActivity02.class);
		cleanSharedPref();
	}

	/**
	 * Resets admin to "0", empties user id, user name, company id and company name, and marks the
	 * user logged out.
	 */
	private void cleanSharedPref() {
		SharedPrefUtil.setAdmin("0");
		SharedPrefUtil.setUserID("");
		SharedPrefUtil.setUserName("");
		SharedPrefUtil.setLogined(false);
		SharedPrefUtil.setCompID("");
		SharedPrefUtil.setCompName("");
	}

	/**
	 * Each exit row opens dialogOut with its own type: experience 2, team 1, logout 0. The
	 * change-team row only shows a toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personInfo:
			ActivityUtil.startActivity(this, PersonInfoActivity.class);
			break;
		case R.id.ll_teamSetting:
			ActivityUtil.startActivity(this, CompSettingActivity.class);
			break;
		case R.id.ll_jurisdiction:
			ActivityUtil.startActivity(this, PermissionsActivity.class);
			break;
		case R.id.ll_shortKey:
			ActivityUtil.startActivity(this,
					ShortcutKeySettingActivity.class);
			break;
		case R.id.ll_changeTeam:
			toast("切换公司");
			break;
		case R.id.ll_outExperience:
			dialogOut(2);
			break;
		case R.id.ll_outTeam:
			dialogOut(1);
			break;
		case R.id.ll_outLogin:
			dialogOut(0);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

}
