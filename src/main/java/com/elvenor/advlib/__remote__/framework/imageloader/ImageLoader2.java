/*
 * Loads images from URLs on a shared executor and places them into ImageViews, using an LRU memory
 * cache of decoded bitmaps and the ImgCache store of raw bytes, which are checked before the
 * network. Callers reach it through the lazily created singleton from get(), whose constructor
 * sets the static executor and memory cache that every task depends on. DownloadImageTask carries
 * per-request options set by chained calls, reads bytes from ImgCache or the connection, decodes
 * them sampled to the view size, applies transformations and posts the result to the main thread
 * through sHandler; GIF bytes are also played on an ExImageView. DownloadBitmapTask instead hands
 * a full-size bitmap to a BitmapCallback, and getRoundedCornerBitmap is a standalone helper for
 * rounded corners.
 */
package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.framework.report.BlockReportUtil;
import com.elvenor.advlib.__remote__.ui.elements.ExImageView;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageLoader2 {
    /**
     * Values for the exclude argument of getRoundedCornerBitmap; EXCLUDE_NONE keeps all four
     * corners rounded.
     */
    public static final int EXCLUDE_LEFT = 0;
    public static final int EXCLUDE_NONE = -1;
    public static final int EXCLUDE_RIGHT = 1;
    /**
     * Every view update is posted through this main-thread handler, since the tasks run on
     * executor threads.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static ImageLoader2 mLoader;
    private static LruCache<String, Bitmap> memoryCache;
    private static ExecutorService mService;
    public static String HOST_IMG_CDN = "http://cdn.imgsdk.example/nsdk/res/imgstatic/";
    
    private ImageLoader2() {
        mService = ImageThreadPool.imageExecutor();
        // The capacity and sizeOf are both in kilobytes, so the cache holds about one eighth of
        // the runtime's current total memory; for example, 65536 KB total gives an 8192 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel bytes in KB, so a 500x500 ARGB_8888 bitmap
                // (1,000,000 bytes) counts as 976.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Creates the instance on the first call, and every later call returns that same instance.
     * Other members use mService and memoryCache, which exist only after this has run once.
     */
    public static ImageLoader2 get() {
        if (mLoader == null) {
            mLoader = new ImageLoader2();
        }
        return mLoader;
    }

    /**
     * A memory-cached bitmap is shown with CENTER_CROP, posted to the main thread. On a miss it
     * queues a download with memory caching on, so the next call for the same URL hits the cache.
     */
    public void loadForListView(final String url, final ImageView imageView) {
        final Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            sHandler.post(new Runnable() {

                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        } else {
            mService.submit(new DownloadImageTask(url, imageView, true));
        }
    }

    /**
     * Queues a download that displays the image but does not store it in the memory cache.
     */
    public void load(String url, ImageView imageView) {
        mService.submit(new DownloadImageTask(url, imageView, "load"));
    }

    /**
     * With no ImageView the task decodes nothing, so preloading only fills ImgCache with the raw
     * bytes when they come from the network.
     */
    public void preload(String url) {
        mService.submit(new DownloadImageTask(url, null, "preload"));
    }

    /**
     * Returns an unstarted task for chained options; nothing is fetched until start() is called on
     * it.
     */
    public DownloadImageTask with(String url, ImageView imageView) {
        return new DownloadImageTask(url, imageView);
    }

    /**
     * The Future is the executor's handle for the queued DownloadBitmapTask and can be used to
     * cancel it.
     */
    public Future getBitmap(String url, BitmapCallback callback) {
        return mService.submit(new DownloadBitmapTask(url, callback));
    }

    /**
     * Keys are the URLs the image was fetched from, including a thumbnail URL when one was shown.
     */
    public void clearMemoryCache(String key) {
        memoryCache.remove(key);
    }

    public void clearAllMemoryCaches() {
        memoryCache.evictAll();
    }

    /**
     * Fetches one URL as a full-size bitmap for a callback, with no ImageView, sampling or memory
     * cache involved.
     */
    class DownloadBitmapTask implements Runnable {
        private String mUrl;
        private String mLoadType = "load";
        private BitmapCallback mCallback;

        private HashMap<String, String> mReportData = new HashMap<String, String>();

        public DownloadBitmapTask(String url, BitmapCallback callback) {
            this.mUrl = url;
            this.mCallback = callback;
        }

        public void run() {
            InputStream inputStream = null;
            URLConnection conn = null;
            ByteArrayOutputStream baos;
            int len = 0;
            try {
                // A bitmap found in ImgCache goes straight to the callback and skips the network
                // entirely.
                Bitmap bitmapCache = ImgCache.BlockingBitmapPuller(mUrl);
                if (bitmapCache != null) {
                    if (mCallback != null) {
                        mCallback.onBitmap(bitmapCache);
                    }
                    return;
                }
                URL urlhandle = new URL(mUrl);
                conn = urlhandle.openConnection();
                // Reading the response headers opens the connection before the body stream is
                // requested.
                conn.getHeaderFields();
                inputStream = conn.getInputStream();

                baos = new ByteArrayOutputStream();
                byte buffer[] = new byte[1024];
                int counter = 0;
                while ((counter = inputStream.read(buffer)) > -1) {
                    baos.write(buffer, 0, counter);
                    len += counter;
                }
                baos.flush();
                // The whole body is buffered first. decodeStream gives null for bytes it cannot
                // decode, and the callback still receives that null.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                if (mCallback != null) {
                    // The callback runs on the executor thread, not the main thread.
                    mCallback.onBitmap(bitmap);
                }

                ImgCache.AsyncBitmapPusher(mUrl, bitmap);
                baos.close();

                inputStream.close();
            } catch (Exception e) {

                e.printStackTrace();
                // FileNotFoundException, which HttpURLConnection raises for error responses such
                // as 404, is reported under its own tag. In either case the callback is not
                // called.
                if (e instanceof FileNotFoundException) {
                    BugMan.asyncReportException(this, "FileNotFoundException_ImageLoader_DownloadBitmapTask", e);
                } else {
                    BugMan.asyncReportException(this, "exp_ImageLoader_DownloadBitmapTask", e);
                }
            } finally {
                // Runs on success and on failure, releasing the stream and the HTTP connection.
                ICliUtils.IOUtil.close(inputStream);
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }

        }
    }

    /**
     * Falls back to the layout-params height when the view has not been measured yet. That value
     * can be MATCH_PARENT (-1) or WRAP_CONTENT (-2), which caculateInSampleSize turns into no
     * sampling.
     */
    private int tryImageViewHeight(ImageView image) {
        int height = image.getHeight();
        if (height == 0 && image.getLayoutParams() != null) {
            height = image.getLayoutParams().height;
        }
        return height;
    }

   

    /**
     * One display request: the chained methods set its options before start(), and run() then
     * loads the optional thumbnail followed by the main URL on an executor thread.
     */
    public class DownloadImageTask implements Runnable {
        private String mUrl;
        private int mErrorType;
        private String mLoadType = "load";
        /**
         * Held weakly so a queued or running download does not keep a discarded view alive.
         */
        private WeakReference<ImageView> mImageView;
        private boolean mIsMemCache;
        private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
        /**
         * Set while the current requestUrl call is serving the thumbnail; run() and processBitmap
         * read it to choose the second request and the thumbnail transformation.
         */
        private boolean isThumbnail = false;
        private Transformation mTransformation;
        private Transformation mThumbnailTransformation;
        private String mThumbnail;
        private boolean mAutoPlay = true;
        private boolean mRepeatPlay = true;
        private boolean fromNet = false;
        private Map<String, List<String>> mHeaders;

        private HashMap<String, String> mReportData = new HashMap<String, String>();

        public DownloadImageTask(String url, ImageView imageView) {
            this.mUrl = url;
            this.mImageView = new WeakReference<ImageView>(imageView);
        }

        public DownloadImageTask(String url, ImageView imageView, String loadType) {
            this.mUrl = url;
            this.mImageView = new WeakReference<ImageView>(imageView);
            this.mLoadType = loadType;
        }

        public DownloadImageTask(String url, ImageView imageView, boolean isMemoryCache) {
            this.mUrl = url;
            this.mImageView = new WeakReference<ImageView>(imageView);
            this.mIsMemCache = isMemoryCache;
        }

        public DownloadImageTask transformation(Transformation transformation) {
            this.mTransformation = transformation;
            return this;
        }

        public DownloadImageTask isGifAutoPlay(boolean autoPlay) {
            this.mAutoPlay = autoPlay;
            return this;
        }

        public DownloadImageTask repoerData(String key, String val) {
            this.mReportData.put(key, val);
            return this;
        }

        public DownloadImageTask isGifRepeatPlay(boolean repeatPlay) {
            this.mRepeatPlay = repeatPlay;
            return this;
        }

        public DownloadImageTask cache(boolean isCache) {
            this.mIsMemCache = isCache;
            return this;
        }

        public DownloadImageTask scaleType(ImageView.ScaleType scaleType) {
            this.mScaleType = scaleType;
            return this;
        }

        public DownloadImageTask thumbnail(String thumbnail, Transformation thumbnailTransformation) {
            this.mThumbnail = thumbnail;
            this.mThumbnailTransformation = thumbnailTransformation;
            return this;
        }

        /**
         * The placeholder is applied at once on the calling thread as the view's background, not
         * when the task runs. showImage later clears that background to transparent when a bitmap
         * arrives.
         */
        public DownloadImageTask placeHolder(Drawable placeholder) {
            if (this.mImageView != null) {
                ImageView image = this.mImageView.get();
                if (image != null) {
                    image.setBackgroundDrawable(placeholder);
                }
            }
            return this;
        }

        public void start() {
            mService.submit(this);
        }

        @Override
        public void run() {
            try {
                requestUrl();
                // A thumbnail that loaded is followed by the full image.
                if (isThumbnail) {
                    requestUrl();
                }
            } catch (Exception e) {
                // Any failure ends here, including one in the second request after the thumbnail
                // has already been shown; the thumbnail then stays in the view.
                e.printStackTrace();
                BugMan.asyncReportException(getClass(), "exp_ImageLoader_DownloadImageTask_run", "url is " + mUrl + "message:" + e.getMessage(), e);
                if (e instanceof FileNotFoundException) {
                    mErrorType = 1;
                } else {
                    mErrorType = 2;
                }
            }

            // Runs whether or not loading failed. Removing the entry after reporting means each
            // recorded render time for this URL is reported once.
            RenderImageBean bean = CoreConstant.renderView.get(mUrl);
            if (bean != null && bean.getRenderViewTime() != 0) {
                Map<String, String> renderViewReport = new ICliUtils.MapFactory<String, String>().append("opt_adslot_id", bean.getAdslotId()).append("opt_search_id", bean.getSearchId()).append("opt_ideaid", bean.getIdeaId() + "").getMap();
                BlockReportUtil.randomReportInfo(BlockReportUtil.RENDER_VIEW, bean.getRenderViewTime(), renderViewReport);
                CoreConstant.renderView.remove(mUrl);
            }
        }

        /**
         * Returns the number of bytes read, or 0 when the chosen URL is empty. Connection
         * exceptions propagate to run().
         */
        public int requestUrl() throws Exception {
            InputStream inputStream = null;
            InputStream gifStreamCache = null;

            String url = mUrl;

            // When a thumbnail is set, the first call loads it instead of mUrl, and isThumbnail
            // records that. The next call loads mUrl and clears it.
            if (!TextUtils.isEmpty(mThumbnail) && !isThumbnail) {
                url = mThumbnail;
                isThumbnail = true;
            } else {
                isThumbnail = false;
            }

            if (TextUtils.isEmpty(url)) {
                return 0;
            }
            try {
                ByteArrayOutputStream baos;
                int len = 0;
                int counter = 0;
  
                // On a cache hit the stored bytes are used and the network is never touched for
                // this URL.
                inputStream = ImgCache.BlockingStreamPuller(url);
                if (inputStream != null) {
                    fromNet = false;
                    baos = new ByteArrayOutputStream();
                    byte buffer[] = new byte[1024];
                    while ((counter = inputStream.read(buffer)) > -1) {
                        baos.write(buffer, 0, counter);
                        len += counter;
                    }
                    baos.flush();

                    showImage(baos, mImageView, url, mIsMemCache);
                    // The key with the "gif" suffix holds the second copy that the network path
                    // stores only for GIF bytes, so only those replay as animation from the cache.
                    gifStreamCache = ImgCache.BlockingStreamPuller(url + "gif");
                    if (gifStreamCache != null) {
                        Movie movie = Movie.decodeStream(gifStreamCache);
                        showGif(movie);
                    }

                    baos.close();
                    inputStream.close();
                    return len;
                } else {
                    URLConnection conn = null;
                    fromNet = true;
                    try {
                        URL urlhandle = new URL(url);
                        conn = urlhandle.openConnection();
                        mHeaders = conn.getHeaderFields();
                        try {
                            inputStream = conn.getInputStream();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Thumbnail failed: fall back to the full image
                            if (isThumbnail) {
                                isThumbnail = false;
                                url = mUrl;
                                inputStream = ImgCache.BlockingStreamPuller(url);
                                if (inputStream == null) {
                                    URL urlhandle1 = new URL(url);
                                    conn = urlhandle1.openConnection();
                                    inputStream = conn.getInputStream();
                                }
                            } else {
                                // When there is no thumbnail to fall back from, the error reaches
                                // run(), which reports it.
                                throw e;
                            }
                        }

                        baos = new ByteArrayOutputStream();
                        byte buffer[] = new byte[1024];
                        counter = 0;
                        while ((counter = inputStream.read(buffer)) > -1) {
                            baos.write(buffer, 0, counter);
                            len += counter;
                        }
                        baos.flush();
                        // Raw bytes are stored under the URL actually fetched, which is the
                        // thumbnail URL in the thumbnail phase, before anything is decoded.
                        ImgCache.AsyncStreamPusher(url, new ByteArrayInputStream(baos.toByteArray()));
                        showImage(baos, mImageView, url, mIsMemCache);
                        // Each reader gets its own ByteArrayInputStream over a fresh copy of the
                        // buffer, so reading one does not move the others.
                        boolean isGif = isGifStream(new ByteArrayInputStream(baos.toByteArray()));
                        if (isGif) {
                            // showImage has already posted the decoded still image; showGif posts
                            // the animation after it, and only an ExImageView uses it.
                            Movie movie = Movie.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                            showGif(movie);
                            ImgCache.AsyncStreamPusher(url + "gif", new ByteArrayInputStream(baos.toByteArray()));
                        }
                        inputStream.close();
                        baos.close();
                        return len;
                    } finally {
                        try {
                            // Closing the error stream and disconnecting release the HTTP
                            // connection. Any Throwable here is swallowed, so cleanup never
                            // replaces the method's result or its exception.
                            if (conn != null && conn instanceof HttpURLConnection) {
                                ICliUtils.IOUtil.close(((HttpURLConnection) conn).getErrorStream());
                                ((HttpURLConnection) conn).disconnect();
                            }
                        } catch (Throwable t) {
                        }
                    }
                }
            } finally {
        
                // Closes whichever streams are still set, covering the exception paths that
                // skipped the explicit close calls above.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (gifStreamCache != null) {
                    try {
                        gifStreamCache.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Picks the smaller of the rounded width and height ratios, so the decoded image stays
         * about the target size on the side that shrinks least. For 1000x600 into 200x200 the
         * ratios are 5 and 3, giving 3 and a decode near 333x200. BitmapFactory may round this
         * down to a power of two.
         */
        private int caculateInSampleSize(BitmapFactory.Options options, int desWidth, int desHeight) {
            int inSampleSize = 1;
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            if (srcWidth > desWidth || srcHeight > desHeight) {
                int widthScale = (int) Math.round(srcWidth * 1.0 / desWidth);
                int heightScale = (int) Math.round(srcHeight * 1.0 / desHeight);

                if (widthScale > heightScale) {
                    inSampleSize = heightScale;
                } else {
                    inSampleSize = widthScale;
                }
            }

            // Non-positive results, such as those from a negative layout-params size, fall back to
            // 1, which means a full-size decode. For example, a width target of -1 with a
            // 900-pixel source gives a width ratio of -900.
            if (inSampleSize <= 0) {
                inSampleSize = 1;
            }

            return inSampleSize;
        }

        /**
         * Decodes off the main thread and then posts the view update. The memory cache stores the
         * processed bitmap under the fetched URL, so a thumbnail is cached under its own key.
         */
        private void showImage(ByteArrayOutputStream baos, final WeakReference<ImageView> imageView, final String url, boolean isMemCache) {

            final Bitmap bitmap = processBitmap(baos);
            if (isMemCache) {
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
            sHandler.post(new ICliUtils.SafeRunnable() {

                @Override
                public void Run() {
                    if (imageView != null) {
                        ImageView image = imageView.get();
                        if (image != null) {
                            if (bitmap != null) {
                                image.setScaleType(mScaleType);
                                Object urlTag = image.getTag();
                                // A String tag guards reused views: the bitmap is set only if the
                                // tag still equals mUrl, the main URL, so a thumbnail passes the
                                // same check. Views without a String tag always take the bitmap.
                                if (urlTag != null && (urlTag instanceof String)) {
                                    if (urlTag.equals(mUrl)) {
                                        // Clears the placeholder that placeHolder set as the
                                        // background.
                                        image.setBackgroundColor(Color.TRANSPARENT);
                                        image.setImageBitmap(bitmap);
                                    }
                                } else {
                                    image.setBackgroundColor(Color.TRANSPARENT);
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Returns null when the view is gone or was never given, so preloads and collected views
         * skip decoding entirely.
         */
        private Bitmap processBitmap(ByteArrayOutputStream baos) {
            Bitmap bitmap = null;
            ImageView image = null;
            if (mImageView != null) {
                image = mImageView.get();
            }
            if (image != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image bounds into options, which
                // caculateInSampleSize compares with the view size before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
                int desWidth = tryImageViewWidth(image);
                int desHeight = tryImageViewHeight(image);
                int sample = caculateInSampleSize(options, desWidth, desHeight);
                options.inSampleSize = sample;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);

                // The thumbnail transformation applies only in the thumbnail phase, and the main
                // transformation then applies to both the thumbnail and the full image.
                if (isThumbnail) {
                    if (mThumbnailTransformation != null) {
                        if (bitmap != null) {
                            bitmap = mThumbnailTransformation.transform(bitmap);
                        }
                    }
                }

                if (mTransformation != null) {
                    if (bitmap != null) {
                        bitmap = mTransformation.transform(bitmap);
                    }
                }
            }
            return bitmap;
        }

        /**
         * Uses the same fallback as tryImageViewHeight, for the width.
         */
        private int tryImageViewWidth(ImageView image) {
            int width = image.getWidth();
            if (width == 0 && image.getLayoutParams() != null) {
                width = image.getLayoutParams().width;
            }
            return width;
        }

        /**
         * Only an ExImageView plays the Movie; for other views, or for a null movie, nothing
         * happens.
         */
        private void showGif(final Movie movie) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mImageView) {
                        ImageView image = mImageView.get();
                        if (null != image && null != movie && image instanceof ExImageView) {
                            ((ExImageView) image).playSetting(mAutoPlay, mRepeatPlay);
                            ((ExImageView) image).loadGif(movie);
                        }
                    }
                }
            });
        }

        /**
         * Consumes and closes the given stream. Any read error counts as not a GIF, and a stream
         * shorter than four bytes fails the header check because read() returns -1.
         */
        private boolean isGifStream(InputStream stream) {
            try {
                int[] result = new int[5];
                result[0] = stream.read();
                    result[1] = stream.read();
                    result[2] = stream.read();
                    result[3] = stream.read();
                    stream.skip(stream.available() - 1);
                    result[4] = stream.read();
                stream.close();
                // "GIF8" header
                if (71 != result[0]
                        || 73 != result[1]
                        || 70 != result[2]
                        || 56 != result[3]) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Rounds all four corners.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        return getRoundedCornerBitmap(bitmap, pixels, EXCLUDE_NONE);
    }

    /**
     * Returns a new ARGB_8888 bitmap and recycles the input, so the caller must not use the passed
     * bitmap afterwards; a null input returns null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels, int exclude) {
        if (bitmap == null) {
            return null;
        }

        // Extending the rect past an edge hides the rounding on that side
        float left = 0, right = 0;
        if (exclude == EXCLUDE_LEFT) {
            // Example: a 100x50 bitmap with pixels 10 and EXCLUDE_LEFT gets the rect (-10, 0, 100,
            // 50), so the left corners fall outside the canvas and that edge stays square.
            left = pixels;
        }
        if (exclude == EXCLUDE_RIGHT) {
            right = pixels;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffeeeeee;
        final Paint paint = new Paint();
        final Rect rect = new Rect((int) (0 - left), 0, (int) (bitmap.getWidth() + right), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps the bitmap's pixels only where the rounded rect was painted, so only the
        // opaque alpha of the fill colour matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * Receives the downloaded bitmap on the executor thread. It may be null when the bytes could
     * not be decoded, and it is not called when the download throws.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}
