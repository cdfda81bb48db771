package com.elvidor.hfhp.application;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * Base of the app's screens: the dialog helpers of activity.base.BaseActivity, a short toast, and
 * registration with BaseApplication so that clearActivities() can close every open screen.
 */
public class BaseActivity extends com.elvidor.hfhp.activity.base.BaseActivity {

	/** For the screens' delayed work on the main thread (pull-to-refresh, load more). */
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		BaseApplication.getInstance().addActivity(this);
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected synchronized void onDestroy() {
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
