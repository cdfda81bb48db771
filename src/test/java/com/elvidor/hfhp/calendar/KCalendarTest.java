package com.elvidor.hfhp.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.elvidor.hfhp.activity.CalendarCard;
import com.elvidor.hfhp.activity.work.schedule.CalendarActivity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

	private String clicked;
	private String changed;

	/** The grid starts on the Sunday before the 1st, and page turns cross the year. */
	@Test
	public void gridDatesAndPageTurns() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KCalendar calendar = new KCalendar(activity, null);
		calendar.setOnCalendarClickListener((row, col, date) -> clicked = row + "," + col + " " + date);
		calendar.setOnCalendarDateChangedListener((year, month) -> changed = year + "-" + month);

		// 2024-03-01 is a Friday; child 0 is the week-title row
		calendar.showCalendar(2024, 3);
		((ViewGroup) calendar.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("0,0 2024-02-25", clicked);
		((ViewGroup) calendar.getChildAt(1)).getChildAt(5).performClick();
		assertEquals("0,5 2024-03-01", clicked);

		calendar.showCalendar(2024, 1);
		calendar.lastMonth();
		assertEquals("2023-12", changed);
		assertEquals(2023, calendar.getCalendarYear());
		calendar.nextMonth();
		assertEquals("2024-1", changed);
	}

	/** The months of the calendar screen's cards (nothing in the app starts the screen). */
	private static Set<Integer> months(CalendarActivity calendar) {
		Set<Integer> months = new TreeSet<>();
		for (Fragment card : calendar.getSupportFragmentManager().getFragments()) {
			months.add(((CalendarCard) card).getDate());
		}
		return months;
	}

	/** The system re-creates the calendar screen and its month cards, as on turning the device. */
	@Test
	public void theCalendarScreenKeepsItsMonthsWhenRecreated() {
		ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class).setup();
		Set<Integer> shown = months(screen.get());
		assertEquals(3, shown.size());
		screen.recreate();
		assertEquals(shown, months(screen.get()));
	}
}
