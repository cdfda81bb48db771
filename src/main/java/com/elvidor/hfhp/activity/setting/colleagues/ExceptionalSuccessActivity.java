/*
 * Shows a confirmation screen after a tip is given, with the title 打赏成功. onCreate reads the
 * "name", "score" and "commend" intent extras before initView fills three text views from them.
 * The right-hand title text, labelled 完成, is the only view wired to onClick, and tapping it
 * finishes the activity.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;

public class ExceptionalSuccessActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ly_gobanck;
	private TextView tv_right, title,tv_txt_name,tv_coin_num,tv_input;
	/**
	 * These start as empty strings, but onCreate replaces them with the extras, which are null
	 * when the intent lacks them.
	 */
	private String name="",score="",commend="";;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptional_success);
		name = getIntent().getStringExtra("name");	
		score = getIntent().getStringExtra("score");
		commend = getIntent().getStringExtra("commend");
		initView();
	}
	private void initView() {
		doTitle();
	
		tv_txt_name=(TextView) findViewById(R.id.tv_txt_name);
		tv_coin_num=(TextView) findViewById(R.id.tv_coin_num);
		tv_input=(TextView) findViewById(R.id.tv_input);
		
		// A null or empty name or score leaves whatever text the layout already holds. commend is
		// set in every case.
		if(!TextUtils.isEmpty(name)){
			tv_txt_name.setText(name);
		}
		if(!TextUtils.isEmpty(score)){
			tv_coin_num.setText(score);
		}
		tv_input.setText(commend);
		
	}
	private void doTitle() {
		ly_gobanck = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("打赏成功");		
		tv_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_Txt:
			finish();
			break;
		}

	}

}
