/*
 * Draws a bar with rounded ends of radius half the view's height: first grey across the whole
 * width, then green across the clamped percentage of it.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：灰色圆角底条上按百分比（0~100）画出完成的部分
 */
public class HorizontalProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 draws a full bar and -5 an empty one.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(0xffe5e5e5);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The same rect is reused with only its right edge moved; a width of 300 and progress of
		// 40 give a green part 120 px wide.
		mRect.right = getWidth() * mProgress / 100f;
		mPaint.setColor(0xff94d300);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}
}
