/*
 * Stacks the children one container height apart and moves between them by scrolling the
 * container, not the children. A touch becomes a drag once it passes the touch slop. During a
 * drag, scrollY follows the finger within the first and last page. On release, snapToScreen gives
 * the Scroller a 500 ms glide to the chosen page, which computeScroll plays out frame by frame.
 * mCurPage holds the page last snapped to, and both the release rule and the listener work from
 * it.
 */
package com.elvidor.hfhp.view.verticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 竖向翻页的容器：每个子View占满一屏，上下拖动或 snapToScreen 翻到上一页或下一页，翻页后回调
 * PageListener
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private PageListener mPageListener;
	private int mCurPage = 0;
	private float mDownY;
	private float mLastY;
	private boolean mDragging = false;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	/** 从当前位置移动 dy 像素，停在最近的一页上 */
	public void snapToScreen(int dy) {
		int height = getHeight();
		if (height == 0) {
			return;
		}
		// Rounds to the nearest page, then clamps to the children; a height of 1000 with scrollY
		// 1000 and dy 400 gives 1.4, so page 1.
		int page = Math.round((float) (getScrollY() + dy) / height);
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		mScroller.startScroll(0, getScrollY(), 0, page * height - getScrollY(), 500);
		invalidate();
		// The listener hears only of a change of page, and hears it as the glide starts.
		if (page != mCurPage) {
			mCurPage = page;
			if (mPageListener != null) {
				mPageListener.page(page);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no height limit from the parent, the display height is used so each page still gets
		// a size.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getResources().getDisplayMetrics().heightPixels : MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans i to i+1 heights, so a scrollY of i times the height shows page i.
			child.layout(0, i * height, r - l, (i + 1) * height);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the vertical distance from the down passes the slop this returns true, the
			// children get a cancel and onTouchEvent takes over.
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (mLastY - ev.getY());
			int max = (getChildCount() - 1) * getHeight();
			scrollTo(0, Math.max(0, Math.min(getScrollY() + dy, max)));
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// 拖过一页的三分之一即翻到下一页（或上一页）
			float moved = mDownY - ev.getY();
			int target = mCurPage;
			// With a height of 900, a drag of more than 300 px up moves one page forward; the snap
			// distance puts scrollY plus dy exactly on the target page, which snapToScreen then
			// clamps.
			if (moved > getHeight() / 3) {
				target++;
			} else if (moved < -getHeight() / 3) {
				target--;
			}
			snapToScreen(target * getHeight() - getScrollY());
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
