/*
 * A small replacement for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves: a
 * plain stand-in for the dictation engine. It hears nothing: a listening session recognises only
 * the text handed to it beforehand with giveNextResult(text) (tests call it), and delivers it on
 * the main thread as one final result in the engine's JSON form
 *   {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>","sc":0}]}]}
 * (each "ws" slot a word, "cw" its candidates, "w" the text; "sn" the result's number, "ls" whether
 * it is the last). With nothing handed, the session ends with a SpeechError (code 1, no speech).
 * Parameters are kept; setParameter("params", null) clears them.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private static String nextResult;

	private final Map<String, String> parameters = new HashMap<>();
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Hands the text that the next listening session recognises. */
	public static void giveNextResult(String text) {
		nextResult = text;
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.main.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public void setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
	}

	public int startListening(final RecognizerListener listener) {
		final String text = nextResult;
		nextResult = null;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listener.onEndOfSpeech();
				if (text == null) {
					listener.onError(new SpeechError(1, "没有检测到语音"));
				} else {
					listener.onResult(new RecognizerResult(json(text)), true);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Ends the session under way: its callbacks are not delivered. */
	public void cancel() {
		main.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		main.removeCallbacksAndMessages(null);
	}

	private static String json(String text) {
		try {
			JSONObject word = new JSONObject().put("w", text).put("sc", 0);
			JSONObject slot = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(slot))
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
