/*
 * Checks ListViewFinal's load-more rules with a two-row list in a bare activity. Reaching the end
 * calls the listener only once more pages are declared, a failed load waits for a tap on the
 * footer, and no load follows once no pages remain.
 */
package com.elvidor.hfhp.view.LoadMore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListViewFinalTest {

	private int loads;

	/** Reaching the end loads once while more pages exist; after a failure only a footer tap retries. */
	@Test
	public void loadsMoreAtTheEndOnlyWhileMorePagesExist() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListViewFinal lv = new ListViewFinal(activity, null);
		activity.setContentView(lv);
		lv.setOnLoadMoreListener(() -> loads++);
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, loads);

		lv.setHasLoadMore(true);
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh layout pass makes the list see its end again, and the test expects that to
		// trigger exactly one load.
		lv.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, loads);

		lv.showFailUI();
		lv.onLoadMoreComplete();
		lv.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// After showFailUI a relayout alone does not load; only the footer tap below retries.
		assertEquals(1, loads);
		((ViewGroup) lv.getChildAt(lv.getChildCount() - 1)).getChildAt(0).performClick();
		assertEquals(2, loads);

		lv.onLoadMoreComplete();
		lv.setHasLoadMore(false);
		lv.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, loads);
	}
}
