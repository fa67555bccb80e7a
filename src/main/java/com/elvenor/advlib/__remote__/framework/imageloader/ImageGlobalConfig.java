/*
 * Keeps the process-wide default image loader in a static field and maps loader names to wrapper
 * singletons. setGlobalImageLoader must run before any getGlobalImageLoader call; the named lookup
 * needs no setup.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

public class ImageGlobalConfig {

    public static final String SAVE_IMG_SUCCESS = "SAVE_IMG_SUCCESS";
    public static final String SAVE_IMG_FAIL = "SAVE_IMG_FAIL";
    public static final String BASE_HOST_CDN_IMAGE = "http://cdn.example/nsdk/res/imgstatic/";
    public static final String IMG_SAVE_PATH = "cpc";
    private static final String IMAGE_LOADER_NAME = "ImageLoader";
    private static final String IMAGE_LOADER2_NAME = "ImageLoader2";
    private static ILoader sImageLoader;


    public ImageGlobalConfig() {
    }

    public static void setGlobalImageLoader(ILoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ILoader getGlobalImageLoader() {
        if (sImageLoader == null) {
            throw new NullPointerException("current global ImageLoader is null!");
        }
        return sImageLoader;
    }


    /**
     * A switch on a null String throws NullPointerException. Any unrecognized name falls back to
     * ImageLoaderWrapper, so "ImageLoader2" is the only name that selects ImageLoader2Wrapper.
     */
    public static ILoader getNamedImageLoader(String loaderName) {
        ILoader iLoader;
        switch (loaderName) {
            case IMAGE_LOADER_NAME:
                iLoader = ImageLoaderWrapper.getInstance();
                break;
            case IMAGE_LOADER2_NAME:
                iLoader = ImageLoader2Wrapper.getInstance();
                break;
            default:
                iLoader = ImageLoaderWrapper.getInstance();
        }
        return iLoader;
    }
}
