/*
 * Screen that sets its title bar to "点币条款" and shows the activity_coin_rule layout. The public
 * onClick closes it when the back-arrow area's id is passed in.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class CoinRuleActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_rule);
		initView();
	}

	private void initView() {
		doTitle();
		setData();
	}

	private void doTitle() {
		// 标题
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("点币条款");

		// 左上角返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	// 处理按钮事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			ActivityUtil.finish(CoinRuleActivity.this);
			break;
		}
	}

	private void setData() {
	}
}
