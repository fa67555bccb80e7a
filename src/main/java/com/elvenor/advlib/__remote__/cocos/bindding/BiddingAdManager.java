package com.elvenor.advlib.__remote__.cocos.bindding;

import com.norvarel.bridge.function.ad.IBiddingAdWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows and hides the web page's bidding ads, keeping the shown ad of each appGameId.
 */
public class BiddingAdManager {

    private static final Map<String, IBiddingAd> sAds = new HashMap<>();

    /**
     * Reports the request, then loads a banner (adType 1) or a feed ad (adType 3); any other
     * adType is reported as an error. An ad already shown for the appGameId is hidden first.
     */
    public static void showAd(BiddingAdParam param, IBiddingAdWebView biddingAdWebview) {
        BiddingAdCallbackHandler.request(param, biddingAdWebview);
        IBiddingAd ad;
        int adType = param.getAdRequestMustParam().getAdType();
        if (adType == 1) {
            ad = new BiddingBannerAd();
        } else if (adType == 3) {
            ad = new BiddingFeedAd();
        } else {
            BiddingAdCallbackHandler.error("unsupported adType " + adType, param, biddingAdWebview);
            return;
        }
        hideAd(param.getAppGameId(), biddingAdWebview);
        sAds.put(param.getAppGameId(), ad);
        ad.loadAd(param, biddingAdWebview);
    }

    /**
     * Hides the ad shown for appGameId and reports close; does nothing when none is shown.
     */
    public static void hideAd(String appGameId, IBiddingAdWebView biddingAdWebview) {
        IBiddingAd ad = sAds.remove(appGameId);
        if (ad != null) {
            ad.hideAD();
            BiddingAdCallbackHandler.close(ad.getAdRequest(), biddingAdWebview);
        }
    }
}
