/*
 * Lays out all adapter rows side by side in one strip and scrolls that strip by an offset. When
 * the view has no children, onMeasure creates every row at once from the adapter without reusing
 * views, measures each at its natural width and takes the tallest height. onLayout places the rows
 * left to right, starting at minus the offset. Drags change the offset within the content width. A
 * new adapter or any adapter change removes all rows and resets the offset; the rows are then
 * rebuilt on the next layout pass.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（如组织架构的路径导航）：所有行从左到右排成一行，左右拖动查看，点按一行回调
 * OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 内容向左移动的距离 */
	private int mOffset = 0;
	private final GestureDetector mGesture;

	/**
	 * Change and invalidation both rebuild from scratch, since rows are only created while the
	 * view has no children.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes dispatchTouchEvent report the down as handled without
				// passing it to the children, so the rest of the gesture keeps arriving here.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which grows the offset. The
				// offset is clamped to 0..contentWidth - width: rows 600 px wide in a 400 px view
				// scroll at most 200 px, and content narrower than the view gives max(0, negative)
				// = 0.
				mOffset = Math.max(0, Math.min(mOffset + (int) distanceX, contentWidth() - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index equals adapter position because rows are added in order; the tap's x
				// is compared with each child's laid-out edges, which already include the offset.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		removeAllViewsInLayout();
		mOffset = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0 && mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				// Added without requesting a new layout, since this runs inside measure; a row
				// without params gets the default ones.
				addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
			}
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each row take its natural width, and the height follows
			// this view's spec as it would for a wrap-content child.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize makes the view as wide as the content unless the parent's spec is smaller,
		// and that is the case in which scrolling is needed.
		setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = -mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event goes to the gesture detector first; super, and through it the children, gets
		// only the events the detector does not handle.
		return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
