package com.elvidor.hfhp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The fragment pager of the car, task, contract and announcement screens: MyFragmentPagerAdapter.
 */
public class CarManagerPagerAdapter extends MyFragmentPagerAdapter {

	public CarManagerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
