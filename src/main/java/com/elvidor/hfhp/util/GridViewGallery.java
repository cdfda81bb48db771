/*
 * Splits the gift list into pages of eight, makes one four-column grid per page, and puts the
 * grids in a ViewPager that fills this layout. All page views are built up front and kept in a
 * list, which the pager adapter adds to and removes from its container as pages come and go.
 */
package com.elvidor.hfhp.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elvidor.hfhp.activity.home.SendGift_HomeActivity;
import com.elvidor.hfhp.adapter.ViewPager_GV_ItemAdapter;
import com.elvidor.hfhp.beans.SendGiftsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift picker of SendGift_HomeActivity: the gifts in pages of PAGE_SIZE, each page a grid over
 * ViewPager_GV_ItemAdapter, swiped sideways.
 */
public class GridViewGallery extends LinearLayout {

	private static final int PAGE_SIZE = 8;
	private static final int COLUMNS = 4;

	public GridViewGallery(SendGift_HomeActivity context, List<SendGiftsBean> list) {
		super(context);
		final List<View> pages = new ArrayList<View>();
		// Ceiling division: 17 gifts give pages 0, 1 and 2, and an empty list gives no pages. Each
		// adapter gets the whole list and its page index.
		for (int i = 0; i * PAGE_SIZE < list.size(); i++) {
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new ViewPager_GV_ItemAdapter(context, list, i, PAGE_SIZE));
			pages.add(grid);
		}
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
