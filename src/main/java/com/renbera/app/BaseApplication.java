package com.renbera.app;

import android.app.Application;

/**
 * Root of the application chain (BaseApplication, MyApplication, App). Only App is registered in the
 * manifest, so every getInstance() of the chain returns that one object.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public BaseApplication() {
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}
}
