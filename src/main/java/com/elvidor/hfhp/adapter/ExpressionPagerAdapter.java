/*
 * Pages through a fixed list of ready-made views. Each view is added to the container when the
 * pager requests its page and removed when the page is dropped, and the view itself serves as the
 * page key.
 */
package com.elvidor.hfhp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页：每页是一个表情网格
 */
public class ExpressionPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public ExpressionPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
