package com.renbera.utils;

import android.content.Context;

/**
 * The screens' alert dialog. They only use the Builder inherited from android.app.AlertDialog:
 * new AlertDialog.Builder(context), setMessage, setPositiveButton/setNegativeButton, create().show().
 */
public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}
}
