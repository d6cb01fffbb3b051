/*
 * An AlertDialog subclass whose protected constructor only passes the context up.
 */
package com.renbera.view;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialog extends AlertDialog {
	protected MyAlertDialog(Context context) {
		super(context);
	}
}
