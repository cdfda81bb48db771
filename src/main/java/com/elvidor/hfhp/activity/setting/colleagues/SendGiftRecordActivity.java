/*
 * Pages between sent and received gifts in a ViewPager, reusing the activity_exception_ji layout.
 * Two title labels share one slot, and only the one for the current page is visible; two other
 * title views switch pages when tapped. showTitle is called both from the page listener and once
 * at start, so the label matches the page.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * 赠送记录: the gifts the user sent (FragmnetSendGift) and received (FragmentMyRecevieGift), one
 * page each, as ExceptionalReportActivity shows the coins; "type" 1 opens on the received page.
 */
public class SendGiftRecordActivity extends BaseActivity implements OnClickListener {
	private ViewPager vp;
	private TextView tv_titleSend;
	private TextView tv_titleReceived;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_ji);
		ImageView img_left_back = (ImageView) findViewById(R.id.titlebar_left_Img);
		img_left_back.setVisibility(View.VISIBLE);
		img_left_back.setOnClickListener(this);
		tv_titleSend = (TextView) findViewById(R.id.titlebar_title01);
		tv_titleReceived = (TextView) findViewById(R.id.titlebar_title02);
		tv_titleSend.setText("送出的礼物");
		tv_titleReceived.setText("收到的礼物");
		findViewById(R.id.titlebar_title03).setOnClickListener(this);
		findViewById(R.id.titlebar_title04).setOnClickListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FragmnetSendGift());
		fragments.add(new FragmentMyRecevieGift());
		vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// A limit of two keeps both fragments alive, so switching pages does not destroy either
		// fragment's view.
		vp.setOffscreenPageLimit(fragments.size());
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				showTitle(index);
			}
		});
		// Comparing from the literal side lets a missing "type" fall back to page 0; any value
		// other than "1" does too.
		int page = "1".equals(getIntent().getStringExtra("type")) ? 1 : 0;
		vp.setCurrentItem(page);
		// Selecting the page the pager is already on reports no change, so the label is set here
		// directly.
		showTitle(page);
	}

	private void showTitle(int page) {
		// Exactly one label is visible for page 0 or 1.
		tv_titleSend.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		tv_titleReceived.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Img:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_title03:
			vp.setCurrentItem(0);
			break;
		case R.id.titlebar_title04:
			vp.setCurrentItem(1);
			break;
		}
	}
}
