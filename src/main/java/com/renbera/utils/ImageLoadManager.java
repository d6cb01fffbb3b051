package com.renbera.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads images from the network with Universal-Image-Loader (initialised by App).
 */
public class ImageLoadManager {

	private static ImageLoadManager instance;

	public static ImageLoadManager getLoaderInstace() {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	/**
	 * defaultImg: drawable shown while loading and on failure; 0 for none.
	 */
	public void disPlayNormalImg(String url, ImageView imageView, int defaultImg) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
