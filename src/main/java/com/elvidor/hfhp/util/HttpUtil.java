package com.elvidor.hfhp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the company server (apis/...) and waits for its reply, on the calling thread.
 */
public class HttpUtil {

	private static final String BASE_URL = "http://app.company.example/apis/";

	/**
	 * Sends params to BASE_URL + path, as a POST when type is 1, else as a GET, and returns the
	 * reply; null when the server is not reached or the reply is no JSON (a toast tells so).
	 */
	public static JSONObject BaseHttp(String path, RequestParams params, final Context context, int type) {
		final JSONObject[] reply = new JSONObject[1];
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					reply[0] = new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		};
		SyncHttpClient client = new SyncHttpClient();
		if (type == 1) {
			client.post(BASE_URL + path, params, handler);
		} else {
			client.get(BASE_URL + path, params, handler);
		}
		if (reply[0] == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return reply[0];
	}
}
