package com.elvidor.hfhp.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver for the push service's broadcasts. The push service is not part of this build
 * (cn.jpush is a stand-in that delivers nothing) and no screen registers this receiver, so it has
 * nothing to act on.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
