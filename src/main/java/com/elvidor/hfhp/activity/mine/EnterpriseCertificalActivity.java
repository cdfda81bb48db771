/*
 * Shows the company's two certification items, business licence and legal person, each with a
 * status text and a coloured dot, loaded from the company-info endpoint. onCreate wires the views
 * first and then starts load, whose response handler fills those views and stores each item's
 * status code in a field. Tapping an item opens its own screen with that code and a request code,
 * and a RESULT_OK reply marks the item as under review locally instead of reloading from the
 * server.
 */
package com.elvidor.hfhp.activity.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BusinessLicenseActivity;
import com.elvidor.hfhp.activity.setting.LegalPersonActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class EnterpriseCertificalActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title, tv_right_txt;
	private LinearLayout ly_left;
	private LinearLayout ll_business_license, ll_legal_person;
	private TextView  tv_busiLice,tv_legal;
	private ImageView img_business_license,img_legal_person;
	/**
	 * Status code of the business licence as last received ("0", "1" or "2" are shown), sent as
	 * the "state" extra; it stays empty until load succeeds.
	 */
	String businessLlicenseState = "";
	/**
	 * Same role as businessLlicenseState, for the legal person item.
	 */
	String legalPersonState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_certification);
		// initView must run first because the asynchronous handler in load writes to the views it
		// looks up.
		initView();
		load();
	}

	/**
	 * Looks up all views, makes the back area and the right-hand text visible, and registers this
	 * activity as click listener for them and for both item rows.
	 */
	private void initView() {
		ly_left = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left.setOnClickListener(this);
		ly_left.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("企业认证");
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("完成");
		tv_right_txt.setOnClickListener(this);
		ll_business_license = (LinearLayout) findViewById(R.id.ll_business_license);
		ll_legal_person  = (LinearLayout) findViewById(R.id.ll_legal_person);
		tv_busiLice = (TextView)findViewById(R.id.tv_business_license);
		tv_legal = (TextView)findViewById(R.id.tv_legal_person);
		img_business_license = (ImageView) findViewById(R.id.img_business_license);
		img_legal_person = (ImageView) findViewById(R.id.img_legal_person);
		ll_business_license.setOnClickListener(this);
		ll_legal_person.setOnClickListener(this);
		
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		// The company ID comes from shared preferences; the request carries only this parameter.
		params.put("id", SharedPrefUtil.getCompID());
		// The dialog is dismissed at the top of both callbacks, so it closes whether the request
		// succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.example/apis/company-info/index", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// Any JSON error here, such as a missing key, jumps to the catch
							// below, leaving any views not yet updated as they were.
							JSONObject res = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(res)) {
								JSONObject mJO = new JSONObject(res.getString("result"));
								// Maps the code to a label, colour and dot: "0" gives red
								// not-verified, "1" gives red under review, "2" gives green
								// verified; any other value leaves the layout defaults.
								businessLlicenseState = mJO.getString("is_verify_buslicence");
								if ("0".equals(mJO.getString("is_verify_buslicence"))) {
									tv_busiLice.setText("未验证");
									tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
									img_business_license.setImageResource(R.drawable.circle_red);
								}else if ("1".equals(mJO.getString("is_verify_buslicence"))) {
									tv_busiLice.setText("审核中");
									tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
									img_business_license.setImageResource(R.drawable.circle_red);
								}else if("2".equals(mJO.getString("is_verify_buslicence"))){
									tv_busiLice.setText("已验证");
									tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_green));
									img_business_license.setImageResource(R.drawable.circle_green);
								}
								// Same three-way mapping as above, applied to the legal person
								// item.
								legalPersonState = mJO.getString("is_verify_cardid");
								if ("0".equals(mJO.getString("is_verify_cardid"))) {
									tv_legal.setText("未验证");
									tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
									img_legal_person.setImageResource(R.drawable.circle_red);
								}else if ("1".equals(mJO.getString("is_verify_cardid"))) {
									tv_legal.setText("审核中");
									tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
									img_legal_person.setImageResource(R.drawable.circle_red);
								}else if ("2".equals(mJO.getString("is_verify_cardid"))) {
									tv_legal.setText("已验证");
									tv_legal.setTextColor(getResources().getColor(R.color.tv_color_green));
									img_legal_person.setImageResource(R.drawable.circle_green);
								}
							} else {
								// The server answered but reported failure, so its message is
								// shown and the views keep their defaults.
								JsonUtil.toastWrongMsg(EnterpriseCertificalActivity.this, res);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed sub-screen changes nothing, so the stored codes and views keep
		// their loaded values.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 202 is the request code used for the licence row in onClick; the item is set to "1" and
		// redrawn as under review without a new request.
		case 202:
			businessLlicenseState = "1";
			tv_busiLice.setText("审核中");
			tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_business_license.setImageResource(R.drawable.circle_red);
			break;
		// 203 pairs with the legal person row in the same way.
		case 203:
			legalPersonState = "1";
			tv_legal.setText("审核中");
			tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_legal_person.setImageResource(R.drawable.circle_red);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The back area closes through ActivityUtil, while the right-hand text below calls finish
		// directly.
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			finish();
			break;
		case R.id.ll_business_license:
			intent.setClass(EnterpriseCertificalActivity.this, BusinessLicenseActivity.class);
			// Passes the current code, which is still empty if the item is tapped before load has
			// finished.
			intent.putExtra("state", businessLlicenseState);
			startActivityForResult(intent, 202);
			break;
		case R.id.ll_legal_person:
			intent.setClass(EnterpriseCertificalActivity.this, LegalPersonActivity.class);
			intent.putExtra("state", legalPersonState);
			startActivityForResult(intent, 203);
			break;
		default:
			break;
		}

	}
}
