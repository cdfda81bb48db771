/*
 * Hosts two pages in a ViewPager, a FragmentMySendCoin first and a FragmentMyReceiveCoin second,
 * and keeps a pair of title views in step with the page shown. onCreate reads the "type" extra,
 * then builds the page list, binds the views, and finally sets the adapter and listeners.
 * initEvent depends on both earlier steps, because it needs the filled list and the bound pager. A
 * page can change by a swipe, which the page-change listener handles, or by a tap on the third or
 * fourth title, which onClick handles. Both paths show titlebar_title01 for page 0 and
 * titlebar_title02 for page 1.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class ExceptionalReportActivity extends BaseActivity implements OnClickListener {
	public ViewPager vp;
	private TextView tv_titleSubmit;
	private TextView tv_titleReceived;
	private TextView tv_titleSubmit02;
	private TextView tv_titleReceived02;

	private ImageView img_left_back, img_right_add;
	/**
	 * The order of this list fixes the page indexes that setCurrentItem and onPageSelected use:
	 * index 0 is the send page and index 1 is the receive page.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Set from the "type" extra. Only "1" opens the second page; any other value, or a missing
	 * extra, opens the first.
	 */
	String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_ji);
		type=this.getIntent().getStringExtra("type");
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

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clearing first keeps the list at exactly two pages if this method runs again.
		mFragmentList.clear();
		Fragment attitudeFragment = new FragmentMySendCoin();
		Fragment sourceFragment = new FragmentMyReceiveCoin();
		mFragmentList.add(attitudeFragment);
		mFragmentList.add(sourceFragment);
	}

	/**
	 * 初始化事件 
	 */
	private void initEvent() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(),mFragmentList);
		vp.setAdapter(adapter);// 为ViewPager添加适配器
		// The limit equals the page count, two, so neither page is destroyed while the other is
		// shown.
		vp.setOffscreenPageLimit(mFragmentList.size());
		// The titles are set by hand here because the page-change listener is attached only
		// afterwards, so this first selection never reaches onPageSelected.
		if("1".equals(type)){
			vp.setCurrentItem(1);
			tv_titleReceived.setVisibility(View.VISIBLE);
			tv_titleSubmit.setVisibility(View.GONE);
		}else{
			// On page 0 the titles keep the visibility the layout gives them.
			vp.setCurrentItem(0);
		}
		vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				switch (index) {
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
		// Only the back image and the third and fourth titles have cases here, so taps on the
		// first two titles match none and do nothing.
		switch (v.getId()) {
		case R.id.titlebar_left_Img:
			ActivityUtil.finish(this);
			break;
		// The tab taps also set the titles directly, because selecting the page that is already
		// current fires no page-change event.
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
		}

	}

	

}
