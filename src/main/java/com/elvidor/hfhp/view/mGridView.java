/*
 * Measures its height against a very large AT_MOST limit, so the grid reports the full height of
 * all rows instead of scrolling.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中全部展开的GridView：按所有格子的高度测量，自身不滚动
 */
public class mGridView extends GridView {

	public mGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the bits a measure spec reserves for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
