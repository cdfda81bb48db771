/*
 * Feeds each touch the RecyclerView passes it to a GestureDetectorCompat. The detector's callbacks
 * find the row under the touch point and hand its view holder to the subclass's onItemClick or
 * onLongClick. The listener only watches and never claims the touch, so scrolling and the rows'
 * own handling carry on as before.
 */
package com.elvidor.hfhp.view.recyclerView;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onLongClick with the
 * row's view holder. Touches outside any row are ignored.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetectorCompat gestureDetector;
	private final RecyclerView recyclerView;

	public OnRecyclerItemClickListener(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				RecyclerView.ViewHolder vh = holderAt(e);
				if (vh != null) {
					onItemClick(vh);
				}
				// This value only feeds the detector's own return, which is ignored below.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				RecyclerView.ViewHolder vh = holderAt(e);
				if (vh != null) {
					onLongClick(vh);
				}
			}
		});
	}

	private RecyclerView.ViewHolder holderAt(MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		return child == null ? null : recyclerView.getChildViewHolder(child);
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Every event passes through the detector here; returning false leaves the same touch with
		// the rows and with scrolling.
		gestureDetector.onTouchEvent(e);
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		gestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	public abstract void onItemClick(RecyclerView.ViewHolder vh);

	public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
