package com.renbera.utils;

public class StringUtil {

	/**
	 * true when the string is neither null nor "".
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
