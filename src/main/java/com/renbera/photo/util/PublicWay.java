/*
 * Process-wide static state: a mutable list of activities and an integer num, initially 9.
 */
package com.renbera.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;
}
