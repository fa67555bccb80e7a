/*
 * Runs each GET on a cached thread pool. The params are added to the URL as query parameters,
 * request fetches the body, and Gson parses it into the type named by the callback's subclass. The
 * result or the exception is then posted to the main handler. One shared instance is reached
 * through get(), and request can also be called directly as a blocking helper.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.net.Uri;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain GET requests whose JSON answer is read into the callback's type argument. Callbacks run
 * on the main thread.
 */
public class HttpLite {
    private static final HttpLite sInstance = new HttpLite();
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle threads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static HttpLite get() {
        return sInstance;
    }

    public abstract static class HttpCallback<T> {
        public abstract void onSuccess(T response);

        /**
         * Empty by default, so failures are dropped unless a subclass overrides this method.
         */
        public void onFail(Exception e) {
        }
    }

    public <T> void doGet(final String url, final Map<String, String> params, final HttpCallback<T> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                    }
                    String body = request(builder.build().toString());
                    // With no callback the body is fetched but not parsed; a parse error goes to
                    // the catch block and becomes onFail.
                    final T response = callback == null ? null : new Gson().<T>fromJson(body, responseType(callback));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure ends here, whether from the URL, the network, a status other
                    // than 200 or Gson, and it is delivered on the main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        HandlerUtil.getMainHandler().post(runnable);
    }

    /**
     * Reads T from the callback's direct superclass: new HttpCallback<HttpResponse>(){} gives
     * HttpResponse. A class that names no type argument there is parsed as HttpResponse.
     */
    private static Type responseType(HttpCallback<?> callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return HttpResponse.class;
    }

    /**
     * A blocking GET that returns the body of a 200 answer and throws on anything else.
     */
    public static String request(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading, so a stalled server fails the request
        // instead of holding a pool thread.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream in = null;
        try {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + status + " for " + url);
            }
            in = conn.getInputStream();
            return ICliUtils.IOUtil.readText(in);
        } finally {
            // Runs both on success and when the status check throws; in is still null in that
            // second case.
            ICliUtils.IOUtil.close(in);
            conn.disconnect();
        }
    }
}
