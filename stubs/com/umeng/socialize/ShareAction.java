/*
 * Part of a small replacement for Umeng's sign-in and share SDK (com.umeng.socialize): a share of
 * a web page to a platform. The stand-in shares nothing: share() answers the callback, on the main
 * thread, with onStart then onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private UMWeb media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public void share() {
		final SHARE_MEDIA platform = this.platform;
		final UMShareListener callback = this.callback;
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onStart(platform);
				callback.onError(platform, new IllegalStateException("no share service"));
			}
		});
	}
}
