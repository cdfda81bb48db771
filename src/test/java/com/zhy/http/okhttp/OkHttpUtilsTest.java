package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** The OkHttpUtils layer sends real requests and answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers with the method, the query and the body it was sent.
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
					+ " " + body.toString("UTF-8");
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostReachTheServerAndAnswerOnTheMainLooper() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("company_id", "7");
		Answer get = new Answer();
		OkHttpUtils.get().url(base).params(params).addParams("page", "1").build().execute(get);
		assertEquals("GET company_id=7&page=1 ", get.await());

		Answer post = new Answer();
		OkHttpUtils.post().url(base).params(params).build().execute(post);
		assertEquals("POST null company_id=7", post.await());
	}

	private static class Answer extends StringCallback {
		String response;
		boolean onMainLooper;

		@Override
		public void onError(Call call, Exception e, int id) {
			response = "error " + e;
		}

		@Override
		public void onResponse(String response, int id) {
			onMainLooper = Looper.myLooper() == Looper.getMainLooper();
			this.response = response;
		}

		String await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (response == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("answered on the main looper", onMainLooper);
			return response;
		}
	}
}
