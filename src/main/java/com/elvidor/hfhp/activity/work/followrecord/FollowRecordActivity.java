/*
 * Hosts a two-page pager of follow-up records, with clue follow-ups first and customer follow-ups
 * second, and a title bar whose labels follow the visible page. onCreate runs initData before
 * initEvent because the pager adapter is built from mFragmentList. It runs initView before
 * initEvent because vp must already be found. Swiping, or tapping the third or fourth title label,
 * switches pages and toggles the first two labels' visibility in the same way.
 */
package com.elvidor.hfhp.activity.work.followrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class FollowRecordActivity extends BaseActivity implements
		View.OnClickListener {
	public ViewPager vp;
	private TextView tv_titleSubmit, tv_titleReceived, tv_titleSubmit02,
			tv_titleReceived02;
	private ImageView img_left_back, img_right_add;
	/**
	 * Page order is set by insertion order in initData: index 0 is FragmentClueFollow and index 1
	 * is FragmentCusFollow.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followrecord);

		type = getIntent().getStringExtra("type");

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
		vp = (ViewPager) findViewById(R.id.vp);
		tv_titleSubmit.setOnClickListener(this);
		tv_titleReceived.setOnClickListener(this);
		tv_titleSubmit02.setOnClickListener(this);
		tv_titleReceived02.setOnClickListener(this);
	}

	private void doTitle() {
		img_left_back = (ImageView) findViewById(R.id.titlebar_left_Img);
		img_left_back.setVisibility(View.VISIBLE);
		img_left_back.setOnClickListener(this);
	}

	private void initData() {
		// Clearing first keeps the list at exactly two fragments if this runs again.
		mFragmentList.clear();
		FragmentCusFollow fgCusFollow = new FragmentCusFollow();
		FragmentClueFollow fgClueFollow = new FragmentClueFollow();
		mFragmentList.add(fgClueFollow);
		mFragmentList.add(fgCusFollow);
	}

	private void initEvent() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		vp.setAdapter(adapter);
		// With the limit equal to the page count (2), neither fragment's view is destroyed while
		// the other page is shown.
		vp.setOffscreenPageLimit(mFragmentList.size());
		// Selecting the page that is already current fires no onPageSelected, so the labels'
		// starting visibility comes from the layout.
		vp.setCurrentItem(0);

		/*
		 * 监听ViewPager中Fragment变化
		 */
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
				default:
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
		switch (v.getId()) { // 返回
		case R.id.titlebar_left_Img:
			ActivityUtil.finish(this);
			break;

		// Label taps set the page and the labels directly, mirroring onPageSelected. The first two
		// labels also get this listener but fall through to default.
		case R.id.titlebar_title03:
			vp.setCurrentItem(0);
			tv_titleSubmit.setVisibility(View.VISIBLE);
			tv_titleReceived.setVisibility(View.GONE);
			break;
		case R.id.titlebar_title04:
			vp.setCurrentItem(1);
			tv_titleReceived.setVisibility(View.VISIBLE);
			tv_titleSubmit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
