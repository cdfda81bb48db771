/*
 * Hosts the clue receive-approval screen as a two-page ViewPager: page 0 holds the
 * awaiting-approval fragment and page 1 the dismissed fragment. initData and initView must both
 * run before initEvent, which builds the adapter from mFragmentList and uses vp. Paging or tapping
 * the title tabs toggles which indicator text is visible. Leaving page 0 calls cancelEdit on the
 * waiting fragment and shows the back area instead of titlebar_left_Txt. onAttachFragment points
 * fragment01 at the fragment instance the manager attaches, so cancelEdit reaches the one actually
 * shown.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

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
 * 线索领取审批
 * @ClassName: ReceiverClueApprovalActivity 
 */
public class ReceiverClueApprovalActivity extends BaseActivity {
	private LinearLayout ll_goback;
	private TextView    tv_title;
	public ViewPager vp;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Kept in a field, unlike the dismissed fragment, because the listeners call cancelEdit on it;
	 * onAttachFragment may set it before initData runs.
	 */
	Fragment_WaitApprovalReceiverClue fragment01;
	private TextView tv_wait;
	private TextView tv_dismiss;
	private TextView tv_wait02;
	private TextView tv_dismiss02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_approve);
		initData();
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		vp  = (ViewPager) findViewById(R.id.vp);
	}
	
	private void doTitle() {
		tv_wait = (TextView) findViewById(R.id.titlebar_title01);
		tv_dismiss = (TextView) findViewById(R.id.titlebar_title02);
		tv_wait02 = (TextView) findViewById(R.id.titlebar_title03);
		tv_dismiss02 = (TextView) findViewById(R.id.titlebar_title04);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
	}

	
	/**
	 * The null check reuses a waiting fragment already attached before this runs instead of
	 * building a second one, while the dismissed fragment is always created new.
	 */
	private void initData() {
		mFragmentList.clear();
		if (fragment01 == null) {
			fragment01 = new Fragment_WaitApprovalReceiverClue();
		}
		Fragment_DismissReceiverClue fragment03 = new Fragment_DismissReceiverClue();
		mFragmentList.add(fragment01);
		mFragmentList.add(fragment03);
	}
	
	
	
	private void initEvent() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList);
		vp.setAdapter(adapter);
		// A limit equal to the page count, 2 here, keeps both pages alive while swiping between
		// them.
		vp.setOffscreenPageLimit(mFragmentList.size());
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {				
				// Page 0 only swaps the indicator texts. Page 1 also ends edit mode on the waiting
				// fragment and puts the back area back in place of titlebar_left_Txt.
				switch (position) {
				case 0:
					tv_wait.setVisibility(View.VISIBLE);
					tv_dismiss.setVisibility(View.GONE);
					break;
				case 1:
					tv_dismiss.setVisibility(View.VISIBLE);
					tv_wait.setVisibility(View.GONE);
					fragment01.cancelEdit();
					findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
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
		
		findViewById(R.id.titlebar_title03).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(0);
				tv_wait.setVisibility(View.VISIBLE);
				tv_dismiss.setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.titlebar_title04).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vp.setCurrentItem(1);
				tv_dismiss.setVisibility(View.VISIBLE);
				tv_wait.setVisibility(View.GONE);
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment01.cancelEdit();
			}
		});
		
		
		// titlebar_left_Txt and the back area are shown one at a time. Tapping the text ends edit
		// mode on the waiting fragment and brings the back area back.
		findViewById(R.id.titlebar_left_Txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment01.cancelEdit();
			}
		});
		
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof Fragment_WaitApprovalReceiverClue) {
			fragment01 = (Fragment_WaitApprovalReceiverClue) fragment;
		}
	}

	/**
	 * Only the back area is handled here, and any other view id is ignored.
	 */
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}
}
