/*
 * Shows long-duration toasts through either the BaseApplication instance or a context the caller
 * passes in.
 */
package com.renbera.utils;

import android.content.Context;
import android.widget.Toast;

import com.renbera.app.BaseApplication;

public class ToastUtil {

	public static void show(String tip) {
		Toast.makeText(BaseApplication.getInstance(), tip, Toast.LENGTH_LONG).show();
	}

	/**
	 * This overload treats tip as a string resource ID, not as text.
	 */
	public static void show(int tip) {
		Toast.makeText(BaseApplication.getInstance(), tip, Toast.LENGTH_LONG).show();
	}
	
	public static void show(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
	}

}
