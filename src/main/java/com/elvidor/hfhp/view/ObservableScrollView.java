/*
 * A horizontal scroll view that passes every scroll change to one listener, with itself as the
 * source. Two such views can then mirror each other's position.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的横向滚动视图：表头与表体各用一个，滚动时通过 ScrollViewListener 互相同步
 */
public class ObservableScrollView extends HorizontalScrollView {

	/**
	 * Null until set; scroll changes are then not reported.
	 */
	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
