/*
 * Wraps a DownloadPageProgressTrigger in a frame so a JSON layout can place the download button as
 * a plain view. The ad goes straight to the trigger, and the trigger is handed out for callers
 * that need its state.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.elements.DownloadPageProgressTrigger;

/**
 * The download bar of a JSON layout: a frame filled by the ad's DownloadPageProgressTrigger.
 */
public class DownloadBar2 extends FrameLayout {
    private final DownloadPageProgressTrigger mTrigger;

    public DownloadBar2(Context context) {
        super(context);
        mTrigger = new DownloadPageProgressTrigger(context);
        addView(mTrigger, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdsObject(AdsObject adsObject) {
        mTrigger.setAdsObject(adsObject);
    }

    public DownloadPageProgressTrigger getDownloadTrigger() {
        return mTrigger;
    }
}
