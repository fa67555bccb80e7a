package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Disk cache of images in the app's cache dir, one file per url. Pushes write on the image pool
 * into a temp file that is then renamed, so a puller never reads half a file.
 */
public class ImgCache {

    /**
     * The cached bytes of the url, or null when there are none.
     */
    public static InputStream BlockingStreamPuller(String url) {
        try {
            return new FileInputStream(fileOf(url));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * The cached image of the url, decoded, or null when there is none.
     */
    public static Bitmap BlockingBitmapPuller(String url) {
        InputStream inputStream = BlockingStreamPuller(url);
        Bitmap bitmap = inputStream != null ? BitmapFactory.decodeStream(inputStream) : null;
        ICliUtils.IOUtil.close(inputStream);
        return bitmap;
    }

    public static void AsyncStreamPusher(String url, InputStream inputStream) {
        push(url, inputStream, null);
    }

    /**
     * Stores the bitmap as PNG; a null bitmap stores nothing.
     */
    public static void AsyncBitmapPusher(String url, Bitmap bitmap) {
        if (bitmap != null) {
            push(url, null, bitmap);
        }
    }

    public static void clear() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void push(final String url, final InputStream inputStream, final Bitmap bitmap) {
        ImageThreadPool.imageExecutor().submit(new ICliUtils.SafeRunnable() {

            @Override
            public void Run() {
                File tmp = null;
                OutputStream out = null;
                try {
                    tmp = File.createTempFile("img", ".tmp", dir());
                    out = new FileOutputStream(tmp);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        ICliUtils.IOUtil.copy(inputStream, out);
                    }
                    out.close();
                    tmp.renameTo(fileOf(url));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    ICliUtils.IOUtil.close(out);
                    ICliUtils.IOUtil.close(inputStream);
                    if (tmp != null) {
                        tmp.delete();
                    }
                }
            }
        });
    }

    private static File dir() {
        File dir = new File(ICliUtils.ContextUtil.getAppContext().getCacheDir(), "imgcache");
        dir.mkdirs();
        return dir;
    }

    private static File fileOf(String url) {
        return new File(dir(), UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
