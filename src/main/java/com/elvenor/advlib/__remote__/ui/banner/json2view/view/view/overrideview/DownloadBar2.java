package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.ui.elements.DownloadPageProgressTrigger;

/**
 * SKELETON: the download-page work fills it.
 */
public class DownloadBar2 extends FrameLayout {
    public DownloadBar2(Context context) {
        super(context);
    }

    public DownloadPageProgressTrigger getDownloadTrigger() {
        return null;
    }
}
