/*
 * Picked images, kept in one static list shared across screens.
 */
package com.renbera.photo.util;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	/**
	 * 已选的图片
	 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
