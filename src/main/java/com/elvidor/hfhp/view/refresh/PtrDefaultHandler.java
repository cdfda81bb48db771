/*
 * Offers the default pull check as a static helper that a handler's checkCanDoRefresh can call;
 * subclasses still supply onRefreshBegin.
 */
package com.elvidor.hfhp.view.refresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * PtrHandler 的默认判断：内容滚到顶部时才能下拉
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	private static boolean canChildScrollUp(View view) {
		if (view instanceof AbsListView) {
			final AbsListView absListView = (AbsListView) view;
			// A list counts as scrolled when a row past the first is visible or its first row sits
			// above the top padding; an empty list never does.
			return absListView.getChildCount() > 0
					&& (absListView.getFirstVisiblePosition() > 0
					|| absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
		}
		return view.canScrollVertically(-1);
	}

	/**
	 * 内容为空或已在顶部时返回 true
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return content == null || !canChildScrollUp(content);
	}
}
