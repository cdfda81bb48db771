/*
 * Settings screen offering the exit actions for the current account: logging out, leaving the
 * team, or ending a quick-trial account. Each action is confirmed through dialogOut. Leaving the
 * team or the trial first runs load, which downloads the address book and deletes the chat
 * conversations and invite messages for every contact, and only then calls OutTeam or
 * OutExperience on the server. Both of those, on success, reset the login flags in SharedPrefUtil,
 * clear the activity stack, reopen a start screen and blank the JPush alias and tags. Logging out
 * is handled locally by OutLogin and cleanSharedPref.
 */
package com.elvidor.hfhp.activity.mine;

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
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.setting.PersonInfoActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.start.MainActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.application.BaseApplication;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.hx.chatuidemo.db.InviteMessgeDao;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity02 extends BaseActivity {
	private TextView tv_title;
	Context mcontext;
	private LinearLayout ll_goback, ll_outExperience;
	/**
	 * Holds the empty-string tag sent to JPush.setTags after leaving; being a set, repeated adds
	 * leave it with that single element.
	 */
	Set<String> hashset = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting02);
		mcontext = this;
		initView();
	}

	private void initView() {
		doTitle();
		ll_outExperience = (LinearLayout) findViewById(R.id.ll_outExperience);
		SharedPrefUtil.getCompStatus();
		// A company status of "0" marks a trial account, which is offered only the trial exit; any
		// other status is offered only logging out, and the leave-team row is hidden in both
		// cases.
		if ("0".equals(SharedPrefUtil.getCompStatus())) {
			findViewById(R.id.ll_outTeam).setVisibility(View.GONE);
			findViewById(R.id.ll_outLogin).setVisibility(View.GONE);
			ll_outExperience.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_outLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_outTeam).setVisibility(View.GONE);
			ll_outExperience.setVisibility(View.GONE);
		}
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("设置");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps each row to a dialogOut type code: 0 logs out, 1 leaves the team, 2 exits the trial.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personInfo:
			ActivityUtil.startActivity(this, PersonInfoActivity.class);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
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
		default:
			break;
		}
	}

	private void dialogOut(final int type) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		if (0 == type) {
			tv_title.setText(getResources().getString(R.string.dialog_out_login));
		} else if (1 == type) {
			tv_title.setText(getResources().getString(R.string.dialog_out_comp));
		} else if (2 == type) {
			tv_title.setText("退出快速体验后，您的账号将被注销！");
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types 1 and 2 both go through load, whose argument is 0 for leaving the team and
				// 1 for exiting the trial, so the codes shift by one here.
				if (0 == type) {
					OutLogin();
				} else if (1 == type) {
					load(0);
				} else if (2 == type) {
					load(1);
				}
				// These run right after the request is started, not after it succeeds, so
				// notifications and the cached photo are cleared even if the server later refuses
				// the exit.
				JPushInterface.clearAllNotifications(mcontext);
				BaseApplication.getInstance().setUserPhoto(null);
				dialog.cancel();
			}
		});
	}

	private void OutExperience() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.company.example/apis/common/exit-test", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						// Admin and login flags are reset before the stack is cleared, so the
						// screens opened next see a logged-out user.
						SharedPrefUtil.setAdmin("0");
						SharedPrefUtil.setLogined(false);
						BaseApplication.getInstance().clearActivities();
						// MainActivity02 is started first and LoginActivity02 on top of it with
						// the stored user name, so the user lands on the login screen and backing
						// out of it reaches MainActivity02.
						ActivityUtil.startActivity(SettingActivity02.this, MainActivity02.class);
						Intent it = new Intent();
						it.putExtra("userName", SharedPrefUtil.getUserName());
						it.setClass(SettingActivity02.this, LoginActivity02.class);
						startActivity(it);
						// An empty alias and a tag set holding only the empty string are sent to
						// JPush for this device; the callbacks only log the result.
						hashset.add("");
						JPushInterface.setAlias(SettingActivity02.this, "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								Log.e("info", arg1 + "-----------");

							}
						});

						JPushInterface.setTags(SettingActivity02.this, hashset, new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								Log.e("info", arg1 + "------555555555555555555555555555-----");

							}
						});
					} else {
						// A server-side refusal shows the server's message and leaves the account
						// signed in.
						JsonUtil.toastWrongMsg(SettingActivity02.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(SettingActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	// 删除通讯录联系人的会话和邀请消息，然后退出团队或体验
	private void load(final int type) {
		// The contact list is fetched for the current user and company so that local chat data for
		// each contact can be removed before the account leaves.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.company.example/apis/address-book/address-list01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						// The "result" value is flattened by JsonUtil before fastjson maps it to
						// AddAdminiBean objects; each contact's mobile number is the key for both
						// its Easemob conversation and its stored invite messages.
						String uuui = JsonUtil.flatten(json.getString("result"));
						List<AddAdminiBean> user = JSON.parseArray(uuui, AddAdminiBean.class);
						InviteMessgeDao dao = new InviteMessgeDao(SettingActivity02.this);

						for (int j = 0; j < user.size(); j++) {
							EMChatManager.getInstance().deleteConversation(user.get(j).getMobile());
							InviteMessgeDao dao0 = new InviteMessgeDao(SettingActivity02.this);
							dao0.deleteMessage(user.get(j).getMobile());
						}
						// The server exit call is made only after every contact has been
						// processed; if the list request fails or the body cannot be parsed, no
						// exit request is sent.
						if (type == 0) {
							OutTeam();
						} else {
							OutExperience();
						}
					} else {
						JsonUtil.toastWrongMsg(SettingActivity02.this, json);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// An exception thrown partway through the loop stops before the exit call, so
					// some contacts may already be deleted while the account stays in the team or
					// trial.
					Toast.makeText(SettingActivity02.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(SettingActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void OutTeam() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Unlike the trial exit, leaving the team uses GET and reopens only MainActivity02,
		// passing both the stored user name and phone.
		client.get("http://app.company.example/apis/user/logout-team", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						SharedPrefUtil.setAdmin("0");
						SharedPrefUtil.setLogined(false);
						BaseApplication.getInstance().clearActivities();
						Intent it = new Intent();
						it.putExtra("userName", SharedPrefUtil.getUserName());
						it.putExtra("phone", SharedPrefUtil.getPhone());
						it.setClass(SettingActivity02.this, MainActivity02.class);
						startActivity(it);
						hashset.add("");
						JPushInterface.setAlias(SettingActivity02.this, "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								Log.e("info", arg1 + "-----------");

							}
						});

						JPushInterface.setTags(SettingActivity02.this, hashset, new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								Log.e("info", arg1 + "------555555555555555555555555555-----");

							}
						});
					} else {
						JsonUtil.toastWrongMsg(SettingActivity02.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(SettingActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void OutLogin() {
		// The activity stack is cleared and MainActivity started before the stored account fields
		// are wiped, and BaseApplication.logout runs last with false and no callback.
		BaseApplication.getInstance().clearActivities();
		ActivityUtil.startActivity(this, MainActivity.class);
		cleanSharedPref();
		// 退出账户重新登录
		BaseApplication.getInstance().logout(false, null);
	}

	private void cleanSharedPref() {
		// Resets the account fields to logged-out values: admin flag "0", login false, and the id,
		// name, company and type strings empty.
		SharedPrefUtil.setAdmin("0");
		SharedPrefUtil.setUserID("");
		SharedPrefUtil.setUserName("");
		SharedPrefUtil.setLogined(false);
		SharedPrefUtil.setCompID("");
		SharedPrefUtil.setCompName("");
		SharedPrefUtil.setType("");
		// Third-party authorisations for Sina Weibo, QQ and WeChat are removed one by one; each
		// stored uid is blanked only in its onComplete, so an error or cancel leaves that uid in
		// place.
		UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// 授权开始的回调
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				SharedPrefUtil.setWbuid("");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});

		UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// 授权开始的回调
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				SharedPrefUtil.setqquid("");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});

		UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// 授权开始的回调
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				SharedPrefUtil.setWxuid("");

			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}
}
