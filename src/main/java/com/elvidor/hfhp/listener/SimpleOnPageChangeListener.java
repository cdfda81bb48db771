package com.elvidor.hfhp.listener;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener that does nothing: override only the calls you need.
 */
public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
