/*
 * Shows short toasts through the App instance and maps integer action codes to label strings.
 */
package com.renbera.utils;

import android.widget.Toast;

import com.renbera.app.App;

public class UIUtil {

	/**
	 * Returns the Toast that is already showing, so the caller can keep a reference to it.
	 */
	public static Toast toast(String msg) {
		Toast toast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
		toast.show();

		return toast;
	}

	public static String actionToString(int action) {
		String string;

		// Codes 3, 4 and anything outside 1 to 9 fall through to UNKNOWN; for example,
		// actionToString(4) returns "UNKNOWN".
		switch (action) {
		case 1:
			string = "ACTION_AUTHORIZING";
			break;
		case 2:
			string = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 5:
			string = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			string = "ACTION_FOLLOWING_USER";
			break;
		case 7:
			string = "ACTION_TIMELINE";
			break;
		case 8:
			string = "ACTION_USER_INFOR";
			break;
		case 9:
			string = "ACTION_SHARE";
			break;
		default:
			string = "UNKNOWN";
			break;
		}

		return string;
	}
}
