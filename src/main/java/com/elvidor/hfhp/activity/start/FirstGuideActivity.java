/*
 * Shows the first-run guide: it stores a fixed shortcut key string, puts three guide fragments
 * into a ViewPager and keeps the page indicator in step with the selected page.
 */
package com.elvidor.hfhp.activity.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.FirstGuideAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.listener.SimpleOnPageChangeListener;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.ViewPagerIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends BaseActivity {

	private ViewPager vp;
	private ViewPagerIndicatorView indicator;
	private List<Fragment> data = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_guide);
		
	    // 保存到共享参数
		SharedPrefUtil.setShortKey("0#1#2#3#4#5");
		
		findViews();
		setViews();
		setIndicators();
	}

	private void findViews() {
		vp = (ViewPager) findViewById(R.id.vp_guides);
		indicator = (ViewPagerIndicatorView) findViewById(R.id.viewPagerIndicatorView1);
		indicator.setActivity(this);
		
	}
	
	private void setViews(){
		Guide01Fragment fr01 = new Guide01Fragment();
		Guide02Fragment fr02 = new Guide02Fragment();
		Guide03Fragment fr03 = new Guide03Fragment();
		data.add(fr01);
		data.add(fr02);
		data.add(fr03);
		// The order in data sets the page order, and the indicator index follows it.
		vp.setAdapter(new FirstGuideAdapter(getSupportFragmentManager(), data));
	}
	
	private void setIndicators(){
		vp.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The indicator learns the new index only through setJ, so invalidate is needed to
				// redraw it on the selected page.
				indicator.setJ(arg0);
				indicator.invalidate();
			}
			
		});
	}
}
