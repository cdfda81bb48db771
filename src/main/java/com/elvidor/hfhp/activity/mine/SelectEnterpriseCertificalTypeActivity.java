/*
 * Shows a chooser of three kinds of certificate holder (company, government and other) and opens
 * the matching certificate screen for the one tapped. Each screen is started with request code
 * 200. When one returns RESULT_OK, onActivityResult passes RESULT_OK on to this screen's caller
 * and closes, so a completed entry unwinds both screens at once.
 */
package com.elvidor.hfhp.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**
 * 选择企业证照Type的类
 */
public class SelectEnterpriseCertificalTypeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_goback, ll_comp, ll_government, ll_other;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_comp_cert);
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		ll_comp = (LinearLayout) findViewById(R.id.ll_comp);
		ll_government = (LinearLayout) findViewById(R.id.ll_government);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("请选择公司类型");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		ll_comp.setOnClickListener(this);
		ll_government.setOnClickListener(this);
		ll_other.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child screen leaves the user on this chooser to try another
		// option.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			// No data is forwarded; the caller only learns that one of the certificate screens
			// finished with RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click but only used by the three option rows, which all
		// share request code 200 that onActivityResult checks.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll_comp:
			intent.setClass(this, CompCertificalActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_government:
			intent.setClass(this, GovernmentCertificalActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_other:
			intent.setClass(this, OtherCertificalActivity.class);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}

	}
}
