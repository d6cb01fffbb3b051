/*
 * Accepts a phone number only if it is exactly 11 digits beginning with 1.
 */
package com.renbera.utils;

import java.util.regex.Pattern;

public class ToolsUtil {

	/**
	 * 验证手机号：11 位数字，以 1 开头
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^1\\d{10}$", mobiles);
	}
}
