/*
 * Screen that shows the activity_comp_abbreviation layout under the title "公司简介". The public
 * onClick finishes it when the back area is clicked.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class CompAbbreviationActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_abbreviation);
		initView();
	}

	private void initView() {
		doTitle();
	}

	private void doTitle() {
		// 标题
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		// Looks up tv_company alongside the title. The company text read from resources is split
		// on "#" into parts.
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_title.setText("公司简介");

		// 左上角返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		String comp = getResources().getString(R.string.company);
		String companys[] = comp.split("#");

	}

	// 处理按钮事件
	public void onClick(View v) {
		// Only the back area's id does anything: it closes the screen through ActivityUtil.finish.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			ActivityUtil.finish(CompAbbreviationActivity.this);
			break;
		}
	}

}
