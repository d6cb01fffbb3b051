/*
 * Wraps one picked bitmap so it can sit in Bimp's list.
 */
package com.renbera.photo.util;

import android.graphics.Bitmap;

/**
 * One picked picture.
 */
public class ImageItem {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
