/*
 * Sets a drawable resource as an ImageView's background and returns it cast to AnimationDrawable,
 * so picID must be an animation drawable.
 */
package com.renbera.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * 
 * @类说明 ：加载对话框View实例化
 */
public class LoadingUtils {
	public static AnimationDrawable InstanceLoadingDialog(final ImageView img, int picID) {

		new AnimationDrawable();
		img.setBackgroundResource(picID);
		return (AnimationDrawable) img.getBackground();
	}

}
