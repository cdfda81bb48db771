/*
 * Draws A to Z and # as a vertical strip of equal cells and maps the touch height to a cell. The
 * listener hears once each time a press or drag enters a different letter, and lifting the finger
 * clears the choice.
 */
package com.elvidor.hfhp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引侧边栏：竖排 A~Z 与 #，手指按下或滑过某个字母时通知监听者
 */
public class MySideBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private int mChoose = -1;

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff666666);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slice of the height. For example, 540 px over 27 letters gives
		// 20 px cells.
		float cell = (float) getHeight() / LETTERS.length;
		// Text is 80% of the smaller of cell height and view width, so letters fit in narrow bars
		// too.
		mPaint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a fifth of a cell above each cell's bottom, so the first letter of
			// a 20 px cell is drawn at 16 px.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales the touch height to a letter index. With a 540 px bar, a touch at 270 px gives
		// 13.5, cut to 13, which is "N".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Moves past the bottom give 27 or more and are dropped. Staying on the same letter
			// does not call the listener again.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			return true;
		default:
			// Up or cancel forgets the choice, so the next press on the same letter is reported
			// again.
			mChoose = -1;
			return true;
		}
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
