/*
 * A row whose content shifts left by a clamped offset to uncover the delete area beneath.
 * Horizontal moves change the offset by the finger's travel. adjust snaps the row fully open or
 * shut and ends the drag; reset and shrink both close it.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvidor.hfhp.R;

/**
 * 可侧滑的列表行：内容左滑后露出右侧的删除区（id 为 holder）
 *
 * SilderListView hands it the sideways moves of a touch (onTouchEvent), then adjust() on release,
 * and reset() when another row is touched.
 */
public class SliderView extends FrameLayout {

	private final ViewGroup mContent;
	private final View mHolder;
	/** 上一次横向移动的位置，-1 为本次拖动尚未开始 */
	private float mLastX = -1;
	/** 内容左移的距离 */
	private int mOffset = 0;

	public SliderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.slider_view, this);
		mContent = (ViewGroup) findViewById(R.id.slider_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			return super.onTouchEvent(ev);
		}
		// The first move of a drag only records its position. Later moves add the distance moved,
		// so moving left opens the row.
		if (mLastX != -1) {
			setOffset(mOffset + (int) (mLastX - ev.getX()));
		}
		mLastX = ev.getX();
		return true;
	}

	/**
	 * 松手后：open 为 true 时完全展开删除区，否则收起
	 */
	public void adjust(boolean open) {
		// Clearing the last position makes the next drag start fresh instead of jumping by the gap
		// since its last move.
		mLastX = -1;
		setOffset(open ? getHolderWidth() : 0);
	}

	/**
	 * 收起
	 */
	public void reset() {
		adjust(false);
	}

	/**
	 * 收起（复用的行先恢复原状）
	 */
	public void shrink() {
		adjust(false);
	}

	private int getHolderWidth() {
		// Before layout the holder's width is zero, so the dimension resource gives the width
		// instead.
		return mHolder.getWidth() > 0 ? mHolder.getWidth()
				: getResources().getDimensionPixelSize(R.dimen.slider_holder_width);
	}

	private void setOffset(int offset) {
		// Clamps to 0..holder width. With a 200 px holder, 250 becomes 200 and -30 becomes 0.
		mOffset = Math.max(0, Math.min(offset, getHolderWidth()));
		mContent.setTranslationX(-mOffset);
		// 收起时删除区不可见，点不到
		mHolder.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
