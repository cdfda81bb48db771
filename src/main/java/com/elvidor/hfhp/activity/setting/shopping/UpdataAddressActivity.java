/*
 * Edits one shipping address received as JSON in the jsonStr extra: the fields are prefilled,
 * submit() validates them and sends the changes to modify-address, and the delete link sends the
 * address id to delete-address after confirmation. The city is held as a code in cityCode and is
 * replaced when the province picker returns under request code 200 with its key and address
 * extras. Leaving by the title bar back button or system back goes through an exit confirmation. A
 * successful save or delete sets RESULT_OK before finishing.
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MyAddressBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataAddressActivity extends BaseActivity {
	private TextView tv_city, tv_title, tv_submit,tv_del;
	private EditText et_name, et_addr, et_phone;
	private LinearLayout ll_goback;
	/**
	 * addrID identifies the address in both the save and delete requests; cityCode is the code
	 * sent to the server, while tv_city shows only readable text.
	 */
	String addrID = "", flag = "", cityCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		// initData writes into the views initView looks up, so it must run second.
		initData();
	}

	private void initData() {
		String jsonStr = getIntent().getStringExtra("jsonStr");
		// The jsonStr extra is required: the parsed bean's fields are read with no null checks.
		MyAddressBean bean = JSON.parseObject(jsonStr, MyAddressBean.class);
		addrID = bean.getId();
		et_name.setText(bean.getUsername());
		et_phone.setText(bean.getMobile());
		tv_city.setText(bean.getFulladdr().trim());
		cityCode = bean.getCity();
		et_addr.setText(bean.getAddress());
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
		tv_title.setText("编辑地址");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		// The title bar's right text acts as the save button.
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
		tv_del = (TextView)findViewById(R.id.tv_del);
		tv_del.setVisibility(View.VISIBLE);
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog(2);
			}
		});
	}

	/**
	 * type 1 asks to leave the edit and any other value asks to delete. Only the right button
	 * (tv_right) carries out the action, finishing or calling del(); the left button just closes
	 * the dialog.
	 */
	private void dialog(final int type) {
		View dv = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dv.findViewById(R.id.tv_title);
		final Button b_submit = (Button) dv.findViewById(R.id.tv_left);
		final Button b_cancle = (Button) dv.findViewById(R.id.tv_right);
		if (type == 1) {
			tv_title.setText("确定退出编辑吗");
		} else {
			tv_title.setText("确定删除吗");
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dv);
		dialog.show();
		b_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		b_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					finish();
				} else {
					del();
				}
				dialog.cancel();
			}
		});
	}

	private void submit() {
		String username = et_name.getText().toString().trim();
		String mobile = et_phone.getText().toString().trim();
		String addr = et_addr.getText().toString().trim();
		// Checks run in form order and stop at the first gap: name, phone, chosen city, then
		// street address, each with its own toast.
		if (TextUtils.isEmpty(username)) {
			toast("请填写联系人");
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			toast("请填写联系方式");
			return;
		}
		if (TextUtils.isEmpty(cityCode)) {
			toast("请选择所在城市");
			return;
		}
		if (TextUtils.isEmpty(addr)) {
			toast("请填写详细地址");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Requests give up after 5 seconds, which is reported through onFailure as a network
		// toast.
		client.setTimeout(5 * 1000);
		RequestParams params = new RequestParams();
		params.put("id", addrID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("address", et_addr.getText().toString().trim());
		params.put("city", cityCode);
		params.put("username", username);
		params.put("mobile", mobile);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/shop/shop-goods/modify-address", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// The response goes to toastWrongMsg first; only a success result sets
							// RESULT_OK and closes the screen, otherwise the form stays open for
							// another try.
							JsonUtil.toastWrongMsg(UpdataAddressActivity.this,
									object);
							if (JsonUtil.isSuccess(object)) {
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataAddressActivity.this);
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

	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params = new RequestParams();
		// Only the address id is sent, with no user id.
		params.put("address_id", addrID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/shop/shop-goods/delete-address", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								toast("删除成功");
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataAddressActivity.this);
							} else {
								JsonUtil.toastWrongMsg(UpdataAddressActivity.this,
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
						toast("请检查网络");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves cityCode and tv_city unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 200 && data != null) {
			// key holds the city code sent on save; address is only the displayed text.
			cityCode = data.getExtras().getString("key");
			tv_city.setText(data.getExtras().getString("address"));
		}
	}

	/**
	 * Routes clicks by view id: the back area opens the exit dialog, and the city row opens the
	 * province picker under request code 200, which onActivityResult matches.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.ll_city:
			intent.setClass(this, MyAddrSelectProvinceActivity.class);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; only the exit dialog's confirm button calls
		// finish().
		dialog(1);
	}
}
