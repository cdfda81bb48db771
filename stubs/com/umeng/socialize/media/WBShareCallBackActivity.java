/*
 * Part of a small replacement for Umeng's sign-in and share SDK (com.umeng.socialize): the screen
 * Weibo returns to after a share. With no share service there is nothing to hand back, so it
 * closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
