package com.elvidor.hfhp.testsupport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.start.LoginActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import backend.Store;

/**
 * Shared test support: logs a user seeded in Store (in a company) in through the real login screen
 * and returns the main screen it opens, with the session stored as the app stores it.
 */
public final class Login {

	private Login() {
	}

	public static MainActivity as(Store.User user) {
		// The guide has been seen: the main screen shows it on the first start only.
		SharedPrefUtil.setFirstUse(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user.mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(user.password);
		Shadows.shadowOf(login).clearNextStartedActivities();
		login.findViewById(R.id.btn_login).performClick();
		Intent main = BackendRule.waitForStartedActivity(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
