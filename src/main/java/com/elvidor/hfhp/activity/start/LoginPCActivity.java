/*
 * Confirms a login request named by a uuid that comes in the starting intent, using the user id
 * and password that SharedPrefUtil already holds. Both cancel views close the screen, and the
 * login view posts the three values to the endpoint. Whatever the reply, JsonUtil handles its
 * message, and the screen closes only when the reply reports success.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginPCActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_canal01,tv_canal02,tv_login;
	String uuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pc);
		
		// Null when the starting intent has no "uuid" extra; the value is sent as it is.
		uuid = getIntent().getStringExtra("uuid");

		initView();
		initEvent();
	}

	private void initView() {
		tv_canal01 = (TextView) findViewById(R.id.tv_canal01);
		tv_canal02 = (TextView) findViewById(R.id.tv_canal02);
		tv_login = (TextView) findViewById(R.id.tv_login);
		
	}

	private void initEvent() {
		tv_canal01.setOnClickListener(this);
		tv_canal02.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_canal01:
		case R.id.tv_canal02:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_login:
			login();
			break;
			

		default:
			break;
		}
	}

	/**
	 * The id and password are whatever LoginActivity last saved after a successful login; this
	 * screen asks for neither.
	 */
	private void login() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("password", SharedPrefUtil.getPwd());
		params.put("uuid", uuid);

		final ProgressDialog dlg = ProgressDialog.show(LoginPCActivity.this,
				"", "请稍等");
		String api = "https://app.server.example/apis/user/saoma-login";
		client.post(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is closed before parsing, so a reply that cannot be parsed still
				// removes it.
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					// Runs for every parsed reply, before the success check; only a reply that
					// reports success goes on to finish.
					JsonUtil.toastWrongMsg(LoginPCActivity.this, obj);
					if (JsonUtil.isSuccess(obj)) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

}
