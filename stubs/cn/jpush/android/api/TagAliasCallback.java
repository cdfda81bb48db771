/*
 * Part of a small replacement for JPush's Android client (cn.jpush.android.api): what setting an
 * alias or tags would report to (the stand-in never does).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
