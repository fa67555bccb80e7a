/*
 * Loads a feed ad sized from the web view's holder and overlays it in a padded frame on that
 * holder. The flow matches the banner ad except for the ad type sent. When the ad arrives, the
 * load event is reported and showAdView binds it and routes click, exposure and failure through
 * BiddingAdCallbackHandler. hideAD blocks any later attach and removes an attached frame.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.norvarel.bridge.function.ad.IBiddingAdWebView;

public class BiddingFeedAd extends BaseBiddingAd {

    private ViewGroup holderView;
    private FrameLayout adHolder;

    /**
     * Set by hideAD and never cleared, so a load that finishes after hiding is never shown.
     */
    private boolean isHide;

    private BiddingAdParam param;

    @Override
    public void loadAd(BiddingAdParam param, final IBiddingAdWebView biddingAdWebview) {
        this.param = param;
        BiddingAdParam.AdRequestParams adRequestMustParam = param.getAdRequestMustParam();
        // 设置广告宽高
        int adw = (int) (biddingAdWebview.getWebHolder().getMeasuredWidth() * adRequestMustParam.getWidth());
        // Size comes from the holder's measured width: with 1080 px, width 0.9 and scale 0.5, the
        // ad is 972 × 486 px. An unmeasured holder gives 0 for both.
        int adh = (int) (adw * adRequestMustParam.getScale());

        ICliFactory cliFactory = ICliFactory.obtainInstance(biddingAdWebview.getContext());
        IMultiAdRequest nativeAdRequest = cliFactory.createNativeMultiAdRequest();
        AdRequestParam.Builder builder = new AdRequestParam.Builder();
        if (!TextUtils.isEmpty(adRequestMustParam.getGdtAppId())) {
            builder.gdtAppID(adRequestMustParam.getGdtAppId());
        }
        // Feed requests pass ad type 3; the gdt app id is only set above when non-empty.
        builder.adslotID(adRequestMustParam.getSlotId()).
                adType(3).
                bannerSize(adw, adh).
                adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        BiddingAdCallbackHandler.load(param, biddingAdWebview);
                        showAdView(param, adObject, biddingAdWebview);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        BiddingAdCallbackHandler.error(reason, param, biddingAdWebview);
                    }
                }).extraBundle(createExtraBundle(param));

        // With no request object, nothing is fired and the web view receives no load or error
        // event.
        if (nativeAdRequest != null) {
            nativeAdRequest.invokeADV(builder.build());
        }
    }

    private void showAdView(BiddingAdParam adRequest, IMultiAdObject ad, final IBiddingAdWebView biddingAdWebview) {
        // A null ad or an earlier hideAD skips attaching, although load was already reported to
        // the web view.
        if (ad != null && !isHide) {
            BiddingAdParam.AdRequestParams adRequestMustParam = adRequest.getAdRequestMustParam();

            int adw = (int) (biddingAdWebview.getWebHolder().getMeasuredWidth() * adRequestMustParam.getWidth());
            int adh = (int) (adw * adRequestMustParam.getScale());

            final ViewGroup webHolder = biddingAdWebview.getWebHolder();
            // adContent must be present here. The frame is full size with padding that centres the
            // container: (1080 - 972) / 2 = 54 px on each side, plus marginTop above.
            int marginTop = (int) (webHolder.getMeasuredHeight() * adRequest.getAdContent().getMarginTop());
            int layoutWidth = webHolder.getMeasuredWidth();
            int margin = (layoutWidth - adw) / 2;

            holderView = webHolder;

            FrameLayout parent = new FrameLayout(webHolder.getContext());
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout container = new FrameLayout(webHolder.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(adw, adh));
            parent.addView(container);
            parent.setPadding(margin, marginTop, margin,
                    0);
            ad.bindView(container, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    BiddingAdCallbackHandler.click(adRequest, biddingAdWebview);
                }

                @Override
                public void onADExposed() {
                    BiddingAdCallbackHandler.show(adRequest, biddingAdWebview);
                }

                @Override
                public void onAdFailed(String s) {
                    BiddingAdCallbackHandler.error(s, adRequest, biddingAdWebview);
                }
            });
            webHolder.addView(parent);
            // Only the most recently added frame is kept, and that frame is what hideAD removes.
            adHolder = parent;
        }
    }

    @Override
    public void hideAD() {
        isHide = true;
        // Nothing is removed if no ad was attached yet or the frame is not visible.
        if (adHolder != null && adHolder.getVisibility() == View.VISIBLE) {
            // post runs the removal on the frame's UI thread, whatever thread calls hideAD.
            adHolder.post(new Runnable() {
                @Override
                public void run() {
                    adHolder.removeAllViews();
                    holderView.removeView(adHolder);
                }
            });
        }
    }

    @Override
    public BiddingAdParam getAdRequest() {
        return param;
    }
}
