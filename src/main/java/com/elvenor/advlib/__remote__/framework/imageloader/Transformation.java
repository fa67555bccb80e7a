package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap before ImageLoader2 shows it; returns the bitmap to show.
 */
public interface Transformation {
    Bitmap transform(Bitmap bitmap);
}
