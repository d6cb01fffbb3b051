/*
 * Holds SharedPreferences key names, each equal to its constant's name.
 */
package com.renbera.utils;

public class SharedPreferencesKeys {
	
	public static final String IsFirst_Lancher="IsFirst_Lancher";	//是否是第一次启动
}
