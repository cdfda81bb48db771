package com.elvidor.hfhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.mine.SettingActivity02;
import com.elvidor.hfhp.activity.start.FirstGuideActivity;
import com.elvidor.hfhp.activity.start.LoginActivity;
import com.elvidor.hfhp.activity.start.RegisterActivity;
import com.elvidor.hfhp.activity.work.customer.MainCustromerListActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Steps;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Store;

/**
 * Walks a new user's way in by touch on a phone of 360 by 740 dp: the guide, the sign-up form, the
 * login, each main tab, the settings, the work grid and a module. On each screen every control shown
 * has a size and lies on the screen (or in a view that scrolls), and each step is a touch at the
 * control's centre, so a control that another view covers is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	@Test
	public void aNewUserReachesEachTabAndAModuleByTouch() {
		Store.User user = Store.addUser("13800000001", "secret", "张三");
		Store.addCompany("华房地产", user);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity launcher = shown(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
		FirstGuideActivity guide = next(launcher, FirstGuideActivity.class);
		swipeLeft(guide, R.id.vp_guides);
		swipeLeft(guide, R.id.vp_guides);
		tap(guide, R.id.ic_guide_03);
		LoginActivity login = next(next(guide, MainActivity.class), LoginActivity.class);

		tap(login, R.id.ll_create_team);
		RegisterActivity register = next(login, RegisterActivity.class);
		tap(register, R.id.img_show_hidden);
		EditText password = (EditText) register.findViewById(R.id.et_pwd);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		tap(register, R.id.titlebar_left_ll);
		assertTrue(register.isFinishing());

		tap(login, R.id.et_username);
		((EditText) login.findViewById(R.id.et_username)).setText(user.mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(user.password);
		tap(login, R.id.btn_login);
		MainActivity main = next(login, MainActivity.class);
		for (int tab : new int[] {R.id.rb_home, R.id.rb_contact, R.id.rb_mine}) {
			tap(main, tab);
		}
		tap(main, R.id.ll_setting);
		tap(next(main, SettingActivity02.class), R.id.titlebar_left_ll);

		tap(main, R.id.tv_work);
		SelectWorkModularActivity grid = next(main, SelectWorkModularActivity.class);
		GridView parts = (GridView) grid.findViewById(R.id.GV02);
		tap(grid, parts.getChildAt(1));
		MainCustromerListActivity customers = next(grid, MainCustromerListActivity.class);
		tap(customers, R.id.ll_orderby);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	/** The screen once it has settled, its controls checked. */
	private static <T extends Activity> T shown(T screen) {
		shadowOf(Looper.getMainLooper()).idle();
		checkControls(screen.getWindow().getDecorView(), false, false);
		return screen;
	}

	/** The screen that from opened, which must be type. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return shown(Steps.next(from, type));
	}

	/** Every control shown under v (a tap target or a field) has a size and lies on the screen or in a view that scrolls. */
	private static void checkControls(View v, boolean scrollsDown, boolean scrollsAcross) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.hasOnClickListeners() || v instanceof EditText) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			View window = v.getRootView();
			String where = name(v) + " at " + at[0] + "," + at[1] + " sized " + v.getWidth() + "x" + v.getHeight();
			if (v.getWidth() == 0 || v.getHeight() == 0) {
				fail(where + " has no size");
			}
			if (!scrollsAcross && (at[0] < 0 || at[0] + v.getWidth() > window.getWidth())
					|| !scrollsDown && (at[1] < 0 || at[1] + v.getHeight() > window.getHeight())) {
				fail(where + " lies off the screen");
			}
		}
		if (v instanceof ViewGroup) {
			boolean down = scrollsDown || v instanceof ScrollView || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ViewPager;
			boolean across = scrollsAcross || v instanceof HorizontalScrollView || v instanceof RecyclerView || v instanceof ViewPager;
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				checkControls(group.getChildAt(i), down, across);
			}
		}
	}

	/** A finger drawn from the right to the left across the view. */
	private static void swipeLeft(Activity screen, int id) {
		View pages = screen.findViewById(id);
		int[] at = new int[2];
		pages.getLocationInWindow(at);
		float y = at[1] + pages.getHeight() / 2f;
		View window = screen.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + pages.getWidth() * 0.9f, y, 0));
		for (int step = 1; step <= 8; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, at[0] + pages.getWidth() * (0.9f - step * 0.1f), y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, at[0] + pages.getWidth() * 0.1f, y, 0));
		// The pages glide on as the screen is drawn; a draw once the glide's time is over ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void tap(Activity screen, int id) {
		tap(screen, screen.findViewById(id));
	}

	/**
	 * A finger's touch at the centre of control, sent to its window once the view around it has
	 * scrolled it into sight: it must reach control and nothing drawn over it.
	 */
	private static void tap(Activity screen, View control) {
		checkControls(screen.getWindow().getDecorView(), false, false);
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		control.getLocationInWindow(at);
		float x = at[0] + control.getWidth() / 2f;
		float y = at[1] + control.getHeight() / 2f;
		View window = screen.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
		View touched = pressed(window);
		window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(name(control) + " is not reached by a touch at its centre; " + name(touched) + " is",
				touched == control || touched != null && isWithin(touched, control));
	}

	/** The view the touch went down on: the deepest one it pressed. */
	private static View pressed(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = pressed(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return v.isPressed() ? v : null;
	}

	private static boolean isWithin(View v, View ancestor) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static String name(View v) {
		if (v == null) {
			return "nothing";
		}
		return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
	}
}
