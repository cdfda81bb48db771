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

	/** Closes the screen with the app's slide-out animation. */
	public static void finish(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
	}
}
