/*
 * Shows the team whose id came in the launching intent and lets the user act on it. onCreate reads
 * compID, userID and userName from the intent and builds the title bar. load() then asks the
 * user/search endpoint about that id and writes the returned shot_name into both tv_comp and
 * compName. Clicking the row posts a join request through submit() when a userID was passed in.
 * Otherwise it forwards compID and compName to JoinTeamUserInfoActivity, but only once a name is
 * shown. Only load() fills compName, so anything sent on before that request succeeds carries an
 * empty name.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**注册 添加单位
 */
public class SelectCompActivity extends BaseActivity {
	private TextView tv_title;
	private LinearLayout ll_goback;
	/**
	 * onCreate replaces compID, userID and userName with the intent extras, so each becomes null
	 * when its extra is absent; compName keeps its empty default until load succeeds.
	 */
	String compID = "";
	String compName = "";
	String userID = "";
	String userName = "";

	private TextView tv_comp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_comp);
		compID = getIntent().getStringExtra("compID");
		userID = getIntent().getStringExtra("userID");
		userName = getIntent().getStringExtra("userName");
		initView();
		load();
	}

	private void initView() {
		doTitle();
		tv_comp = (TextView) findViewById(R.id.tv_comp);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.choose_team);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", compID);

		// The modal dialog is dismissed first in both the success and failure callbacks, so a
		// parse error caught later in onSuccess does not leave it on screen.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/user/search", params,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dlg.dismiss();
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (JsonUtil.isSuccess(json)) {
									// The result value is read as a string and parsed a second
									// time into its own JSONObject.
									JSONObject companyObj = new JSONObject(
											json.getString("result"));
									compName = companyObj
											.getString("shot_name");
									tv_comp.setText(compName);
								} else {
									JsonUtil.toastWrongMsg(
											SelectCompActivity.this, json);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dlg.dismiss();
							toast("请检查网络");
						}
					});

	}

	private void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Posts the user and team ids with an empty reason. On success the user goes to
		// WaitJoinTeamActivity with the name and team name, and this screen finishes so back does
		// not return to it.
		params.put("userid", userID);
		params.put("companyid", compID);
		params.put("reason", "");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/common/join-team", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								JsonUtil.toastWrongMsg(SelectCompActivity.this,
										json);
								Intent intent = new Intent();
								intent.putExtra("name", userName);
								// This is the name load obtained, or an empty string if load has
								// not succeeded yet.
								intent.putExtra("compName", compName);
								intent.setClass(SelectCompActivity.this,
										WaitJoinTeamActivity.class);
								startActivity(intent);
								finish();

							} else {
								JsonUtil.toastWrongMsg(SelectCompActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});

	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll:
			// With a userID from the intent, the join request is sent at once. Without one, the
			// user moves on to JoinTeamUserInfoActivity only after load has put a name into
			// tv_comp, so a click before the lookup returns, or after it failed, does nothing.
			if(!TextUtils.isEmpty(userID)){
				submit();
			}else{
				if (!"".equals(tv_comp.getText().toString().trim())) {
					intent.putExtra("compID", compID);
					intent.putExtra("compName", compName);
					intent.setClass(this, JoinTeamUserInfoActivity.class);
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

}
