/*
 * Contract for bidding ads: load from parameters, hide, and return the parameters last loaded.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

import com.norvarel.bridge.function.ad.IBiddingAdWebView;

public interface IBiddingAd {

    public void loadAd(BiddingAdParam param, IBiddingAdWebView biddingAdWebview);

    public void hideAD();

    public BiddingAdParam getAdRequest();

}
