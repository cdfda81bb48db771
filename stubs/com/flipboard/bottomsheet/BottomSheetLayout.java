/*
 * A small replacement for Flipboard's bottomsheet library (com.flipboard.bottomsheet), which no
 * registry serves: a layout that shows a sheet view over its bottom edge and dismisses it, at
 * once, without animation or dimming.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

	private View sheetView;

	public BottomSheetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWithSheetView(View sheetView) {
		dismissSheet();
		if (sheetView.getParent() != null) {
			((ViewGroup) sheetView.getParent()).removeView(sheetView);
		}
		this.sheetView = sheetView;
		addView(sheetView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void dismissSheet() {
		if (sheetView != null) {
			removeView(sheetView);
			sheetView = null;
		}
	}

	public boolean isSheetShowing() {
		return sheetView != null;
	}
}
