package com.elvenor.advlib.__remote__.framework.imageloader;

/**
 * The generic transformation kind that ImageCommonConfig.ConfigBuilder.transform and thumbnail
 * carry for a loader that takes it; the loaders here apply the Transformation kind.
 */
public interface BitmapTransformation<T> {
}
