package com.renbera.utils;

import com.renbera.http.MyVolleyStringRequest;

public class MD5utils {

	/**
	 * MD5 of the string's bytes as 32 lower-case hex digits.
	 */
	public static String encode(String str) {
		return MyVolleyStringRequest.toMd5(str.getBytes());
	}
}
