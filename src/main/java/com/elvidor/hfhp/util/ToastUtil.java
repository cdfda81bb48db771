/*
 * Keeps one static Toast and reuses it. Later calls change its text and duration, so a new message
 * replaces the shown one instead of queueing, and the first caller's context stays held.
 */
package com.elvidor.hfhp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;

	public static void showToast(Context context, CharSequence info, int type) {
		if (mToast == null) {
			mToast = Toast.makeText(context, info, type);
		} else {
			mToast.setText(info);
			mToast.setDuration(type);
		}
		mToast.show();
	}

}
