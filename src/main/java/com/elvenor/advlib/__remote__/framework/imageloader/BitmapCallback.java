package com.elvenor.advlib.__remote__.framework.imageloader;

/**
 * Receives the resource an asBitmap (or into(callback)) request loaded.
 */
public interface BitmapCallback<T> {
    void onResourceReady(T resource);
}
