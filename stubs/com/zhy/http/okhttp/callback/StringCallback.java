/*
 * Part of a small replacement for the OkHttpUtils library (com.zhy.http.okhttp): the callback of a
 * request whose answer is read as text. Both methods run on the main thread; id is always 0.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(String response, int id);
}
