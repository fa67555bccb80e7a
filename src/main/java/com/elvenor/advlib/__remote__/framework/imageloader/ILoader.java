/*
 * Declares what an image loader backend provides: setup with a Context, processing one request
 * config, clearing disk or memory caches, and saving a URL's image to the gallery with a state
 * callback.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public interface ILoader {
    void process(ImageCommonConfig commonConfig);

    void clearDiskCache();

    void clearAllMemoryCaches();

    void clearMemoryCache(String key);

    void init(Context context);

    void saveImageIntoGallery(Context applicationContext, String url, ICliUtils.StateListener callback);
}
