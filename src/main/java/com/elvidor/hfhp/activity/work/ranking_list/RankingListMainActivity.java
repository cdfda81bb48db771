/*
 * Hosts the company and department ranking fragments in a ViewPager and keeps the title bar's two
 * labels in step with the page shown. Tapping the third or fourth title view jumps to page 0 or 1
 * and swaps which label is visible; swiping does the same through onPageSelected. Both fragments
 * are created up front and kept alive.
 */
package com.elvidor.hfhp.activity.work.ranking_list;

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

import java.util.ArrayList;

/**
 * 
 * @Description:排名界面
 */

public class RankingListMainActivity extends BaseActivity {

	public ViewPager vp;
	private TextView tv_me;
	private TextView tv_dept;
	private TextView tv_me02;
	private TextView tv_dept02;
	/**
	 * Page order is fixed: index 0 is the company fragment and index 1 the department fragment,
	 * which the tab clicks and onPageSelected rely on.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TextView tv_title;
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		// initData must fill mFragmentList and initView must find vp before initEvent builds the
		// pager adapter from them.
		initData();
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		vp = (ViewPager) findViewById(R.id.vp);
		// Tab clicks set the page directly and swap the labels themselves as well as through the
		// page listener.
		findViewById(R.id.titlebar_title03).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						vp.setCurrentItem(0);
						tv_me.setVisibility(View.VISIBLE);
						tv_dept.setVisibility(View.GONE);
					}
				});
		findViewById(R.id.titlebar_title04).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						vp.setCurrentItem(1);
						tv_dept.setVisibility(View.VISIBLE);
						tv_me.setVisibility(View.GONE);
					}
				});
	}

	private void doTitle() {
		tv_me = (TextView) findViewById(R.id.titlebar_title01);
		tv_dept = (TextView) findViewById(R.id.titlebar_title02);
		tv_me02 = (TextView) findViewById(R.id.titlebar_title03);
		tv_dept02 = (TextView) findViewById(R.id.titlebar_title04);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
	}

	private void initData() {
		mFragmentList.clear();
		Fragment_CompRankingList compFragment = new Fragment_CompRankingList();
		Fragment_DeptRankingList deptFragment = new Fragment_DeptRankingList();
		mFragmentList.add(compFragment);
		mFragmentList.add(deptFragment);
	}

	private void initEvent() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList); // 适配器
		vp.setAdapter(adapter);
		// The limit equals the page count, so both fragments stay built and each runs its own load
		// when its view is first created.
		vp.setOffscreenPageLimit(mFragmentList.size());
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the labels right when the user swipes rather than tapping a tab.
				switch (arg0) {
				case 0:// 公司
					tv_me.setVisibility(View.VISIBLE);
					tv_dept.setVisibility(View.GONE);
					break;
				case 1:// 部门
					tv_dept.setVisibility(View.VISIBLE);
					tv_me.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Handles the back button in the title bar by finishing the activity through ActivityUtil.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll: // 返回
			ActivityUtil.finish(this);
			break;
		}
	}

}
