package com.elvidor.hfhp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list, in its order. A page is added to the screen
 * before it is told it is the one shown: the pages load their data in setUserVisibleHint(true)
 * with getActivity().
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}
}
