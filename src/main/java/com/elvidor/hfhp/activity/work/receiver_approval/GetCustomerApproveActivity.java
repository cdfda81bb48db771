/*
 * Hosts two pages in a view pager: the pending approval list and a rejected list, with the title
 * bar labels switched to match the selected page. Both fragments stay alive off screen. Leaving
 * the first page, by swipe or by title tap, makes the pending fragment leave edit mode and brings
 * back the back button. onAttachFragment updates the reference to the pending fragment when the
 * system attaches one, so cancelEdit calls reach the live instance.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class GetCustomerApproveActivity extends BaseActivity {
	/**
	 * ViewPager对象
	 */
	public ViewPager vp;

	/**
	 * Fragment部分数据
	 */
	private ArrayList<Fragment> mFragmentList =  new ArrayList<Fragment>();


	/**
	 * View悬浮title
	 */
	private TextView tv_title,tv_wait,tv_dismiss,tv_wait02,tv_dismiss02;
	/**
	 * 自定义类返回按钮
	 */
	private LinearLayout ll_goback;


	/**
	 * 待审批fragment
	 */
	Fragment_WaitApprovalReceiverCustomer fragment01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_approve);
		
		// initData must run first so mFragmentList is filled before initEvent builds the pager
		// adapter from it.
		initData();

		initView();

		initEvent();

	}


	// 初始化控件
	private void initView() {

		doTitle();
		
		vp= (ViewPager) findViewById(R.id.vp);
	}

	private void doTitle()
	{
		tv_wait=(TextView) findViewById(R.id.titlebar_title01);
		tv_dismiss=(TextView) findViewById(R.id.titlebar_title02);
		tv_wait02=(TextView) findViewById(R.id.titlebar_title03);
		tv_dismiss02=(TextView) findViewById(R.id.titlebar_title04);

		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);

	}
	
	private void initData() {

		mFragmentList.clear();

		// The null check keeps an instance already stored by onAttachFragment, which can run
		// inside super.onCreate when fragments are restored.
		if (fragment01 == null) {
			fragment01 = new Fragment_WaitApprovalReceiverCustomer();
		}

		// The rejected page is created anew on each call.
		Fragment_DismissReceiverCustomer fragment02 = new Fragment_DismissReceiverCustomer();

		mFragmentList.add(fragment01);
		mFragmentList.add(fragment02);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof Fragment_WaitApprovalReceiverCustomer) {
			fragment01 = (Fragment_WaitApprovalReceiverCustomer) fragment;
		}
	}

	// 初始化监听器
	private void initEvent() {
		FragmentManager fm = getSupportFragmentManager();
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fm, mFragmentList);

		vp.setAdapter(adapter);
		// The limit equals the page count, so both pages stay in memory once created, which the
		// cancelEdit calls below rely on.
		vp.setOffscreenPageLimit(mFragmentList.size());
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			


			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					tv_wait.setVisibility(TextView.VISIBLE);
					tv_dismiss.setVisibility(TextView.GONE);
					break;
				case 1:
					tv_dismiss.setVisibility(TextView.VISIBLE);
					tv_wait.setVisibility(TextView.GONE);
					// Moving to page 1 ends any batch selection and restores the back button.
					fragment01.cancelEdit();
					findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});

		// The title03 and title04 labels switch pages directly and repeat the label changes
		// onPageSelected makes.
		findViewById(R.id.titlebar_title03).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0);
				tv_wait.setVisibility(TextView.VISIBLE);
				tv_dismiss.setVisibility(TextView.GONE);
			}
		});
		findViewById(R.id.titlebar_title04).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1);
				tv_dismiss.setVisibility(TextView.VISIBLE);
				tv_wait.setVisibility(TextView.GONE);
				
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment01.cancelEdit();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The cancel text restores the back button and ends batch editing in the pending fragment.
		case R.id.titlebar_left_Txt:
			findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
			fragment01.cancelEdit();
			break;
		// The back layout closes this screen through ActivityUtil.
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}
}
