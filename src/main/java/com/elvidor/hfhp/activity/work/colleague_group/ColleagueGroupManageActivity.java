/*
 * Entry menu for colleague-group features: a title bar with back and add controls, plus two rows
 * that open the group list and the user's own groups. All four controls share one onClick, which
 * starts GroupListActivity, MyGroupActivity or AddGroupActivity through ActivityUtil, or closes
 * this screen.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class ColleagueGroupManageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLl_add,mLl_goback;
	private RelativeLayout mLl_my_group,mLl_group_list;
	private TextView mTv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colleague_group_manage);
		
		initView();
		initEvent();
	}

	private void initView() {
		initTitle();
		mLl_my_group = ((RelativeLayout) findViewById(R.id.ll_my_group));
		mLl_group_list = ((RelativeLayout) findViewById(R.id.ll_group_list));
		
	}

	private void initTitle() {
		mLl_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
		mLl_add = ((LinearLayout) findViewById(R.id.titlebar_right_ll));
		mTv_title = ((TextView) findViewById(R.id.titlebar_title));
		
	}

	private void initEvent() {
		mTv_title.setText("同事圈管理");
		mLl_goback.setOnClickListener(this);
		mLl_my_group.setOnClickListener(this);
		mLl_group_list.setOnClickListener(this);
		mLl_add.setOnClickListener(this);
		mLl_goback.setVisibility(View.VISIBLE);
		mTv_title.setVisibility(View.VISIBLE);
		// The add control in the title bar is hidden until this line makes it visible; it opens
		// AddGroupActivity.
		mLl_add.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// There is no default case, so a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.ll_group_list:
			ActivityUtil.startActivity(this, GroupListActivity.class);
			break;
		case R.id.ll_my_group:
			ActivityUtil.startActivity(this, MyGroupActivity.class);
			break;

		case R.id.titlebar_left_ll:
			this.finish();
			break;

		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(this, AddGroupActivity.class);
			break;
		}

	}
}
