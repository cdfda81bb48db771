/*
 * Collects a contact name, phone, city and detailed address for a new shopping address and sends
 * them to the create-address endpoint. The city is not typed in. Tapping the city row starts
 * MyAddrSelectProvinceActivity with request code 200, and onActivityResult stores the returned key
 * and shows the returned address text. Tapping the title bar's right text runs submit, which
 * checks the fields and, on a successful response, returns RESULT_OK and closes the screen. The
 * back area and the back key both ask for confirmation first.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 新建地址
 */
public class AddAddressActivity extends BaseActivity {

	private TextView tv_title,tv_submit;
	private LinearLayout ll_goback;

	String flag ="";

	private TextView
					tv_city;
	private EditText et_name,et_phone,et_addr;
	/**
	 * Stays empty until the city picker returns RESULT_OK with data, and submit will not send
	 * while it is empty.
	 */
	String cityCode="";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		initData();
	}

	private void initView() {
		doTitle();

		tv_city = (TextView) findViewById(R.id.tv_city);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_addr = (EditText) findViewById(R.id.et_addr);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建地址");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);


		(findViewById(R.id.titlebar_right_Txt)).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				submit();
			}
		});
	}

	private void initData() {
	}

	/**
	 * On Cancel the dialog only closes. On OK the activity finishes and the dialog is also
	 * cancelled.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);

		final TextView
										tvTitle =(TextView) view.findViewById(R.id.tv_title);
		Button btnCancel = (Button) view.findViewById(R.id.tv_left);
		Button btnOk = (Button) view.findViewById(R.id.tv_right);

		tvTitle.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		//设置点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Checks the fields in the order name, phone, city, address and stops at the first empty one
	 * with that field's toast. Text is trimmed first, so a field holding only spaces counts as
	 * empty.
	 */
	private void submit(){

		String strName = et_name.getText().toString().trim();
		String strPhone = et_phone.getText().toString().trim();
		String strAddr = et_addr.getText().toString().trim();

		if(TextUtils.isEmpty(strName)){
			toast("请填写联系人");
			return;
		}
		if(TextUtils.isEmpty(strPhone)){
			toast("请填写联系方式");
			return;
		}
		if(TextUtils.isEmpty(cityCode)){
			toast("请选择所在城市");
			return;
		}
		if(TextUtils.isEmpty(strAddr)){
			toast("请填写详细地址");
			return;
		}


		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so after five seconds the request gives up and goes to
		// onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("address", et_addr.getText().toString().trim());
		params.put("city", cityCode);
		params.put("username", strName);
		params.put("mobile", strPhone);

		// Each callback dismisses this dialog first, so it closes on success, on failure and on a
		// body that fails to parse.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.coinmall.example/apis/shop/shop-goods/create-address",params,new AsyncHttpResponseHandler() {
			@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject js = new JSONObject(new String(responseBody));
					// This runs before the success check. The screen closes only when isSuccess
					// holds.
					JsonUtil.toastWrongMsg(AddAddressActivity.this, js);
					if (JsonUtil.isSuccess(js)) {
						setResult(RESULT_OK);
						ActivityUtil.finish(AddAddressActivity.this);
					}
				} catch (Exception e) {
					// If the body is not valid JSON, the stack trace is only logged and the user
					// stays on the screen.
					e.printStackTrace();
				}
			}

			@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		// Request code 200 is the one onClick uses to start the city picker. The key extra is sent
		// as the city, and the address extra is only displayed.
		if (requestCode == 200 && data != null) {
			cityCode = data.getExtras().getString("key");
			tv_city.setText(data.getExtras().getString("address"));
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				dialog();
				break;

			case R.id.ll_city:
				intent.setClass(AddAddressActivity.this, MyAddrSelectProvinceActivity.class);
				startActivityForResult(intent, 200);
				break;

		}
	}

	/**
	 * Sends the back key to the same confirmation dialog as the title bar back area.
	 */
	@Override public void onBackPressed() {
		dialog();
	}
}
