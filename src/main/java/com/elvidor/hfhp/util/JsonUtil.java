package com.elvidor.hfhp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the server's reply envelope {"code":"200","message":"...","result":...}.
 */
public class JsonUtil {

	/** One entry of a JSON object: its key and its value as text (nested arrays/objects as JSON). */
	public static class Item {
		public String key;
		public String val;
	}

	/** The reply succeeded when its code is "200". */
	public static boolean isSuccess(JSONObject json) {
		return json != null && "200".equals(json.optString("code"));
	}

	/** The reply's "code", or null when the reply is no JSON object. */
	public static String codeOf(String reply) {
		try {
			return com.alibaba.fastjson.JSON.parseObject(reply).getString("code");
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of field name, "" when it is absent or null (not the text "null"). */
	public static String textOf(JSONObject json, String name) {
		return json.isNull(name) ? "" : json.optString(name);
	}

	/** Shows the server's "message" of the reply in a toast. */
	public static void toastWrongMsg(Context context, JSONObject json) {
		if (json == null) {
			return;
		}
		String message = json.optString("message");
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
		}
	}

	/** Splits a JSON object into its entries, in the order the server sent them. */
	public static List<Item> parse(String json) throws JSONException {
		List<Item> items = new ArrayList<Item>();
		JSONObject object = new JSONObject(json);
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			Item item = new Item();
			item.key = keys.next();
			item.val = object.getString(item.key);
			items.add(item);
		}
		return items;
	}

	/**
	 * The text of one array that holds the entries of an array of arrays, at any depth, e.g.
	 * [[a,b],[c]] as [a,b,c]; a value that is no array counts as one entry, and "" as none.
	 */
	public static String flatten(String array) {
		com.alibaba.fastjson.JSONArray all = new com.alibaba.fastjson.JSONArray();
		flatten(com.alibaba.fastjson.JSON.parseArray("[" + array + "]"), all);
		return all.toJSONString();
	}

	private static void flatten(List<?> items, List<Object> all) {
		for (Object item : items) {
			if (item instanceof List) {
				flatten((List<?>) item, all);
			} else {
				all.add(item);
			}
		}
	}
}
