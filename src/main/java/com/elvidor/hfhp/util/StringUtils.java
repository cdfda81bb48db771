package com.elvidor.hfhp.util;

/**
 * Blank checks, joined with the string helpers of StringUtil (whose members it carries).
 */
public class StringUtils extends StringUtil {

	/** True for null, empty, or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean notBlank(String str) {
		return !isBlank(str);
	}
}
