/*
 * Shows the fixed privacy-clause layout under its title and makes the title bar's back area
 * visible; a tap on that area closes the screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**
 * 隐私条款: opened from 关于我们, shown beside 用户协议 (UserAgreementActivity).
 */
public class PrivacyClauseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_clause);
		((TextView) findViewById(R.id.titlebar_title)).setText("隐私条款");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Any view other than the back area is ignored.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}
}
