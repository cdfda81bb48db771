/*
 * Lays the header out directly above the content and shifts both down by mOffsetY, so each pull,
 * release and refresh only changes mOffsetY and calls requestLayout. dispatchTouchEvent sees every
 * event before the children. It takes over once a downward pull passes the touch slop and the
 * handler allows it, and then sends the child a cancel. mRefreshing and mPulling together decide
 * where the header rests: at its own height while refreshing, and at zero otherwise. Subclasses
 * draw the header through the three onUi hooks.
 */
package com.elvidor.hfhp.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新容器
 *
 * Holds one content view (its child in the layout) and a header above it. Pulling down while the
 * PtrHandler says the content can be pulled moves both down; letting go once the header is fully
 * shown starts a refresh: the header stays, and onRefreshBegin is called until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

	/** 下拉阻尼 */
	private static final float RESISTANCE = 1.7f;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;

	private boolean mRefreshing = false;
	/** 当前下拉距离 */
	private int mOffsetY = 0;
	private boolean mPulling = false;

	private boolean mDisableWhenHorizontalMove = false;
	private boolean mPreventForHorizontal = false;
	private final int mTouchSlop;
	private float mDownX, mDownY, mLastY;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// The first child that is not the header becomes the content; a subclass constructor
			// adds the header before inflation adds the layout's children.
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
				break;
			}
		}
	}

	/** 子类设置头部 */
	protected void setHeaderView(View header) {
		// Only one header child is kept.
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	/**
	 * 横向拖动时不触发下拉（例如内容里有ViewPager）
	 */
	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	/**
	 * refreshComplete() puts the header back at once, so a next pull can always start right away;
	 * kept for the callers that ask for it.
	 */
	public void setEnabledNextPtrAtOnce(boolean enable) {
	}

	/**
	 * 自动刷新：显示头部并开始刷新
	 */
	public void autoRefresh() {
		if (mRefreshing) {
			return;
		}
		// Header height comes from the last measure, so it is 0 before the first one; onLayout
		// sets the offset again while refreshing.
		mOffsetY = getHeaderHeight();
		startRefresh();
		requestLayout();
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void refreshComplete() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		// While a finger is still pulling, the offset is left to the drag, and the release settles
		// it as it would after any pull.
		if (!mPulling) {
			mOffsetY = 0;
		}
		onUiRefreshComplete();
		requestLayout();
	}

	private void startRefresh() {
		mRefreshing = true;
		onUiRefreshBegin();
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private int getHeaderHeight() {
		return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
	}

	/** 下拉中：overThreshold 为已拉过头部高度、松手即可刷新 */
	protected void onUiPositionChange(boolean overThreshold) {
	}

	protected void onUiRefreshBegin() {
	}

	protected void onUiRefreshComplete() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = ev.getY();
			mPreventForHorizontal = false;
			// The child still gets the down, but true is returned so this frame keeps receiving
			// the following events even if no child takes them.
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Once a gesture is judged horizontal, it stays with the children until the next down.
			if (mPreventForHorizontal) {
				break;
			}
			float offsetX = Math.abs(ev.getX() - mDownX);
			// This applies only before a pull starts: a sideways move past the slop that is larger
			// than the vertical distance so far.
			if (mDisableWhenHorizontalMove && !mPulling && offsetX > mTouchSlop
					&& offsetX > Math.abs(ev.getY() - mDownY)) {
				mPreventForHorizontal = true;
				break;
			}
			if (!mPulling) {
				// A header that is already partly shown can always be moved, upward too; otherwise
				// the move must be downward and any handler must allow it.
				boolean canPull = mOffsetY > 0 || (dy > 0 && (mPtrHandler == null
						|| mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)));
				// From a closed header, the finger must also be at least mTouchSlop below the down
				// point; with a slop of 16, a finger 10 px down still leaves the touch with the
				// child.
				if (!canPull || ev.getY() - mDownY < mTouchSlop && mOffsetY == 0) {
					break;
				}
				mPulling = true;
				// The child gets a cancel so it drops its pressed or scrolling state, and later
				// moves go only to this frame.
				sendCancelEvent(ev);
			}
			// Finger travel is divided by RESISTANCE, so 34 px moves the header 20 px; the int
			// cast drops the fraction at each step.
			moveBy(dy / RESISTANCE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				// A release with the header fully shown starts a refresh snapped to header height;
				// short of that it closes, unless a refresh is already running, in which case it
				// returns to header height.
				if (!mRefreshing && mOffsetY >= getHeaderHeight()) {
					mOffsetY = getHeaderHeight();
					startRefresh();
				} else {
					mOffsetY = mRefreshing ? getHeaderHeight() : 0;
				}
				requestLayout();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void moveBy(float dy) {
		// An upward drag stops at 0 and never goes above the top.
		mOffsetY = Math.max(0, mOffsetY + (int) dy);
		if (!mRefreshing) {
			// The hook is told whether the offset has reached the header height, and only while no
			// refresh is running.
			onUiPositionChange(mOffsetY >= getHeaderHeight());
		}
		requestLayout();
	}

	/** 开始下拉后，让内容放弃这次触摸 */
	private void sendCancelEvent(MotionEvent ev) {
		MotionEvent e = MotionEvent.obtain(ev);
		e.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			// Only the content's height counts because a closed header sits above the visible
			// area; the width is the widest child's.
			if (child == mContent) {
				height = child.getMeasuredHeight();
			}
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Keeps the header open during a refresh while no finger pulls, which also corrects an
		// autoRefresh made before the first measure.
		if (mRefreshing && !mPulling) {
			mOffsetY = getHeaderHeight();
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			int h = mHeaderView.getMeasuredHeight();
			// The header's bottom meets the content's top at top plus mOffsetY; a 120 px header at
			// offset 0 lies at -120 to 0, off the top.
			mHeaderView.layout(left, top + mOffsetY - h, left + mHeaderView.getMeasuredWidth(), top + mOffsetY);
		}
		if (mContent != null) {
			mContent.layout(left, top + mOffsetY, left + mContent.getMeasuredWidth(),
					top + mOffsetY + mContent.getMeasuredHeight());
		}
	}
}
