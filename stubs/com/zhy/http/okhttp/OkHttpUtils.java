/*
 * A small replacement for the OkHttpUtils library (com.zhy.http.okhttp), which no registry serves:
 * only what the app calls. Requests are built with get()/post(), sent through okhttp3 and their
 * callbacks delivered on the main thread; cancelTag(tag) cancels the calls whose request carries tag.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static final OkHttpUtils INSTANCE = new OkHttpUtils();

	private final OkHttpClient client = new OkHttpClient();

	public static OkHttpUtils getInstance() {
		return INSTANCE;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public void cancelTag(Object tag) {
		Dispatcher dispatcher = client.dispatcher();
		for (Call call : dispatcher.queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : dispatcher.runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
