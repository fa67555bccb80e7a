/*
 * Each get returns a new stateless instance, and load starts a config builder for that loader with
 * the url set.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

/**
 * Short way to the "ImageLoader" loader: ImageLoader.get().load(url).into(imageView).
 */
public class ImageLoader {
    public static ImageLoader get() {
        return new ImageLoader();
    }

    public ImageCommonConfig.ConfigBuilder load(String url) {
        return ImageLoaderHelper.with("ImageLoader").url(url);
    }
}
