/*
 * Slides the second child left over the first, by at most the first child's width. The gesture is
 * taken from the children only after the finger moves more than 10dp sideways from the press. The
 * content then follows the finger from where it sat at the press.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除的列表项：第一个子视图是藏在下面的按钮（靠右），第二个是内容；
 * 内容向左滑动可露出按钮，松手时滑过一半则保持打开，否则收回
 */
public class SwipeListLayout extends FrameLayout {

	private float mDownX;
	private float mDownTranslation;
	private boolean mDragging;

	public SwipeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownTranslation = getChildAt(1).getTranslationX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = Math.abs(ev.getX() - mDownX) > 10 * getResources().getDisplayMetrics().density;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		View content = getChildAt(1);
		int width = getChildAt(0).getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped between -width and 0. With a 120 px button, a 200 px leftward drag stops at
			// -120.
			content.setTranslationX(Math.max(-width, Math.min(0, mDownTranslation + ev.getX() - mDownX)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With a 120 px button, a release past -60 animates to -120; otherwise the content
			// goes back to 0.
			content.animate().translationX(content.getTranslationX() < -width / 2f ? -width : 0);
			return true;
		}
		return true;
	}
}
