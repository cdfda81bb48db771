/*
 * Shows two entry tiles and a back button; both tiles open RegisterActivity the same way.
 */
package com.elvidor.hfhp.activity.start;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class QuiceuseActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ly_left_back,ly_employee,ly_boss;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_quickuser);
		initView();
		setListeners();
	}

	private void initView() {
		tv_title=	(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.quick_use);
		
		ly_left_back=	(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_employee=	(LinearLayout) findViewById(R.id.ly_empolyee);
		ly_boss=	(LinearLayout) findViewById(R.id.ly_boss);
	}

	private void setListeners() {
		ly_employee .setOnClickListener(this);
		ly_boss.setOnClickListener(this);
		ly_left_back  .setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
			
		// The employee and boss tiles start RegisterActivity with no extras, so the register
		// screen cannot tell which one was tapped.
		case R.id.ly_empolyee:
			ActivityUtil.startActivity(this, RegisterActivity.class);
			break;
			
		case R.id.ly_boss:
			ActivityUtil.startActivity(this, RegisterActivity.class);
			break;
		}
	}

}
