/*
 * Confirmation screen shown after an order is submitted. It only sets the title bar, and its click
 * handler opens the order list or the coin screen, or closes itself.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.MyCoinActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**
 * 提交订单完成
 */
public class OrderCompleteActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_complete);
		initView();
	}

	private void initView() {
		doTitle();
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("提交订单");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches on the clicked view's id; any id not listed here is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_coinInfo:
			ActivityUtil.startActivity(this, OrderListActivity.class);
			break;
		case R.id.ll_myCoin:
			ActivityUtil.startActivity(this, MyCoinActivity.class);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

}
