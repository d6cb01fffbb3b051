/*
 * Writes a bitmap as a JPEG at quality 90 into the app's cache directory and stores its absolute
 * path in the static path field, which callers read right after saving.
 */
package com.renbera.photo.util;

import android.graphics.Bitmap;

import com.renbera.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 最近一次保存的图片文件的绝对路径
	 */
	public static String path;

	/**
	 * 把图片存成 JPEG 文件（应用的缓存目录下，文件名 name.jpg），成功后 path 为该文件路径
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		File file = new File(BaseApplication.getInstance().getCacheDir(), name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			path = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
