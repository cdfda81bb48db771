/*
 * Draws a ring centred in the view's largest square: a light full circle, then an arc from the top
 * sized by the progress, with the percentage written in the middle.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出完成的百分比弧线，中间显示百分数（0~100）
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width is 6dp converted to pixels.
		mRingWidth = 6 * getResources().getDisplayMetrics().density;
	}

	public void setProgress(int progress) {
		// Clamps to 0..100 and redraws. For example, 130 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float half = mRingWidth / 2;
		// The oval is inset by half the stroke, so the stroke, centred on the oval's edge, stays
		// inside the square.
		mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(0xffe5e5e5);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(0xffffb03a);
		// Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent, so 25 gives 90
		// degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff333333);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The baseline is lowered by a third of the text size so the digits look vertically
		// centred.
		canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
	}
}
