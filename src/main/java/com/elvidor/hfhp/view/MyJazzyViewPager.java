package com.elvidor.hfhp.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 翻页时带淡入淡出效果的ViewPager
 *
 * The adapter reports each page's fragment with setObjectForPosition; while a page turn is under
 * way the leaving page fades out and the coming page fades in.
 */
public class MyJazzyViewPager extends ViewPager {

	private final Map<Integer, Fragment> mObjs = new HashMap<>();

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Fragment obj, int position) {
		mObjs.put(position, obj);
	}

	private View findViewFromPosition(int position) {
		Fragment fragment = mObjs.get(position);
		return fragment == null ? null : fragment.getView();
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromPosition(position);
		View right = findViewFromPosition(position + 1);
		if (left != null) {
			left.setAlpha(1 - offset);
		}
		if (right != null) {
			right.setAlpha(offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
