package com.elvidor.hfhp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvidor.hfhp.R;

/**
 * Opens and closes screens.
 */
public class ActivityUtil {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Starts the screen named by its class name: for a screen whose part is not in the build yet
	 * (see pom.xml's excludes), which can't be named as a class.
	 */
	public static void startActivity(Context context, String className) {
		context.startActivity(new Intent().setClassName(context, className));
	}

	/** Closes the screen with the app's slide-out animation. */
	public static void finish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
	}
}
