package com.norvarel.bridge.function.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * STAND-IN for the host app's web-view bridge, which the host implements: the holder the ads are
 * drawn in, and the call that sends an event to the page.
 */
public interface IBiddingAdWebView {
    ViewGroup getWebHolder();

    Context getContext();

    void callHandler(String method, Object[] args);
}
