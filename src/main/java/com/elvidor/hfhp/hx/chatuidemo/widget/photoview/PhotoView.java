/*
 * Draws the image through mBaseMatrix (fit and centre) followed by mSuppMatrix (the user's zoom
 * and pan). applyMatrix combines the two, but first shifts mSuppMatrix so the picture stays
 * centred or keeps covering the view. Pinch, double tap and drag all edit mSuppMatrix and then
 * call applyMatrix. A new drawable resets the zoom, and a new drawable or a size change rebuilds
 * the base.
 */
package com.elvidor.hfhp.hx.chatuidemo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动
 *
 * The picture is fitted to the view and centred; the zoom goes from that fit (1x) to MAX_SCALE.
 * While it is not zoomed in, sideways swipes are left to the parent (a ViewPager turns the page).
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	/** 适应控件大小的基础矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with whatever setImageMatrix gives it.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The wanted scale is clamped to the range 1 to MAX_SCALE and the factor is
				// recomputed. At 2.5x a factor of 1.4 would give 3.5, so 3 / 2.5 = 1.2 is applied
				// instead.
				float target = Math.max(1f, Math.min(getScale() * factor, MAX_SCALE));
				factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, a double tap goes back to the fit; otherwise it zooms to 2x
				// about the tap point.
				if (getScale() > 1f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY give the last move reversed, hence the negation.
				// applyMatrix then pulls the picture back within bounds.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture always starts unzoomed.
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// The base depends on the view size, so it is rebuilt only when the frame changes.
		if (changed) {
			updateBaseMatrix();
		}
		return changed;
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// The scale is read from mSuppMatrix alone, so 1 means the fit whatever the picture's
		// pixel size. Only uniform scaling is applied, so the X entry stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	/** 按 fitCenter 计算基础矩阵 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		// Without a drawable that has a size, or before layout, the base stays the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** 限制拖动范围：图片比控件小时居中，否则边缘不离开控件 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			// The correction goes into mSuppMatrix itself, so later gestures start from the
			// corrected position; the draw matrix is then rebuilt with it.
			mSuppMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
					correction(rect.top, rect.bottom, getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float correction(float start, float end, int size) {
		// Works per axis: a picture no larger than the view is centred (view 1000, picture 0..600
		// moves by (1000 - 600) / 2 - 0 = 200). A larger picture is moved back only when one of
		// its edges has come inside the view.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大时自己处理拖动，不让ViewPager翻页
		if (getParent() != null) {
			// While the picture is zoomed the parent may not intercept, so drags pan the picture;
			// at 1x the parent may take sideways swipes.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		mScaleDetector.onTouchEvent(event);
		// Taps and drags are ignored during a pinch, so a two-finger gesture does not also pan.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
