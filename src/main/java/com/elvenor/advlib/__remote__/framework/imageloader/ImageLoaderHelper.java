/*
 * Static entry points that build ImageCommonConfig requests and forward gallery saving and cache
 * clearing to a loader. Overloads without loaderName use the global loader held by
 * ImageGlobalConfig, and the others use the loader looked up by that name.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class ImageLoaderHelper {

    /**
     * A null loader is ignored, leaving the previously set global loader in place.
     */
    public static void setGlobalImageLoader(ILoader loader) {
        if (loader != null) {
            ImageGlobalConfig.setGlobalImageLoader(loader);
        }
    }

    public static ImageCommonConfig.ConfigBuilder with() {
        return new ImageCommonConfig.ConfigBuilder();
    }

    public static ImageCommonConfig.ConfigBuilder with(String loaderName) {
        return new ImageCommonConfig.ConfigBuilder(loaderName);
    }

    /**
     * Whether anything is saved depends on the loader; ImageLoader2Wrapper's implementation has an
     * empty body.
     */
    public static void saveImageIntoGallery(Context context, String imgUrl, @NonNull ICliUtils.StateListener stateListener) {
        ImageGlobalConfig.getGlobalImageLoader().saveImageIntoGallery(context, imgUrl, stateListener);
    }

    public static void saveImageIntoGallery(String loaderName, Context context, String imgUrl, @NonNull ICliUtils.StateListener stateListener) {
        ImageGlobalConfig.getNamedImageLoader(loaderName).saveImageIntoGallery(context, imgUrl, stateListener);
    }

    public static void clearDiskCache() {
        ImageGlobalConfig.getGlobalImageLoader().clearDiskCache();
    }

    public static void clearDiskCache(String loaderName) {
        ImageGlobalConfig.getNamedImageLoader(loaderName).clearDiskCache();
    }

    /**
     * With ImageLoader2Wrapper as the loader this call has no effect, since its clearMemoryCache
     * body is empty.
     */
    public static void clearMemoryCache(String key) {
        ImageGlobalConfig.getGlobalImageLoader().clearMemoryCache(key);
    }

    public static void clearMemoryCache(String loaderName, String key) {
        ImageGlobalConfig.getNamedImageLoader(loaderName).clearMemoryCache(key);
    }

    public static void clearAllMemoryCaches() {
        ImageGlobalConfig.getGlobalImageLoader().clearAllMemoryCaches();
    }

    public static void clearAllMemoryCaches(String loaderName) {
        ImageGlobalConfig.getNamedImageLoader(loaderName).clearAllMemoryCaches();
    }

}
