/*
 * Pages a list of fragments in a pager; the list supplies both the page count and each page's
 * fragment, and a null list gives zero pages. When a MyJazzyViewPager is passed in, each fragment
 * that instantiateItem returns is also handed to that pager with its position.
 */
package com.elvidor.hfhp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elvidor.hfhp.view.MyJazzyViewPager;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mlist;
    private MyJazzyViewPager vp;

    /**
     * This constructor leaves the list null, so getCount returns 0 and no page is shown.
     */
    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> mlist, MyJazzyViewPager vp) {
        super(fm);
        this.mlist = mlist;
        this.vp=vp;
    }

    public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> mlist) {
        super(fm);
        this.mlist = mlist;
    }

    @Override
    public Fragment getItem(int position) {
        if (mlist != null) {
            return mlist.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (mlist != null) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already held by the FragmentManager or else calls
        // getItem, so the pager is told about the instance actually shown.
        Object obj = super.instantiateItem(container, position);
        if (vp != null) {
            vp.setObjectForPosition((Fragment)obj, position);
        }
        return obj;
    }
}
