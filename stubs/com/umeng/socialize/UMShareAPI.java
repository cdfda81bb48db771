/*
 * A small replacement for Umeng's sign-in and share SDK (com.umeng.socialize), which no registry
 * serves: a plain stand-in for a service that is not there. No one is ever signed in through it:
 * doOauthVerify answers onStart then onError; deleteOauth, having no sign-in to remove, answers
 * onStart then onComplete with no data. Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	private final Handler main = new Handler(Looper.getMainLooper());

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(platform, 0, new IllegalStateException("no sign-in service"));
			}
		});
	}

	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(platform, 0, Collections.<String, String>emptyMap());
			}
		});
	}

	/** No sign-in or share screen is ever opened, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
