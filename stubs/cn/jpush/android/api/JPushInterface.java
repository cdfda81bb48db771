/*
 * A small replacement for JPush's Android client (cn.jpush.android.api), which no registry serves
 * (io.github.jpush:jiguang-sdk is JPush's server-side REST SDK and holds no cn.jpush.android
 * classes): a plain stand-in for a push service that is not there. It registers no alias or tags,
 * so it never answers the callbacks, and it has posted no notifications to clear.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
	}

	public static void clearAllNotifications(Context context) {
	}
}
