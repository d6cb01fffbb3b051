/*
 * Replaces org.xutils.ImageManager of xUtils3 (org.xutils, not served as a jar). Only what the
 * app calls: binding a URL to an ImageView. The loading itself is handed to Universal-Image-Loader.
 */
package org.xutils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public class ImageManager {

    public void bind(ImageView view, String url, ImageOptions options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(options.isAutoRotate())
                .showImageOnLoading(options.getLoadingDrawableId())
                .showImageForEmptyUri(options.getFailureDrawableId())
                .showImageOnFail(options.getFailureDrawableId());
        if (options.isCircular()) {
            builder.displayer(new CircleBitmapDisplayer());
        } else if (options.getRadius() > 0) {
            builder.displayer(new RoundedBitmapDisplayer(options.getRadius()));
        } else if (options.isFadeIn()) {
            builder.displayer(new FadeInBitmapDisplayer(300));
        }
        if (options.isSquare()) {
            builder.preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                }
            });
        }
        if (options.isCrop()) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        loader(view).displayImage(url, view, builder.build());
    }

    public void bind(ImageView view, String url, final Callback.CommonCallback<Drawable> callback) {
        loader(view).displayImage(url, view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onSuccess(new BitmapDrawable(view.getResources(), loadedImage));
                callback.onFinished();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onError(failReason.getCause() != null ? failReason.getCause() : new Exception(failReason.getType().toString()), false);
                callback.onFinished();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onCancelled(new Callback.CancelledException("cancelled"));
                callback.onFinished();
            }
        });
    }

    /** xUtils needs no set-up by the app, so the image loader is set up here on first use. */
    private static ImageLoader loader(View view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }
}
