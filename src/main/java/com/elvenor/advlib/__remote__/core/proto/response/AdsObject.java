package com.elvenor.advlib.__remote__.core.proto.response;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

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

    private transient Paser parser;
    private transient boolean showReported;
    private transient boolean clickReported;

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
        if (!showReported) {
            showReported = true;
            report(imp_url);
        }
    }

    public void onClickedReport() {
        if (!clickReported) {
            clickReported = true;
            report(clk_url);
        }
    }

    private static void report(String url) {
        if (url != null && !url.isEmpty()) {
            HttpLite.get().doGet(url, null, null);
        }
    }

    /**
     * Acts on a tap of the download bar, by the state its trigger shows.
     */
    public void doStartDownload(Context context, DownloadBar2 downloadBar2) {
    }
}
