/*
 * Part of a small replacement for the OkHttpUtils library (com.zhy.http.okhttp): a POST of a form,
 * sent as multipart/form-data when files are added, else as application/x-www-form-urlencoded.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

	private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

	private final List<Object[]> files = new ArrayList<>();

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new Object[] {name, filename, file});
		return this;
	}

	@Override
	protected Request request() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), value(e.getValue()));
			}
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.entrySet()) {
				multipart.addFormDataPart(e.getKey(), value(e.getValue()));
			}
			for (Object[] f : files) {
				// Every file part is sent as application/octet-stream in this stub, unlike
				// OkHttpUtils, which guesses each part's type from its filename.
				multipart.addFormDataPart((String) f[0], (String) f[1],
						RequestBody.create(OCTET_STREAM, (File) f[2]));
			}
			body = multipart.build();
		}
		return new Request.Builder().url(url).post(body).build();
	}
}
