/*
 * Runs the first step of a password reset. A tap on the code button checks the phone number,
 * requests an SMS code from the server and starts a 60-second countdown on that button. The
 * server's reply stores the expected code, and the next button compares it with the typed code
 * before opening ResetPwdActivity with the number and code and closing this screen.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SmsUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_left_back;
	private TextView tv_title;

	private Button btn_skip, tv_get_vercode;
	private EditText et_pwd;
	private EditText et_mobile, et_ver_code;// 输入的手机号码
	private String mQcode;// 服务器生成的验证码
	private String verCode, mobile;// 手机验证码的接收、手机号码的接收
	private static final int Total = 60;// 总共的秒数
	private int times;

	private ImageView img_show_hidden;

	private boolean hidding = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the register layout, with the forgot-password title set in intView.
		setContentView(R.layout.acticity_register);

		intView();
		setListeners();
	}

	private void intView() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.forget_pwd);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		et_ver_code = (EditText) findViewById(R.id.et_ver_code);
		et_ver_code.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_skip = (Button) findViewById(R.id.btn_skip);
		tv_get_vercode = (Button) findViewById(R.id.get_ver_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		img_show_hidden = (ImageView) findViewById(R.id.img_show_hidden);

	}

	private void setListeners() {

		ly_left_back.setOnClickListener(this);
		tv_get_vercode.setOnClickListener(this);
		btn_skip.setOnClickListener(this);

	}

	protected boolean checkParam() {
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.get_ver_code:// 手机号码输入

			mobile = et_mobile.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				toast("手机号码不能为空");
				return;
			} else {
				// Same rule as the quick-trial screen: 11 digits, the first 1 and the second 3 to
				// 9, else a format toast and no request.
				if (!mobile.matches("^[1][3-9][0-9]{9}$")) {
					toast("手机号码格式有误");
					return;
				}
			}
			getVerCode();
			break;
		case R.id.btn_skip:// 跳过
			if (lasttime - curentTime > 300000) {
				toast("验证码失效");
				return;
			} else if (mQcode != null
					&& mQcode.equals(et_ver_code.getText().toString().trim())) {
				// mobile is the number captured when the code was requested, so editing the field
				// afterwards does not change what is sent; verCode is the server's code, equal to
				// the typed one at this point.
				Intent i = new Intent();
				i.putExtra("mobile", mobile);
				i.putExtra("code", verCode);
				i.setClass(this, ResetPwdActivity.class);
				startActivity(i);
				finish();
			} else {
				toast("验证码不正确");
				return;
			}
			break;
		case R.id.titlebar_left_ll:// 返回
			ActivityUtil.finish(this);
			break;
		}
	}

	private long curentTime = 0;
	private long lasttime = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Shows 59秒 down to 0秒 one second apart, then the run that takes times to -1 restores the text
	 * and clickability and resets times to 60.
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
		String mstamp = System.currentTimeMillis() + "";
		String timestamp = mstamp.substring(0, 10);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String s = et_mobile.getText().toString().trim();
		params.put("mobile", s);
		// flag 0 sets this request apart from the quick-trial screen, which sends 1 to the same
		// endpoint.
		params.put("flag", "0");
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
					// Here toastWrongMsg runs only when the reply is not a success; on success the
					// code is kept both for the submit check and as the extra passed on.
					if (JsonUtil.isSuccess(json)) {
						JSONObject object = json.getJSONObject("result");
						mQcode = object.getString("code");
						verCode = mQcode;
					} else {
						JsonUtil.toastWrongMsg(ForgotPwdActivity.this, json);
					}

					Log.e("aaaaaaaaa", "mQcode received: " + (mQcode != null));
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] resp,
					Throwable error) {
				// The failure body's message field is toasted when it parses; otherwise the
				// exception is printed and nothing is shown.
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

		// The countdown and the disabled button start as soon as the request is queued, whatever
		// the reply.
		times = 60;
		tv_get_vercode.setClickable(false);
		mHandler.post(loopPlay);

	}
	
}
