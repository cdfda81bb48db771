package com.elvidor.hfhp.view.recyclerView;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * A short vibration, given when a drag starts.
 */
public class VibratorUtil {

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
