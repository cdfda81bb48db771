/*
 * Part of a small replacement for the OkHttpUtils library (com.zhy.http.okhttp): a GET whose
 * parameters go into the query string.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

	@Override
	protected Request request() {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.addQueryParameter(e.getKey(), value(e.getValue()));
		}
		return new Request.Builder().url(builder.build()).get().build();
	}
}
