/*
 * Reads the theme's listDivider drawable once. getItemOffsets reserves its width to the right of
 * every cell and its height below it, and onDraw paints into that space. If the theme has no such
 * drawable, neither step does anything.
 */
package com.elvidor.hfhp.view.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a grid: the theme's list divider below and to the right of each
 * cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public DividerGridItemDecoration(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int bottom = child.getBottom() + params.bottomMargin;
			int right = child.getRight() + params.rightMargin;
			// The bottom line runs from the cell's left margin edge across the right-hand gap, so
			// it meets the vertical line at the corner.
			divider.setBounds(child.getLeft() - params.leftMargin, bottom, right + divider.getIntrinsicWidth(),
					bottom + divider.getIntrinsicHeight());
			divider.draw(c);
			// The vertical line fills the gap right of the cell, from its top margin down to the
			// bottom line.
			divider.setBounds(right, child.getTop() - params.topMargin, right + divider.getIntrinsicWidth(), bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (divider != null) {
			outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
		}
	}
}
