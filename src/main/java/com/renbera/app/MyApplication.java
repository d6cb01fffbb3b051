package com.renbera.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities that register themselves in onCreate, so that the app can close them.
 */
public class MyApplication extends BaseApplication {

	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return (MyApplication) BaseApplication.getInstance();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
