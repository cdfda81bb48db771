/*
 * Hosts the clue work screen: a ViewPager whose pages come from mFragmentList, plus a title bar
 * whose three title texts and back/left-text controls are switched to match the selected page.
 * onCreate runs initData, initView and initEvent in that order, because initEvent hands the filled
 * list to the adapter and attaches listeners to the pager and title views that the first two
 * create and find. Page swipes and taps on the three title tabs apply the same visibility changes,
 * and moving to page 0 or 2 calls cancelEdit on the waiting-approval fragment. The search and add
 * screens are both started with request code 200, and an OK result for that code reloads the clue
 * fragment.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Activity;
import android.content.Intent;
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
 * 工作--线索
 */
public class ClueActivity extends BaseActivity{
	/**
	 * Assigned in initView; initEvent and the title tab listeners use it, so it must be set before
	 * they run.
	 */
	public ViewPager vp;
	/**
	 * Pages handed to MyFragmentPagerAdapter; a fragment's position in this list is the page index
	 * that onPageSelected receives.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	Fragment_Clue fragment01;
    /**
     * Created in initData but kept out of mFragmentList; several listeners call its cancelEdit, so
     * it has to exist before initEvent attaches them.
     */
    Fragment_WaitApprovalClue fragment02;
	private TextView tv_title;
	private LinearLayout ll_goback;
	
	private TextView tv_clue;
	private TextView tv_waitApproval;
	private TextView tv_dismiss;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue);
		initData();
		initView();
		initEvent();
	}
	private void initView(){
		doTitle();
		vp=(ViewPager)findViewById(R.id.vp);
	}
	private void doTitle(){
		tv_clue=(TextView)findViewById(R.id.titlebar_title01);
		tv_waitApproval=(TextView)findViewById(R.id.titlebar_title02);
		tv_dismiss=(TextView)findViewById(R.id.titlebar_title03);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
	}
	private void initData(){
		// Cleared first so that a second call does not append a duplicate page.
		mFragmentList.clear();
		fragment01 = new Fragment_Clue();
		fragment02 = new Fragment_WaitApprovalClue();
		new Fragment_DismissClue();
		// 只有线索页加入分页
		mFragmentList.add(fragment01);
	}
	/**
	 * The suppression covers setOnPageChangeListener, which the support library marks deprecated.
	 */
	@SuppressWarnings("deprecation")
	private void initEvent(){
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList); 
		vp.setAdapter(adapter);
		// Tying the limit to the list size keeps every listed page retained when it is off-screen;
		// with the single page here the value is 1.
		vp.setOffscreenPageLimit(mFragmentList.size()); 
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Index 0 shows the clue title, 1 the waiting-approval title and 2 the dismissed
				// title; 0 and 2 also bring back the back button in place of the left text and end
				// the fragment02 edit, while 1 leaves those controls as they are.
				switch (index) {
				case 0:
					tv_clue.setVisibility(View.VISIBLE);
					tv_waitApproval.setVisibility(View.GONE);
					tv_dismiss.setVisibility(View.GONE);
					findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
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
					findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
					fragment02.cancelEdit();
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2){
			}
			@Override
			public void onPageScrollStateChanged(int arg0){
			}
		});
		// Tabs 04, 05 and 06 select pages 0, 1 and 2 and repeat the matching onPageSelected
		// visibility changes themselves, because selecting the page that is already current brings
		// no page-selected callback; change both places together.
		findViewById(R.id.titlebar_title04).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				vp.setCurrentItem(0);
				tv_clue.setVisibility(View.VISIBLE);
				tv_waitApproval.setVisibility(View.GONE);
				tv_dismiss.setVisibility(View.GONE);
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment02.cancelEdit();
			}
		});
		findViewById(R.id.titlebar_title05).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				vp.setCurrentItem(1);
				tv_clue.setVisibility(View.GONE);
				tv_waitApproval.setVisibility(View.VISIBLE);
				tv_dismiss.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.titlebar_title06).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				vp.setCurrentItem(2);
				tv_clue.setVisibility(View.GONE);
				tv_waitApproval.setVisibility(View.GONE);
				tv_dismiss.setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment02.cancelEdit();
			}
		});
		// The left text ends fragment02's edit without changing page, swapping itself back for the
		// back button.
		findViewById(R.id.titlebar_left_Txt).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
				fragment02.cancelEdit();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; only request 200, used by both launches in
		// onClick, triggers fragment01.load(1).
		if(resultCode != Activity.RESULT_OK)return;
		switch(requestCode){
		case 200:
			fragment01.load(1);
			break;
		}
	}
	
	public void changeUI(){
	}
	
	/**
	 * Dispatches by view id: the back area finishes through ActivityUtil, while search and add
	 * both start with request code 200, so either one returning OK reloads the clue list; add also
	 * passes flag "1".
	 */
	public void onClick(View v){
		Intent it = new Intent();
		switch(v.getId()){
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll_search:
			it.setClass(this, SearchClueActivity.class);	
			startActivityForResult(it, 200);
			break;
		case R.id.titlebar_right_ll:
			it.putExtra("flag", "1");
			it.setClass(this, AddClueActivity.class);
			startActivityForResult(it, 200);
			break;
		}
	}
}
