/*
 * Shows the user's invite code read from SharedPrefUtil and toggles a share panel. The title bar's
 * right text reveals ll_share, and the view with id v hides it again. onClick also closes the
 * screen from the back item.
 */
package com.elvidor.hfhp.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.umeng.socialize.media.UMImage;

public class InviteColleaguesActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private String content = "易办，不只轻办公！积分可兑换iPhone 6S Plus！邀请无下限，积分无上限，办公也能乐无限！ 易办，乐办公！";
	private static final String title = "揭秘最新工作方式，不做老板也分红";
	private String invitecode;
	ViewGroup.LayoutParams para;
	int screenWidth;
	private LinearLayout ll_01;
	private LinearLayout ll_share;
	private TextView tv_content;
	private TextView tv_invitecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_colleagues);
		screenWidth = MathUtil.getPhonePX(this);
		initView();
	}

	private void initView() {
		doTitle();
		tv_content = (TextView)findViewById(R.id.tv_content);
		
		ll_01 = (LinearLayout)findViewById(R.id.ll_01);
		
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		
		tv_invitecode = (TextView)findViewById(R.id.tv_invitecode);
		tv_invitecode.setText("我的邀请码: "+SharedPrefUtil.getInviteCode());
		// Stored in a field so onClick can append it as the invitecode query parameter of the
		// register links.
		invitecode = SharedPrefUtil.getInviteCode();
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("邀请有礼");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		TextView tv_re = (TextView) findViewById(R.id.titlebar_right_Txt);
		
		// This only opens the share panel; onClick closes it.
		tv_re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_share.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Builds both register links and the share image from the app icon on every click, before it
	 * checks which view was tapped.
	 */
	public void onClick(View v) {
		String url = "http://app.vendor.example/download/register?invitecode="+invitecode;
		Bitmap bitmap_weixin_rr_logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
		UMImage image = new UMImage(this, bitmap_weixin_rr_logo);
		String url_hfhp = "http://app.partner.example/download/register?invitecode="+invitecode;
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(InviteColleaguesActivity.this);
			break;
		// The view with id v closes the share panel that the title bar opened.
		case R.id.v:
			ll_share.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
