/*
 * Drives XListView with replayed touch drags under Robolectric and counts its listener's calls.
 * The test expects a pull down from the top to ask for a refresh and a pull up at the end to ask
 * for more rows, each just once until the matching stop call, and no load once pull-to-load is
 * off.
 */
package com.elvidor.hfhp.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private int refreshes, loads;

	private static void drag(XListView lv, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves are evenly spaced: from 10 to 300, move i is at 10 + 29·i, so 39, 68 and on to
			// 300 at the tenth.
			float y = fromY + (toY - fromY) * i / 10;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
		// Runs what the list posted to the main looper during the drag before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pull down refreshes and pull up at the end loads more, each once until stopped. */
	@Test
	public void pullsCallTheListenerOnceUntilStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(activity, null);
		activity.setContentView(lv);
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// row 0 is the pull-down header
		assertEquals("a", ((TextView) lv.getChildAt(1)).getText().toString());

		// The second pull comes while the first refresh still runs, so the count stays 1 until
		// stopRefresh.
		drag(lv, 10, 300);
		drag(lv, 10, 300);
		assertEquals(1, refreshes);
		lv.stopRefresh();
		drag(lv, 10, 300);
		assertEquals(2, refreshes);

		drag(lv, 300, 10);
		drag(lv, 300, 10);
		assertEquals(1, loads);
		lv.stopLoadMore();
		drag(lv, 300, 10);
		assertEquals(2, loads);

		lv.stopLoadMore();
		lv.setPullLoadEnable(false);
		drag(lv, 300, 10);
		assertEquals(2, loads);
	}
}
