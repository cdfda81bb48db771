/*
 * A small replacement for iFlytek's usage statistics (com.iflytek.sunflower), which no registry
 * serves: a plain stand-in that collects and sends nothing.
 */
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
