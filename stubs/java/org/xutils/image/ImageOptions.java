/*
 * Replaces org.xutils.image.ImageOptions of xUtils3 (org.xutils, not served as a jar). Only the
 * options the app sets; org.xutils.ImageManager hands them to Universal-Image-Loader.
 */
package org.xutils.image;

public class ImageOptions {
    private boolean circular;
    private boolean autoRotate;
    private boolean fadeIn;
    private boolean square;
    private boolean crop;
    private int radius;
    private int failureDrawableId;
    private int loadingDrawableId;

    public boolean isCircular() {
        return circular;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getRadius() {
        return radius;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setAutoRotate(boolean autoRotate) {
            options.autoRotate = autoRotate;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            options.fadeIn = fadeIn;
            return this;
        }

        public Builder setSquare(boolean square) {
            options.square = square;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
