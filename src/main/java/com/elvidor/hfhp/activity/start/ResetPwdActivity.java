/*
 * Resets the password for a phone number: mobile and code arrive as extras of the starting Intent.
 * They are sent unchanged, with the trimmed text of et_pwd, to the reset-password endpoint.
 * onClick handles back, an eye icon that toggles masking, and the complete button, which only
 * checks for a non-empty password before calling requestRegister. A successful response finishes
 * the screen; otherwise the server's message is toasted.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_re_pwd;
	private ImageView btn_show_heddin;
	private LinearLayout ly_left_back;
	private Button btn_complete;
	private TextView tv_title;
	private String mobile;
	private String code;
	/**
	 * True while the password is masked; the first tap on the eye icon reveals it.
	 */
	private Boolean hidding=true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		// Either value is null if the caller did not supply that extra, and it is passed to
		// params.put as it is.
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");
		initView();
		setlistener();
	}

	private void initView() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.reset_pwd);
		ly_left_back=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_show_heddin=(ImageView) findViewById(R.id.img_show_hidden);
		et_re_pwd=(EditText) findViewById(R.id.et_pwd);
	}

	private void setlistener() {
		ly_left_back.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_show_heddin.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_complete:
			// Whitespace-only input counts as empty because of trim; no length rule applies here.
			if(TextUtils.isEmpty(et_re_pwd.getText().toString().trim())){
				toast("请输入密码");
				return;
			}
			requestRegister();
			break;
		case R.id.img_show_hidden:
			if(hidding){
				btn_show_heddin.setImageDrawable(getResources().getDrawable(R.drawable.show));
				et_re_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				hidding=false;
			}else{
				btn_show_heddin.setImageDrawable(getResources().getDrawable(R.drawable.hidden));
				et_re_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				hidding=true;
			}
			break;
		}
	}
	/**
	 * 修改密码
	 */
	private void requestRegister() {
		// Trimmed, so leading or trailing spaces are never sent.
		String mpwd = et_re_pwd.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", mpwd);
		params.put("code", code);
		final ProgressDialog dlg = ProgressDialog.show(ResetPwdActivity.this, "", "请稍等");
		client.post("https://app.housing-api.example/apis/user/reset-password", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject object=new JSONObject(new String(arg2));
							if(JsonUtil.isSuccess(object)){
								// On success the screen just closes; mobile, code and the new
								// password are not stored.
								ActivityUtil.finish(ResetPwdActivity.this);
                            }else{
                                JsonUtil.toastWrongMsg(ResetPwdActivity.this, object);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						JSONObject jsonObject;
						try {
							// A failure body without a JSON message field shows no toast; the
							// exception is only printed.
							jsonObject = new JSONObject(new String(arg2));
							String message = jsonObject.getString("message");
							toast(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

}
