package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.view.View;

/**
 * SKELETON: the download-page work fills it.
 */
public class VoteResultView extends View {
    public VoteResultView(Context context) {
        super(context);
    }

    public void setProgress(float progress) {
    }
}
