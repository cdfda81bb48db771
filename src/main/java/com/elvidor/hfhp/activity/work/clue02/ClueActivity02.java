/*
 * Hosts the lead pages in a ViewPager and keeps the title bar in step with the selected page.
 * onCreate runs initData, then initView, then initEvent, because initEvent builds the pager
 * adapter from mFragmentList, which initData fills, and needs vp, which initView binds. Page
 * changes and taps on the three title tabs show the matching title text; on pages 0 and 2 they
 * also restore the back area and call fragment02.cancelEdit(). onClick starts the add or the
 * search screen with request 200. A RESULT_OK for that request makes onActivityResult call
 * fragment01.load(1).
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue.Fragment_DismissClue;
import com.elvidor.hfhp.activity.work.clue.Fragment_WaitApprovalClue;
import com.elvidor.hfhp.activity.work.clue.SearchClueActivity;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * 说明： 线索页面
 */
public class ClueActivity02 extends BaseActivity {
	
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_clue, tv_waitApproval, tv_dismiss;
	public ViewPager vp;
	/**
	 * Pages handed to the adapter; initData adds only fragment01.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	Fragment_Clue02 fragment01;
	/**
	 * Created in initData but not added to the pager; the tab switches and the left text still
	 * call its cancelEdit.
	 */
	Fragment_WaitApprovalClue fragment02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue);
		
		// Order matters: initEvent needs the fragment list from initData and vp from initView.
		initData();
		initView();
		initEvent();
		
	}
	
	private void initView() {
		
		doTitle();
		
		vp = (ViewPager) findViewById(R.id.vp);

	}
	
	/** 标题栏 */
	private void doTitle() {

		tv_clue = (TextView) findViewById(R.id.titlebar_title01);
		tv_waitApproval = (TextView) findViewById(R.id.titlebar_title02);
		tv_dismiss = (TextView) findViewById(R.id.titlebar_title03);
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
	}
	
	
	/** 设置Fragment */
	private void initData() {
		// Cleared first so that a repeated call does not add the page twice.
		mFragmentList.clear();
		fragment01 = new Fragment_Clue02();
		fragment02 = new Fragment_WaitApprovalClue();
		new Fragment_DismissClue();
		
		mFragmentList.add(fragment01);
	}

	/** 事件监听 */
	private void initEvent() {
		
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
		        this.getSupportFragmentManager(), mFragmentList);
		vp.setAdapter(mAdapter);
		// Keeps every page in mFragmentList alive off screen; with one page the limit is 1.
		vp.setOffscreenPageLimit(mFragmentList.size()); // 默认缓存页面的数量
		vp.setCurrentItem(0); // 设置当前是第一个
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 2 also restore the back area and end edit mode in fragment02;
				// position 1 only switches the title.
				switch (position) {
				case 0:
					tv_clue.setVisibility(View.VISIBLE);
					tv_waitApproval.setVisibility(View.GONE);
					tv_dismiss.setVisibility(View.GONE);
					findViewById(R.id.titlebar_left_ll).setVisibility(
					        View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(
					        View.GONE);
					fragment02.cancelEdit();
					break;
				case 1:
					tv_clue.setVisibility(View.GONE);
					tv_waitApproval.setVisibility(View.VISIBLE);
					tv_dismiss.setVisibility(View.GONE);
					break;
				case 2:
					tv_clue.setVisibility(View.GONE);
					tv_waitApproval.setVisibility(View.GONE);
					tv_dismiss.setVisibility(View.VISIBLE);
					findViewById(R.id.titlebar_left_ll).setVisibility(
					        View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(
					        View.GONE);
					fragment02.cancelEdit();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The three tabs jump the pager to pages 0, 1 and 2 and repeat the title changes made in
		// onPageSelected.
		findViewById(R.id.titlebar_title04).setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        vp.setCurrentItem(0);
				        tv_clue.setVisibility(View.VISIBLE);
						tv_waitApproval.setVisibility(View.GONE);
						tv_dismiss.setVisibility(View.GONE);
						findViewById(R.id.titlebar_left_ll).setVisibility(
						        View.VISIBLE);
						findViewById(R.id.titlebar_left_Txt).setVisibility(
						        View.GONE);
						fragment02.cancelEdit();
			        }
		        });
		findViewById(R.id.titlebar_title05).setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        vp.setCurrentItem(1);
				        tv_clue.setVisibility(View.GONE);
						tv_waitApproval.setVisibility(View.VISIBLE);
						tv_dismiss.setVisibility(View.GONE);
			        }
		        });
		findViewById(R.id.titlebar_title06).setOnClickListener(
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        vp.setCurrentItem(2);
				        tv_clue.setVisibility(View.GONE);
						tv_waitApproval.setVisibility(View.GONE);
						tv_dismiss.setVisibility(View.VISIBLE);
						findViewById(R.id.titlebar_left_ll).setVisibility(
						        View.VISIBLE);
						findViewById(R.id.titlebar_left_Txt).setVisibility(
						        View.GONE);
						fragment02.cancelEdit();
			        }
		        });
		
		// The left text ends edit mode: it shows the back area again, hides itself and calls
		// cancelEdit.
		findViewById(R.id.titlebar_left_Txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment02.cancelEdit();
			}
		});
		

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The add screen and the search screen both use request 200, so a RESULT_OK from either
		// one reloads fragment01 through load(1).
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch(requestCode){
		
		case 200:
			fragment01.load(1);
			break;
			
		
		}
	}
	
	/**
	 * Handles the title bar buttons by view id: back closes through ActivityUtil, and the two
	 * right buttons start AddClueActivity02 or SearchClueActivity for result.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
			
		case R.id.titlebar_right_ll:
			intent.setClass(this, AddClueActivity02.class);
			startActivityForResult(intent, 200);
			break;
		
		case R.id.titlebar_right_ll_search:
			intent.setClass(this, SearchClueActivity.class);
			startActivityForResult(intent, 200);
			break;
		}
	}

	public void changeUI(){
	}
}
