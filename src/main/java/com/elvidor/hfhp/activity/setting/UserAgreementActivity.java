/*
 * Shows a fixed agreement page from its layout, puts its own text in the title bar and makes the
 * back area visible. A tap on that area reaches onClick, which closes the screen through
 * ActivityUtil.finish.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class UserAgreementActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		initView();
	}

	private void initView() {
		doTitle();
	}

	private void doTitle() {
		tv_title= (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("用户协议");
		ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	/**
	 * No listener is set in code, so this runs only if the layout binds it; any id other than the
	 * back area's is ignored.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}
	}
}
