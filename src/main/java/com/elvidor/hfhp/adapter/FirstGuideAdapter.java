/*
 * Gives the pager the fragment at each position of the list, with the page count equal to the list
 * size.
 */
package com.elvidor.hfhp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the first-start guide, one fragment each.
 */
public class FirstGuideAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference; a change to the list after the pager is set needs notifyDataSetChanged.
	 */
	private List<Fragment> data;

	public FirstGuideAdapter(FragmentManager fm, List<Fragment> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}
}
