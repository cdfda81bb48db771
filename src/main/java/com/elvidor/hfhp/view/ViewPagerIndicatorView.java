package com.elvidor.hfhp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elvidor.hfhp.R;

/**
 * The dots under the guide pages, one per page; the dot of the page shown (setJ) is highlighted.
 */
public class ViewPagerIndicatorView extends View {

	private static final int COUNT = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 8;
	private int j;

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sizes the dots for the activity's screen. */
	public void setActivity(Activity activity) {
		radius = 4 * activity.getResources().getDisplayMetrics().density;
	}

	/** The page whose dot is highlighted. */
	public void setJ(int j) {
		this.j = j;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (radius * 6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = radius * 4;
		float x = (getWidth() - gap * (COUNT - 1)) / 2;
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(getResources().getColor(i == j ? R.color.main : R.color.tv_color_03));
			canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
		}
	}
}
