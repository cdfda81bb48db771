/*
 * Checks that PtrClassicFrameLayout starts a refresh when the list in the app's customer layout is
 * pulled down. A helper replays a 400 px downward drag and the handler counts onRefreshBegin
 * calls. The test expects a second pull during a running refresh to be ignored until
 * refreshComplete.
 */
package com.elvidor.hfhp.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PtrClassicFrameLayoutTest {

	private int refreshes;

	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves go from y 60 to 420 in 40 px steps, 10 ms apart, and the up lands at 420, so
			// the pull spans 400 px from the down at 20.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + i * 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 420, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulling the list down starts one refresh, which lasts until refreshComplete. */
	@Test
	public void pullStartsOneRefreshUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = LayoutInflater.from(activity).inflate(R.layout.fragment_customerfg, null);
		activity.setContentView(view);
		PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
		ListViewFinal lv = (ListViewFinal) view.findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		ptr.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Uses the library's default check, which lets a pull start only when the list
				// cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshes++;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lv.getChildCount() > 0);

		pullDown(ptr);
		// This pull comes while the first refresh is still running, so it adds no second call.
		pullDown(ptr);
		assertEquals(1, refreshes);
		ptr.refreshComplete();
		pullDown(ptr);
		assertEquals(2, refreshes);
	}
}
