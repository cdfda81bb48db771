/*
 * Part of a small replacement for the OkHttpUtils library (com.zhy.http.okhttp): a built request.
 * execute(callback) sends it on okhttp3's threads and hands the outcome to the callback on the main
 * thread: onResponse with the body for a 2xx answer, onError for any other answer or a failure;
 * nothing once the call has been cancelled.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final StringCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				deliverError(main, call, e, callback);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						deliverError(main, call, new IOException("HTTP " + response.code()), callback);
						return;
					}
					final String body = response.body().string();
					main.post(new Runnable() {
						@Override
						public void run() {
							if (!call.isCanceled()) {
								callback.onResponse(body, 0);
							}
						}
					});
				} catch (IOException e) {
					deliverError(main, call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void deliverError(Handler main, final Call call, final Exception e,
			final StringCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!call.isCanceled()) {
					callback.onError(call, e, 0);
				}
			}
		});
	}
}
