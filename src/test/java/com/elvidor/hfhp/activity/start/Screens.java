package com.elvidor.hfhp.activity.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the account and organisation screens as a user does, for the tests of this part. */
final class Screens {

	static final String MAIN = "com.elvidor.hfhp.activity.MainActivity";

	private Screens() {
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T open(Class<T> type) {
		return start(type, new Intent()).get();
	}

	/** The screen that from started next, opened with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, nextIntent(from, type.getName())).get();
	}

	/** The intent of the screen that from started next, which must be className. */
	static Intent nextIntent(Activity from, String className) {
		Intent intent = BackendRule.waitForStartedActivity(from);
		assertEquals(className, intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits until the request the screen shows its progress dialog for is answered. */
	static void answered() {
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the login screen and taps 登录 with phone and password; returns the screen. */
	static LoginActivity submitLogin(String phone, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** Logs in on the login screen and lands on the main screen. */
	static void logIn(String phone, String password) {
		nextIntent(submitLogin(phone, password), MAIN);
	}
}
