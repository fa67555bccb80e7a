package com.elvenor.advlib.__remote__.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;

/**
 * The loader named "ImageLoader", also the one for unknown names: loads through ImageLoader2,
 * clears ImgCache and ImageLoader2's memory cache, and saves images into the gallery.
 */
public class ImageLoaderWrapper implements ILoader {
    private static final ImageLoaderWrapper sInstance = new ImageLoaderWrapper();

    private ImageLoaderWrapper() {
    }

    public static ImageLoaderWrapper getInstance() {
        return sInstance;
    }

    /**
     * Records the application context that ImgCache works in, for a host that did not call
     * ICliFactory.obtainInstance.
     */
    @Override
    public void init(Context context) {
        ICliUtils.ContextUtil.setAppContext(context);
    }

    @Override
    public void process(ImageCommonConfig commonConfig) {
        ImageLoader2Wrapper.getInstance().process(commonConfig);
    }

    @Override
    public void clearDiskCache() {
        ImgCache.clear();
    }

    @Override
    public void clearAllMemoryCaches() {
        ImageLoader2.get().clearAllMemoryCaches();
    }

    @Override
    public void clearMemoryCache(String key) {
        ImageLoader2.get().clearMemoryCache(key);
    }

    /**
     * Loads the image (disk cache first) on the image pool, inserts it into MediaStore's images,
     * and tells the listener SAVE_IMG_SUCCESS or SAVE_IMG_FAIL on the main thread.
     */
    @Override
    public void saveImageIntoGallery(final Context applicationContext, final String url, final ICliUtils.StateListener callback) {
        ImageThreadPool.imageExecutor().submit(new ICliUtils.SafeRunnable() {

            @Override
            public void Run() {
                final Bitmap[] loaded = new Bitmap[1];
                ImageLoader2.get().new DownloadBitmapTask(url, new ImageLoader2.BitmapCallback() {

                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        loaded[0] = bitmap;
                    }
                }).run();
                String saved = null;
                if (loaded[0] != null) {
                    saved = MediaStore.Images.Media.insertImage(applicationContext.getContentResolver(),
                            loaded[0], Uri.parse(url).getLastPathSegment(), null);
                }
                final String state = saved != null ? ImageGlobalConfig.SAVE_IMG_SUCCESS : ImageGlobalConfig.SAVE_IMG_FAIL;
                HandlerUtil.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onStateChanged(state);
                    }
                });
            }
        });
    }
}
