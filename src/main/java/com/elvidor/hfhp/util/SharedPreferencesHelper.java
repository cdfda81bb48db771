/*
 * Opens the private preferences file once, from the app context, and keeps it in a static field. A
 * single editor is kept the same way, so every caller shares it, and edits stay pending until
 * someone commits or applies them.
 */
package com.elvidor.hfhp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvidor.hfhp.application.BaseActivity;

/**
 * app的SharedPreferences存储工具
 */
public class SharedPreferencesHelper {

	public static final String APP_SHARD = "underwritingcard";

	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;

	public static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = BaseActivity.getAppContext()
					.getSharedPreferences(APP_SHARD, Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public static SharedPreferences.Editor getEditor() {
		if (mEditor == null) {
			mEditor = getSharedPreferences().edit();
		}
		return mEditor;
	}

}
