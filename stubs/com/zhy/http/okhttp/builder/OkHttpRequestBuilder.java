/*
 * Part of a small replacement for the OkHttpUtils library (com.zhy.http.okhttp): what GetBuilder
 * and PostFormBuilder share, the url, the parameters (a null value is sent as "") and the tag that
 * OkHttpUtils.cancelTag looks for.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

	protected String url;
	protected final Map<String, String> params = new LinkedHashMap<>();
	protected Object tag;

	@SuppressWarnings("unchecked")
	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T params(Map<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T addParams(String key, String val) {
		params.put(key, val);
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	protected static String value(String val) {
		return val == null ? "" : val;
	}

	protected abstract Request request();

	public RequestCall build() {
		return new RequestCall(request().newBuilder().tag(tag).build());
	}
}
