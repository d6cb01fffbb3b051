package com.renbera.utils;

public class ConvertObjUtil {

	/**
	 * The value read as an int; def when it is null or not an integer.
	 */
	public static int convertToInt(Object obj, int def) {
		if (obj == null) {
			return def;
		}
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
