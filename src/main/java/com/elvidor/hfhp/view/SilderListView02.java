/*
 * A ListView for SliderView02 rows that, while haveScrollbar stays false, reports its full content
 * height so it can be nested in a ScrollView. Touch handling tracks one focused row. A down touch
 * stores the start point and, if it lands on another row, resets the previous one. A mostly
 * sideways move forwards the event to the row under the original down point, and the release tells
 * that row whether the drag ended to the left.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定制ListView 
 * 
 */
public class SilderListView02 extends ListView {
	private static final String TAG = "SilderListView02";

	private boolean haveScrollbar = false;

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	public SilderListView02(Context context) {
		super(context);
	}

	public SilderListView02(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SilderListView02(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {

			// 设置在Scrollview中全部展开
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			// The AT_MOST spec with Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can
			// carry, so the height becomes the sum of all rows.
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	float mX = 0, mY = 0;
	private int mPosition = -1;

	private SliderView02 mFocusedItemView;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		int position;
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isSlider = false;
			mX = x;
			mY = y;

			position = pointToPosition((int) x, (int) y);
			if (mPosition != position) {
				mPosition = position;

				if (mFocusedItemView != null) {
					mFocusedItemView.reset();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSlider) {
				isSlider = false;
				if (mFocusedItemView != null) {
					// true means the release point lies left of the down point, e.g. down at 150
					// and up at 60.
					mFocusedItemView.adjust(mX - x > 0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPosition == -1) {
				break;
			}
			// 纵向移动小、横向移动大时视为侧滑
			if (Math.abs(mY - y) < 30 && Math.abs(mX - x) > 20) {
				// Swipe test example: 40 across and 12 down passes (40 > 20, 12 < 30), while 15
				// across fails. Subtracting the first visible position turns the adapter position
				// into a child index; the cast needs each row view to be a SliderView02.
				position = getFirstVisiblePosition();
				mFocusedItemView = (SliderView02) getChildAt(mPosition - position);

				mFocusedItemView.onTouchEvent(ev);
				isSlider = true;
				return true;
			}

			break;
		}
		return super.onTouchEvent(ev);
	}

	boolean isSlider = false;

}
