/*
 * Static entry points that take JSON from the web view bridge and hand it to BiddingAdManager to
 * show or hide an ad. Success is then reported through the completion handler. Any Throwable is
 * printed and swallowed, and in that case the handler is never completed.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

import com.google.gson.Gson;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.bridge.function.ad.IBiddingAdWebView;

import org.json.JSONObject;

public class BiddingAdApi {

    public static void showBiddingAd(final String paramJson, final IBiddingAdWebView biddingAdWebview, final CompletionHandler completionHandler) {
        try {
            // Parsing into a JSONObject first rejects text that is not a JSON object before Gson
            // maps it onto BiddingAdParam.
            JSONObject jsonObject = new JSONObject(paramJson);
            String json = jsonObject.toString();
            BiddingAdParam param = new Gson().fromJson(json, BiddingAdParam.class);
            BiddingAdManager.showAd(param,biddingAdWebview);
            completionHandler.complete(EntityUtil.getResp());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void hideBiddingAd(final String paramJson, final IBiddingAdWebView biddingAdWebview, final CompletionHandler completionHandler) {
        try {
            if(paramJson == null){
                return;
            }
            JSONObject jsonObject = new JSONObject(paramJson);
            // optString does not throw when the key is absent, so a missing id still reaches
            // hideAd.
            String appGameId = jsonObject.optString("appGameId");

            BiddingAdManager.hideAd(appGameId,biddingAdWebview);
            completionHandler.complete(EntityUtil.getResp());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
