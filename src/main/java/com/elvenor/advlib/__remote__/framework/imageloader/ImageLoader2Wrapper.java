/*
 * Adapts ImageLoader2 to the ILoader interface by turning one ImageCommonConfig into a preload, a
 * bitmap fetch or a view load. init, clearDiskCache, both memory-cache methods and
 * saveImageIntoGallery have empty bodies, so ImageLoader2's own memory cache is not cleared
 * through this class.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class ImageLoader2Wrapper implements ILoader {

    private static volatile ImageLoader2Wrapper sInstance;

    private ImageLoader2Wrapper() {
    }

    /**
     * Double-checked locking over the volatile field creates one instance even when threads race
     * on the first call.
     */
    public static ImageLoader2Wrapper getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader2Wrapper.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader2Wrapper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(final ImageCommonConfig config) {
        // Preload takes precedence over as-bitmap. Any other config becomes a chained view load,
        // whose placeholder is applied at once on the calling thread.
        if (config.isPreload()) {
            // 预下载
            ImageLoader2.get().preload(config.getUrl());
        } else if (config.isAsBitmap()) {
            // Bitmap
            ImageLoader2.get().getBitmap(config.getUrl(), new ImageLoader2.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // If the config has no callback, the fetched bitmap is dropped.
                    if (config.getBitmapCallback() != null) {
                        config.getBitmapCallback().onResourceReady(bitmap);
                    }
                }
            });
        } else {
            // 普通
            ImageLoader2.get().with(config.getUrl(), config.getImageView().get())
                    .scaleType(config.getScaleType())
                    .cache(config.isUseMemoryCache())
                    .placeHolder(config.getPlaceholderDrawable())
                    .transformation(config.getTransformation2())
                    .thumbnail(config.getThumbnail(), config.getThumbnailTransformation2())
                    .start();
        }
    }

    @Override
    public void clearDiskCache() {

    }

    @Override
    public void clearMemoryCache(String key) {

    }

    @Override
    public void clearAllMemoryCaches() {

    }

    @Override
    public void saveImageIntoGallery(Context context, String imgUrl, ICliUtils.StateListener stateListener) {

    }

}
