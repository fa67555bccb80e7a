package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;

/**
 * Tells TouTiao ad models (native, reward video, splash) apart from the others.
 */
public class TouTiaoAdConvertor {

    public static boolean canHandleAd(Object adModel) {
        return adModel instanceof TTNativeOb || adModel instanceof TTRewardVideoOb || adModel instanceof TTSplashOb;
    }
}
