/*
 * Draws a month as a fixed 6 x 7 grid of TextViews built once in the constructor; showCalendar
 * only rewrites their text, their colour and the date string behind each cell. Per-date
 * backgrounds and marks live in two maps keyed by the same yyyy-MM-dd text. updateCell looks each
 * cell's date up in those maps, so every redraw path (page turn, setter, clear) shows what is
 * stored. Page turns go through showCalendar and then notify the date-changed listener; calling
 * showCalendar directly notifies nobody.
 */
package com.elvidor.hfhp.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件
 *
 * A week-title row and 6 x 7 day cells, Sunday first; the days of the months before and after fill
 * the first and last rows in grey. Dates are "yyyy-MM-dd". A tap on a cell reports its row, column
 * and date; lastMonth/nextMonth (or a sideways fling) turn the page and report the new year and
 * month. Background colours and marks are kept by date, so they survive page turns.
 */
public class KCalendar extends LinearLayout {

	/**
	 * Six rows always suffice: at most six leading days from the month before plus 31 days is 37,
	 * under 42 cells.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	private final TextView[][] mCells = new TextView[ROWS][COLS];
	/**
	 * Holds the date each cell shows, parallel to mCells. Click listeners read it at tap time, so
	 * they report the date of the current page.
	 */
	private final String[][] mCellDates = new String[ROWS][COLS];
	/**
	 * Locale.US keeps the digits ASCII, so the strings match map keys given as yyyy-MM-dd with a
	 * two-digit month and day.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private int mYear;
	/** 1-12 */
	private int mMonth;
	/** 日期 -> 背景资源 */
	private final Map<String, Integer> mDayBgColors = new HashMap<>();
	/** 日期 -> 标记资源，0为默认圆点 */
	private final Map<String, Integer> mMarks = new HashMap<>();

	private OnCalendarClickListener mOnCalendarClickListener;
	private OnCalendarDateChangedListener mOnCalendarDateChangedListener;
	private final GestureDetector mGestureDetector;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.kcalendar_cell_height);

		LinearLayout titleRow = new LinearLayout(context);
		for (String title : getResources().getStringArray(R.array.kcalendar_week_titles)) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(title);
			titleRow.addView(tv, new LayoutParams(0, cellHeight, 1));
		}
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowView = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				// Only row and column are captured; the date is read when the tap comes, because
				// the same cell shows another date after a page turn.
				final int r = row, c = col;
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnCalendarClickListener != null) {
							mOnCalendarClickListener.onCalendarClick(r, c, mCellDates[r][c]);
						}
					}
				});
				mCells[row][col] = cell;
				rowView.addView(cell, new LayoutParams(0, cellHeight, 1));
			}
			addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// 左右滑动翻月
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when the gesture's down event was not seen; no fling is taken
				// then.
				if (e1 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// The page turns only for a fling that is more horizontal than vertical and longer
				// than a fifth of the width (integer division: a 1000 px view needs more than 200
				// px). A move to the left (dx < 0) shows the next month.
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > getWidth() / 5) {
					if (dx < 0) {
						nextMonth();
					} else {
						lastMonth();
					}
					return true;
				}
				return false;
			}
		});
		showCalendar();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children, so a fling over the cells still turns
		// the page; the super call still delivers taps to the cells.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public int getCalendarYear() {
		return mYear;
	}

	public int getCalendarMonth() {
		return mMonth;
	}

	/**
	 * 显示本月
	 */
	public void showCalendar() {
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * 显示某年某月，month 为 1-12
	 */
	public void showCalendar(int year, int month) {
		mYear = year;
		mMonth = month;
		String today = mFormat.format(Calendar.getInstance().getTime());
		Calendar day = Calendar.getInstance();
		// clear() drops the current time of day and the other fields, so set() gives midnight on
		// the 1st.
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday that starts the first row. DAY_OF_WEEK runs from 1 (Sunday) to
		// 7, so a month beginning on a Wednesday (4) goes back 3 days and shows three grey cells
		// first; a month beginning on a Sunday goes back 0.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = mFormat.format(day.getTime());
				mCellDates[row][col] = date;
				TextView cell = mCells[row][col];
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				int color;
				// Calendar months are 0-based while mMonth is 1-12, hence month - 1. Cells outside
				// the shown month stay grey even when they are today.
				if (day.get(Calendar.MONTH) != month - 1) {
					color = R.color.kcalendar_other_month;
				} else if (date.equals(today)) {
					color = R.color.kcalendar_today;
				} else {
					color = R.color.kcalendar_this_month;
				}
				cell.setTextColor(getResources().getColor(color));
				// Runs after the text and colour are set, so the stored background and mark of the
				// new date replace those of the date the cell showed before.
				updateCell(row, col);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	private void updateCell(int row, int col) {
		String date = mCellDates[row][col];
		TextView cell = mCells[row][col];
		Integer bg = mDayBgColors.get(date);
		if (bg != null) {
			cell.setBackgroundResource(bg);
		} else {
			// With no stored background the old one is removed, because the cell may have shown a
			// decorated date on an earlier page.
			cell.setBackgroundDrawable(null);
		}
		Integer mark = mMarks.get(date);
		Drawable markDrawable = null;
		if (mark != null) {
			if (mark == 0) {
				int size = getResources().getDimensionPixelSize(R.dimen.kcalendar_mark_size);
				ShapeDrawable dot = new ShapeDrawable(new OvalShape());
				dot.getPaint().setColor(getResources().getColor(R.color.kcalendar_mark));
				dot.setIntrinsicWidth(size);
				dot.setIntrinsicHeight(size);
				markDrawable = dot;
			} else {
				markDrawable = getResources().getDrawable(mark);
			}
		}
		// The mark sits under the day number; null removes a mark left from an earlier date.
		cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, markDrawable);
	}

	private void updateDate(String date) {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				// Redraws only the cells showing that date, and none when the date is off this
				// page; the map keeps the value for when that page is shown.
				if (date.equals(mCellDates[row][col])) {
					updateCell(row, col);
				}
			}
		}
	}

	private void updateAll() {
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				updateCell(row, col);
			}
		}
	}

	/**
	 * 上一月
	 */
	public void lastMonth() {
		// January steps back to December of the year before. The listener is told after
		// showCalendar, so it reads the new year and month.
		if (mMonth == 1) {
			showCalendar(mYear - 1, 12);
		} else {
			showCalendar(mYear, mMonth - 1);
		}
		onDateChanged();
	}

	/**
	 * 下一月
	 */
	public void nextMonth() {
		if (mMonth == 12) {
			showCalendar(mYear + 1, 1);
		} else {
			showCalendar(mYear, mMonth + 1);
		}
		onDateChanged();
	}

	private void onDateChanged() {
		if (mOnCalendarDateChangedListener != null) {
			mOnCalendarDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	/**
	 * 设置某天（yyyy-MM-dd）的背景
	 */
	public void setCalendarDayBgColor(String date, int bgResId) {
		mDayBgColors.put(date, bgResId);
		updateDate(date);
	}

	public void removeAllBgColor() {
		// Clearing the map alone would leave the old backgrounds on screen, so every cell is
		// redrawn.
		mDayBgColors.clear();
		updateAll();
	}

	/**
	 * 给多天（yyyy-MM-dd）加标记；id 为标记图片资源，0 为默认圆点
	 */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			// A date that is already marked takes the new id. Afterwards every cell is redrawn,
			// not only the given dates.
			mMarks.put(date, id);
		}
		updateAll();
	}

	public void removeAllMarks() {
		mMarks.clear();
		updateAll();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mOnCalendarDateChangedListener = listener;
	}

	/**
	 * 点击日期：row、col 为格子位置，dateFormat 为 yyyy-MM-dd
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 翻到另一个月：month 为 1-12
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
