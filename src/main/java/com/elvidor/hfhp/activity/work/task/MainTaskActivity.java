/*
 * Shows the task home screen as a two-page ViewPager: a received-task fragment at index 0 and a
 * sent-task fragment at index 1. The user switches pages by swiping, by tapping two title views,
 * or through a "finish" broadcast. onCreate registers the receiver, then builds the fragment list,
 * looks up views and wires listeners, in that order because the adapter and listeners need the
 * list and views already in place. Changing page toggles which of two title texts is visible, so
 * the title follows the page.
 */
package com.elvidor.hfhp.activity.work.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

/** 
 * 描述：任务主页（收到的 / 发出的）
 */
public class MainTaskActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_titleReceived, tv_titleSubmit, tv_titleReceived02;
	private TextView tv_titleSubmit02;

	public ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList = new ArrayList<>();
	private LinearLayout ll_goback, ll_add;
	MyReceiver receiver_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_main);
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		receiver_area = new MyReceiver();
		// Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerReceiver(receiver_area, filter);
		initData();
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		tv_titleSubmit = (TextView) findViewById(R.id.titlebar_title01);
		tv_titleReceived = (TextView) findViewById(R.id.titlebar_title02);
		tv_titleSubmit02 = (TextView) findViewById(R.id.titlebar_title03);
		tv_titleReceived02 = (TextView) findViewById(R.id.titlebar_title04);
		mViewPager = (ViewPager) findViewById(R.id.vp);
	}

	private void doTitle() {
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		// The add button appears only when the stored leader value is exactly "1"; otherwise it
		// keeps its layout visibility.
		if ("1".equals(SharedPrefUtil.getIsLeader())) {
			ll_add.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Clearing first keeps exactly two fragments, and the page indexes 0 and 1 used in onClick
		// and the receiver depend on this order.
		mFragmentList.clear();
		MyRecivedFragment recivedFragment = new MyRecivedFragment();
		MySendFragment sendFragment = new MySendFragment();
		mFragmentList.add(recivedFragment);
		mFragmentList.add(sendFragment);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		tv_titleSubmit02.setOnClickListener(this);
		tv_titleReceived02.setOnClickListener(this);
		tv_titleSubmit.setOnClickListener(this);
		tv_titleReceived.setOnClickListener(this);
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mAdapter);
		// With the limit equal to the page count (2), the hidden fragment is kept alive instead of
		// rebuilt on each swipe.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					tv_titleSubmit.setVisibility(View.VISIBLE);
					tv_titleReceived.setVisibility(View.GONE);

					break;
				case 1:
					tv_titleReceived.setVisibility(View.VISIBLE);
					tv_titleSubmit.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// This button and the back key both report RESULT_OK, so the caller gets the same
			// result either way.
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(MainTaskActivity.this, SendTaskActivity.class);
			break;
		case R.id.titlebar_title03:
			mViewPager.setCurrentItem(0);
			tv_titleSubmit.setVisibility(View.VISIBLE);
			tv_titleReceived.setVisibility(View.GONE);
			break;
		case R.id.titlebar_title04:
			mViewPager.setCurrentItem(1);
			tv_titleReceived.setVisibility(View.VISIBLE);
			tv_titleSubmit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		ActivityUtil.finish(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver_area);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag "1" moves to index 1 and "2" to index 0. Any other or missing flag leaves the
			// page as it is, and the title then follows through onPageSelected.
			if (intent.getAction().equals("finish")) {
				String flag = intent.getStringExtra("flag");
				if ("1".equals(flag)) {
					mViewPager.setCurrentItem(1);
				} else if ("2".equals(flag)) {

					mViewPager.setCurrentItem(0);
				}
			}
		}

	}
}
