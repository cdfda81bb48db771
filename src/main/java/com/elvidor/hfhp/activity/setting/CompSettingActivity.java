/*
 * Company settings menu: a title bar with a back row, and rows that each open a settings screen.
 * onClick picks the target by the clicked view's id: admins, company info, permissions, sign-in
 * settings or the organisational structure.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class CompSettingActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_setting);
		initView();
	}

	private void initView() {
		doTitle();
	}
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.comp_setting);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}


	/**
	 * Ids not listed here do nothing. The back row closes this screen through ActivityUtil.finish.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			case R.id.ll_admin://管理员
				ActivityUtil.startActivity(this, AdminiActivity.class);
				break;
			case R.id.ll_comp_data://企业信息
				ActivityUtil.startActivity(this, CompInfoActivity.class);
				break;
			case R.id.ll_jurisdiction://权限设置
				ActivityUtil.startActivity(this, JurisdictionActivity.class);
				break;
			case R.id.ll_sign_setting://签到设置
				ActivityUtil.startActivity(this, SignSettingActivity.class);
				break;
			case R.id.ll_framework://组织架构
				ActivityUtil.startActivity(this, OrganizationalStructureActivity.class);
				break;

			default:
				break;
		}
	}

}
