/*
 * Reports ad lifecycle events back to the web view. Each public method builds a small JSON object
 * holding the event type, slot id and ad type. It then calls a fixed handler name on the web view
 * with that text as the only argument. The banner and feed ads call these methods from their load
 * and view listeners.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

import android.util.Log;

import com.norvarel.bridge.function.ad.IBiddingAdWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BiddingAdCallbackHandler {

    public static void request(BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        callback("onRequestPanolinFeedAd",buildCommon("request",param).toString(),biddingAdWebview);
    }

    public static void load(BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        callback("onGotPanolinFeedAd",buildCommon("load",param).toString(),biddingAdWebview);
    }

    public static void error(String errorMsg,BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        JSONObject jsonObject = buildCommon("error", param);
        try {
            // Extends the common fields, giving e.g.
            // {"type":"error","slotId":...,"adType":...,"errorMsg":reason}; a put failure is
            // printed and the object is sent without the message.
            jsonObject.put("errorMsg",errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback("onErrorPanolinFeedAd",jsonObject.toString(),biddingAdWebview);
    }

    public static void show(BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        callback("onShowPanolinFeedAd",buildCommon("show",param).toString(),biddingAdWebview);
    }

    public static void click(BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        callback("onClickPanolinFeedAd",buildCommon("click",param).toString(),biddingAdWebview);
    }

    public static void close(BiddingAdParam param,IBiddingAdWebView biddingAdWebview){
        callback("onClosePanolinFeedAd",buildCommon("close",param).toString(),biddingAdWebview);
    }

    private static void callback(String method,String param,IBiddingAdWebView biddingAdWebview){
        Log.i("BiddingAd---","callback method " + method );
        // The JSON text is wrapped as the single element of the argument array.
        biddingAdWebview.callHandler(method, new String[]{param});
    }

    /**
     * Puts type first, so if param or its request params are null, the thrown exception is caught
     * and the object still carries the type alone.
     */
    private static JSONObject buildCommon(String type, BiddingAdParam param){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("slotId", param.getAdRequestMustParam().getSlotId());
            jsonObject.put("adType", param.getAdRequestMustParam().getAdType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
