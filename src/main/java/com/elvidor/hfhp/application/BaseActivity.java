package com.elvidor.hfhp.application;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * Base of the app's screens: the dialog helpers of activity.base.BaseActivity, a short toast, and
 * registration with BaseApplication so that clearActivities() can close every open screen, and a
 * main-thread handler for delayed work (the lists' pull-to-refresh and load-more).
 */
public class BaseActivity extends com.elvidor.hfhp.activity.base.BaseActivity {

	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		BaseApplication.getInstance().addActivity(this);
	}

	/** The application's context, for code that has no screen at hand. */
	public static Context getAppContext() {
		return BaseApplication.getInstance();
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
