/*
 * Holds one ad request's settings, gathered step by step in the mutable Builder and then copied
 * into an object that exposes only getters. MultiNetUtils reads the slot, type, banner size, GDT
 * app id and the extra bundle's user_label to build the ad query. It then calls the listener when
 * a showing request finishes.
 */
package com.elvenor.advlib.core;

import android.os.Bundle;

/**
 * One ad request. Equality is identity, so the same request is queued once per slot.
 */
public class AdRequestParam {
    private String gdtAppID;
    private String adslotID;
    private int adType;
    private int bannerWidth;
    private int bannerHeight;
    private ADLoadListener adLoadListener;
    private Bundle extraBundle;

    /**
     * Each builder field is copied, so changing the builder later does not touch this request; the
     * listener and Bundle are shared by reference.
     */
    private AdRequestParam(Builder builder) {
        gdtAppID = builder.gdtAppID;
        adslotID = builder.adslotID;
        adType = builder.adType;
        bannerWidth = builder.bannerWidth;
        bannerHeight = builder.bannerHeight;
        adLoadListener = builder.adLoadListener;
        extraBundle = builder.extraBundle;
    }

    public String getGdtAppID() {
        return gdtAppID;
    }

    public String getAdslotID() {
        return adslotID;
    }

    public int getAdType() {
        return adType;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * MultiNetUtils calls onADLoaded with a CpcAdConvertor when an ad is found, and onAdFailed
     * with the error message otherwise.
     */
    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String reason);
    }

    /**
     * Any value left unset keeps its default: null for the strings, listener and bundle, and zero
     * for the type and sizes.
     */
    public static class Builder {
        private String gdtAppID;
        private String adslotID;
        private int adType;
        private int bannerWidth;
        private int bannerHeight;
        private ADLoadListener adLoadListener;
        private Bundle extraBundle;

        public Builder gdtAppID(String gdtAppID) {
            this.gdtAppID = gdtAppID;
            return this;
        }

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Width and height are set together; both are always sent as query parameters, as 0 when
         * never set.
         */
        public Builder bannerSize(int width, int height) {
            this.bannerWidth = width;
            this.bannerHeight = height;
            return this;
        }

        /**
         * MultiNetUtils calls this listener without a null check when a showing request ends, so a
         * request that shows needs one.
         */
        public Builder adLoadListener(ADLoadListener adLoadListener) {
            this.adLoadListener = adLoadListener;
            return this;
        }

        /**
         * Only the bundle's user_label string is read for the ad query, and only when it is
         * present.
         */
        public Builder extraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        /**
         * Every call makes a new request, and equality is identity, so two builds with equal
         * values count as separate requests.
         */
        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
