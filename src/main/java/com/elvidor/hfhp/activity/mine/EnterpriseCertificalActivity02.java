/*
 * Shows the company's overall certification status as the text of one apply button, loaded from
 * the certify-view endpoint with the user and company IDs. The status code is kept in state, and
 * the button opens the certification type selection only when the code is "0" or "3". A RESULT_OK
 * return from that screen sets the code to "1" and the under-review text locally, so further taps
 * do nothing.
 */
package com.elvidor.hfhp.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class EnterpriseCertificalActivity02 extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_apply, tv_title;
	private LinearLayout ll_goback;
	/**
	 * Verification code from the server; empty until load succeeds, and while empty the apply
	 * button does nothing.
	 */
	String state = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_cert);
		initView();
		initEvent();
		// Views and listeners must be set before load, because setData writes to tv_apply.
		load();
	}

	private void initView() {
		doTitle();
		tv_apply = (TextView) findViewById(R.id.tv_apply);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("企业认证");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_apply.setOnClickListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.example/apis/company-info/certify-view", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject res = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(res)) {
								// setData can throw if result or verify_status is missing; that
								// lands in the catch below.
								setData(res);
							} else {
								JsonUtil.toastWrongMsg(EnterpriseCertificalActivity02.this, res);
							}
						} catch (Exception e) {
							dlg.dismiss();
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

	/**
	 * Reads verify_status from the nested result object and picks the button text, e.g. "3" stores
	 * "3" and shows the failed, please resubmit message; an unknown code is still stored but
	 * leaves the text unchanged.
	 */
	private void setData(JSONObject res) throws Exception {
		JSONObject result = new JSONObject(res.getString("result"));
		state = result.getString("verify_status");
		if ("0".equals(state)) {
			tv_apply.setText("申请认证");
		} else if ("1".equals(state)) {
			tv_apply.setText("认证审核中...");
		} else if ("2".equals(state)) {
			tv_apply.setText("认证成功");
		} else if ("3".equals(state)) {
			tv_apply.setText("认证失败，请重新填写资料");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// 200 matches the request code used when the apply button starts the type selection.
		if (requestCode == 200) {
			state = "1";
			tv_apply.setText("认证审核中...");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_apply:
			// Codes "1" and "2" and the empty initial value all fall through, so only not-applied
			// and failed states can start a new application.
			if ("0".equals(state) || "3".equals(state)) {
				intent.setClass(EnterpriseCertificalActivity02.this, SelectEnterpriseCertificalTypeActivity.class);
				startActivityForResult(intent, 200);
			}
			break;
		default:
			break;
		}

	}
}
