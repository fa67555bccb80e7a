package com.elvenor.advlib.__remote__.framework.imageloader;

import android.widget.ImageView;

/**
 * SKELETON: the image work fills it.
 */
public class ImageLoader {
    public static ImageLoader get() {
        return new ImageLoader();
    }

    public ImageCommonConfig.ConfigBuilder load(String url) {
        return null;
    }
}
