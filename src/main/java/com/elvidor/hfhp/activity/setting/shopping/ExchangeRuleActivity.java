/*
 * Shows a fixed exchange-rules screen: onCreate inflates the layout, sets the title bar text to
 * 兑换规则 and makes the back area visible, and onClick closes the screen when that back area is
 * tapped.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class ExchangeRuleActivity extends BaseActivity {


	private TextView tv_title;
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_coin_rule);
		initView();
	}

	private void initView() {

		doTitle();

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("兑换规则");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches by view id; only the title bar's left area reacts, finishing the screen through
	 * ActivityUtil.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

}
