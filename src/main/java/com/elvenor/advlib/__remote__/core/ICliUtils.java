package com.elvenor.advlib.__remote__.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared across the library.
 */
public class ICliUtils {

    /**
     * Told the outcome of a one-shot job, such as ImageGlobalConfig.SAVE_IMG_SUCCESS or
     * SAVE_IMG_FAIL.
     */
    public interface StateListener {
        void onStateChanged(String state);
    }

    /**
     * Builds a map in one chained expression.
     */
    public static class MapFactory<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public MapFactory<K, V> append(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> getMap() {
            return map;
        }
    }

    /**
     * A Runnable whose failures are caught, so a posted task never crashes its thread.
     */
    public abstract static class SafeRunnable implements Runnable {
        public abstract void Run();

        @Override
        public void run() {
            try {
                Run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static class IOUtil {
        public static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Copies the rest of the stream, leaving both open.
         */
        public static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }

        /**
         * Reads the whole stream as UTF-8 text, leaving it open.
         */
        public static String readText(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        }
    }

    public static class PixelUtils {
        public static int dp2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * The application context, recorded by ICliFactory.obtainInstance.
     */
    public static class ContextUtil {
        private static Context sAppContext;

        public static Context getAppContext() {
            return sAppContext;
        }

        public static void setAppContext(Context context) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static class APKUtils {
        public static boolean checkApkExist(Context context, String packageName) {
            if (context == null || packageName == null || packageName.isEmpty()) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Starts the launcher activity of the given package. Returns false when it has none.
     */
    public static boolean startActivity(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
