/*
 * Checks external storage: whether it is mounted and whether a public directory of a given type
 * exists.
 */
package com.renbera.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Sqlite_sava_tools {

	// 判斷是否存在sd卡
	public static boolean isExternalStorageUse() {
		boolean isUse = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			isUse = true;
		}
		return isUse;
	}

	public static void savaData(Context context, String filename) {
	}

	// 检测sd卡上指定类型的公共目录是否存在
	public static boolean hasExternalStoragePublicDri(String type) {
		boolean exists = false;
		File f = Environment.getExternalStoragePublicDirectory(type);
		// The directory must already exist, because this check never creates it.
		if (f != null && f.exists()) {
			exists = true;
		}
		return exists;
	}
}
