package com.elvidor.hfhp.util.iflytek.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the speech recogniser's dictation result (RESULT_TYPE "json"):
 * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"word","sc":0}]}, ...]}.
 */
public class JsonParser {

	/** The text of one result: for each word slot ("ws"), its first candidate's word ("cw"[0].w). */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
