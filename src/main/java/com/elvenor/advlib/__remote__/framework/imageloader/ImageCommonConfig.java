/*
 * Describes one image request and hands it to a loader. Callers chain ConfigBuilder setters, then
 * finish with into, asBitmap or preload. Each of these builds an ImageCommonConfig from the
 * builder's current fields and calls show. That goes to the global loader, or to the named loader
 * from ImageGlobalConfig when the builder was given a name. The loader then reads the request back
 * through the getters.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.utils.Preconditions;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageCommonConfig {

    private String url;
    private String cacheKey;
    /**
     * Held weakly so a pending request does not stop the view from being garbage collected; a
     * reader must expect get() to return null.
     */
    private WeakReference<ImageView> imageView;
    private Drawable errorDrawable;
    private Drawable placeholderDrawable;
    private ImageView.ScaleType scaleType;
    /**
     * Two parallel transformation slots exist: these BitmapTransformation ones, and the
     * Transformation ones below exposed through the getters ending in 2; each is set by its own
     * builder method and both may be set at once.
     */
    private BitmapTransformation<Bitmap> transformation;
    private BitmapTransformation<Bitmap> thumbnailTransformation;
    private BitmapCallback<Bitmap> bitmapCallback;
    /**
     * True only after a thumbnail call with a non-blank string.
     */
    private boolean isThumbnail;
    private boolean useMemoryCache;
    private String thumbnail;
    private int errorId;
    private int placeholderId;
    private boolean isReport; //是否做加载错误上报
    private HashMap<String, String> reportData; //上报的自定义数据
    private boolean asBitmap; //是否以bitmap返回
    private boolean isPreload;
    private Transformation mTransformation;
    private Transformation mThumbnailTransformation;


    /**
     * Plain field copy, so the config reflects the builder exactly at the moment a terminal
     * builder call ran.
     */
    public ImageCommonConfig(ConfigBuilder builder) {
        this.url = builder.url;
        this.cacheKey = builder.cacheKey;
        this.imageView = builder.imageView;
        this.errorId = builder.errorId;
        this.errorDrawable = builder.errorDrawable;
        this.placeholderId = builder.placeholderId;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.bitmapCallback = builder.bitmapCallback;
        this.scaleType = builder.scaleType;
        this.useMemoryCache = builder.useMemoryCache;
        this.thumbnail = builder.thumbnail;
        this.isThumbnail = builder.isThumbnail;
        this.thumbnailTransformation = builder.thumbnailTransformation;
        this.transformation = builder.transformation;
        // This is the builder's own map object, not a copy, so reportData calls made later on the
        // same builder also appear in this config.
        this.reportData = builder.reportData;
        this.isReport = builder.isReport;
        this.asBitmap = builder.asBitmap;
        this.mTransformation = builder.mTransformation;
        this.mThumbnailTransformation = builder.mThumbnailTransformation;
        this.isPreload = builder.isPreload;
    }

    /**
     * Throws NullPointerException if no global loader has been registered through
     * ImageGlobalConfig.setGlobalImageLoader.
     */
    public void show() {
        ImageGlobalConfig.getGlobalImageLoader().process(this);
    }

    /**
     * Unknown names do not fail; ImageGlobalConfig falls back to the default wrapper for them.
     */
    public void show(String loaderName) {
        ImageGlobalConfig.getNamedImageLoader(loaderName).process(this);
    }


    /**
     * Collects request options through chained setters; the void methods into, asBitmap and
     * preload end the chain and start the load at once.
     */
    public static class ConfigBuilder {

        private String url;
        private String name;
        private WeakReference<ImageView> imageView;
        private String cacheKey;
        private Drawable errorDrawable;
        private Drawable placeholderDrawable;
        /**
         * Defaults differ from Java's zero values: CENTER_CROP scaling, memory cache on and error
         * reporting on.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        private BitmapTransformation<Bitmap> transformation;
        private BitmapTransformation<Bitmap> thumbnailTransformation;
        private BitmapCallback<Bitmap> bitmapCallback;
        private boolean isThumbnail;
        private String thumbnail;
        private boolean isPreload = false;

        private boolean useMemoryCache = true;
        private int errorId;
        private int placeholderId;
        /**
         * Starts empty; each reportData call adds a key or overwrites the value of an existing
         * one.
         */
        HashMap<String, String> reportData = new HashMap<>();
        private boolean isReport = true;
        private boolean asBitmap; //是否以bitmap返回
        private Transformation mTransformation;
        private Transformation mThumbnailTransformation;


        public ConfigBuilder() {
        }

        /**
         * A non-empty name routes the request to the named loader instead of the global one.
         */
        public ConfigBuilder(String name) {
            this.name = name;
        }

        /**
         * Wraps the view weakly and dispatches immediately; each call builds and sends a new
         * request.
         */
        public void into(ImageView imageView) {
            this.imageView = new WeakReference<>(imageView);
            into();
        }

        /**
         * Setting asBitmap marks the request as wanting the image delivered to the callback rather
         * than set on a view.
         */
        public void into(BitmapCallback<Bitmap> imageView) {
            this.bitmapCallback = imageView;
            this.asBitmap = true;
            into();
        }

        /**
         * Overrides any url set earlier in the chain, then dispatches with isPreload true and no
         * view or callback.
         */
        public void preload(String url) {
            isPreload = true;
            url(url);
            into();
        }

        /**
         * Same as into(BitmapCallback) but accepts a raw callback type.
         */
        public void asBitmap(BitmapCallback bitmapCallback) {
            this.bitmapCallback = bitmapCallback;
            this.asBitmap = true;
            into();
        }

        /**
         * TextUtils.isEmpty treats both null and "" as no name; for example new
         * ConfigBuilder("ImageLoader2") sends the request to ImageLoader2Wrapper, while new
         * ConfigBuilder() uses the global loader.
         */
        private void into() {
            if (TextUtils.isEmpty(name)) {
                new ImageCommonConfig(this).show();
            } else {
                new ImageCommonConfig(this).show(name);
            }

        }

        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder memoryCache(boolean isUseMemoryCache) {
            this.useMemoryCache = isUseMemoryCache;
            return this;
        }

        //可选
        public ConfigBuilder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * The drawable and the resource id are stored in separate fields, so both can be set on
         * one request.
         */
        public ConfigBuilder placeholder(@Nullable Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public ConfigBuilder placeholder(@DrawableRes int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public ConfigBuilder error(@Nullable Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public ConfigBuilder error(@DrawableRes int errorId) {
            this.errorId = errorId;
            return this;
        }

        public ConfigBuilder reportData(String key, String value) {
            reportData.put(key, value);
            return this;
        }

        public ConfigBuilder isReport(boolean isReport) {
            this.isReport = isReport;
            return this;
        }

        public boolean isPreload() {
            return isPreload;
        }

        /**
         * The transform is stored even when the thumbnail is blank; a blank thumbnail leaves any
         * earlier thumbnail and isThumbnail unchanged, so thumbnail("", t) on a fresh builder
         * keeps isThumbnail false.
         */
        public ConfigBuilder thumbnail(String thumbnail, BitmapTransformation<Bitmap> transform) {
            this.thumbnailTransformation = transform;
            if (!Preconditions.isBlank(thumbnail)) {
                isThumbnail = true;
                this.thumbnail = thumbnail;
            }
            return this;
        }

        /**
         * Same rule as the BitmapTransformation overload, but fills the Transformation slot.
         */
        public ConfigBuilder thumbnail(String thumbnail, Transformation transform) {
            this.mThumbnailTransformation = transform;
            if (!Preconditions.isBlank(thumbnail)) {
                isThumbnail = true;
                this.thumbnail = thumbnail;
            }
            return this;
        }

        public ConfigBuilder transform(BitmapTransformation<Bitmap> transform) {
            this.transformation = transform;
            return this;
        }

        public ConfigBuilder transformation(Transformation transformation) {
            this.mTransformation = transformation;
            return this;
        }

    }

    /**
     * Returns the weak reference itself; callers must call get() and handle a collected view.
     */
    public WeakReference<ImageView> getImageView() {
        return this.imageView;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }


    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }


    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public BitmapTransformation<Bitmap> getTransformation() {
        return transformation;
    }

    public BitmapTransformation<Bitmap> getThumbnailTransformation() {
        return thumbnailTransformation;
    }

    /**
     * Reads the Transformation slot, separate from getTransformation's BitmapTransformation slot.
     */
    public Transformation getTransformation2() {
        return mTransformation;
    }

    public Transformation getThumbnailTransformation2() {
        return mThumbnailTransformation;
    }

    public BitmapCallback<Bitmap> getBitmapCallback() {
        return bitmapCallback;
    }


    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isUseMemoryCache() {
        return useMemoryCache;
    }

    public boolean isReport() {
        return isReport;
    }

    /**
     * Returns the live map shared with the builder, not a copy.
     */
    public HashMap<String, String> getReportData() {
        return reportData;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isPreload() {
        return isPreload;
    }

}
