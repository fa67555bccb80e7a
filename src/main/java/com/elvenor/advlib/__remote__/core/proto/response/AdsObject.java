package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.elements.DownloadProgressTrigger;
import com.elvenor.advlib.__remote__.ui.elements.IProgressIndicator.ProgressIndicatorState;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.tryplay.PlayableBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The SDK's own ad, read with Gson from the ad server's JSON.
 */
public class AdsObject {
    public String search_id;
    public String idea_id;
    /**
     * Bid price (ecpm) of this ad.
     */
    public int price;
    /**
     * Veto: the ad skips the price ranking and goes to the head of the slot's queue.
     */
    public boolean filter_sdk;
    public boolean add_coin_with_install;
    public int show_coin;
    /**
     * Report urls, asked once each when the ad is shown or clicked.
     */
    public String imp_url;
    public String clk_url;
    public NativeMaterial native_material;
    /**
     * The playable (try-to-play) config, when the ad has one.
     */
    public PlayableBean playable;

    private transient Paser parser;
    private transient boolean showReported;
    private transient boolean clickReported;
    /**
     * The thread of the current download; a pause clears it, which stops that thread.
     */
    private transient volatile Thread downloadThread;

    public static class NativeMaterial {
        public int type;
        public String title;
        public String app_name;
        public String app_package;
        public double app_score;
        public String class_name;
        public String image_url;
        /**
         * The apk that the download bar fetches.
         */
        public String apk_url;
        /**
         * The landing page opened on a click.
         */
        public String c_url;
        public NewCoin new_coin;
    }

    public static class NewCoin {
        public Coin app_guess_right_coin;
        public Coin app_guess_wrong_coin;
    }

    public static class Coin {
        public int coin;
        public String url;
    }

    public NativeMaterial getNativeMaterial() throws NoSuchMaterialException {
        if (native_material == null) {
            throw new NoSuchMaterialException("no native material in ad " + idea_id);
        }
        return native_material;
    }

    public String getTitle() {
        return native_material == null ? null : native_material.title;
    }

    public String getAppName() {
        return native_material == null ? null : native_material.app_name;
    }

    public String getPackageName() {
        return native_material == null ? null : native_material.app_package;
    }

    public boolean isAddCoinWithInstall() {
        return add_coin_with_install;
    }

    public int getShowCoin() {
        return show_coin;
    }

    public Paser getParser() {
        return parser;
    }

    public void setParser(Paser parser) {
        this.parser = parser;
    }

    public void onShowedReport() {
        onShowedReport(null);
    }

    /**
     * Asks imp_url once, with the given extra parameters (such as the current page's), if any.
     */
    public void onShowedReport(Map<String, String> extra) {
        if (!showReported) {
            showReported = true;
            report(imp_url, extra);
        }
    }

    public void onClickedReport() {
        onClickedReport(null);
    }

    public void onClickedReport(Map<String, String> extra) {
        if (!clickReported) {
            clickReported = true;
            report(clk_url, extra);
        }
    }

    private static void report(String url, Map<String, String> extra) {
        if (url != null && !url.isEmpty()) {
            HttpLite.get().doGet(url, extra, null);
        }
    }

    /**
     * Acts on a tap of the download bar, by the state its trigger shows.
     */
    public void doStartDownload(final Context context, DownloadBar2 downloadBar2) {
        final DownloadProgressTrigger trigger = downloadBar2.getDownloadTrigger();
        final File apk = new File(context.getFilesDir(), getPackageName() + ".apk");
        if (ICliUtils.APKUtils.checkApkExist(context, getPackageName())) {
            trigger.setProgressAndState(ProgressIndicatorState.Installed, 100);
            ICliUtils.startActivity(context, getPackageName());
        } else if (trigger.getState() == ProgressIndicatorState.Finished) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else if (trigger.getState() == ProgressIndicatorState.Running) {
            if (trigger.canPause) {
                downloadThread = null;
                trigger.setProgressAndState(ProgressIndicatorState.Pause, trigger.getProgress());
            }
        } else {
            // A paused download goes on from where its bar stands.
            trigger.setProgressAndState(ProgressIndicatorState.Running,
                    trigger.getState() == ProgressIndicatorState.Pause ? trigger.getProgress() : 0);
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(apk, trigger);
                }
            });
            downloadThread.start();
        }
    }

    /**
     * Fetches the apk url into a part file, renamed to the apk when complete, posting Running
     * progress, then Finished or Error, to the trigger while this is still the current download.
     * A paused download keeps its part file, and the next one asks only for the rest with a Range
     * request; a server that answers 200 instead of 206 restarts the file. An error drops it.
     * Synchronized, so a new download waits until a paused one has let go of the part file.
     */
    private synchronized void download(File apk, DownloadProgressTrigger trigger) {
        Thread self = Thread.currentThread();
        File part = new File(apk.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            long done = part.length();
            conn = (HttpURLConnection) new URL(native_material.apk_url).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code);
            }
            long total = conn.getContentLength() > 0 ? done + conn.getContentLength() : 0;
            in = conn.getInputStream();
            out = new FileOutputStream(part, done > 0);
            byte[] buffer = new byte[8192];
            int n;
            while (downloadThread == self && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                post(self, trigger, ProgressIndicatorState.Running, total > 0 ? done * 100f / total : 0);
            }
            out.close();
            if (downloadThread == self) {
                if (!part.renameTo(apk)) {
                    throw new IOException("cannot move " + part);
                }
                post(self, trigger, ProgressIndicatorState.Finished, 100);
            }
        } catch (IOException e) {
            part.delete();
            post(self, trigger, ProgressIndicatorState.Error, 0);
        } finally {
            ICliUtils.IOUtil.close(in);
            ICliUtils.IOUtil.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(final Thread self, final DownloadProgressTrigger trigger,
                      final ProgressIndicatorState state, final float progress) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (downloadThread == self) {
                    trigger.setProgressAndState(state, progress);
                }
            }
        });
    }
}
