/*
 * Delegates all drawing to a push view that is never added to the view tree: the trigger lays it
 * out to its own size and draws it onto its own canvas. setAdsObject must run before any state
 * change. It builds the push view, hands it the shared property, the ad and the labels, calls
 * init, then sets the first state. State and progress are kept here and copied into the push view
 * on each change.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;

/**
 * The tappable download button of an ad. It draws the push view that subclasses make and
 * forwards each state and progress to it. It starts Installed when the ad's app is installed,
 * else Pending.
 */
public abstract class DownloadProgressTrigger extends View implements IProgressIndicator {
    /**
     * A tap while running pauses the download.
     */
    public boolean canPause;
    protected AdsObject mAdsObject;
    protected TriggerProperty triggerProperty;
    private ProgressPushView mPushView;
    private ProgressIndicatorState mState = ProgressIndicatorState.Pending;
    private float mProgress;

    public DownloadProgressTrigger(Context context) {
        super(context);
        triggerProperty = new TriggerProperty(context);
    }

    public void setAdsObject(AdsObject adsObject) {
        mAdsObject = adsObject;
        mPushView = initProgressPushView(getContext(), adsObject);
        // These fields are set before init(), which reads the property's text colour to make its
        // paints.
        mPushView.triggerProperty = triggerProperty;
        mPushView.adsObject = adsObject;
        mPushView.mIndicatorMap = initMap();
        mPushView.init();
        // An installed app shows as complete at 100; anything else shows as not started at 0.
        if (ICliUtils.APKUtils.checkApkExist(getContext(), adsObject.getPackageName())) {
            setProgressAndState(ProgressIndicatorState.Installed, 100);
        } else {
            setProgressAndState(ProgressIndicatorState.Pending, 0);
        }
    }

    protected abstract ProgressPushView initProgressPushView(Context context, AdsObject mAdsObject);

    /**
     * The label of each state.
     */
    protected abstract Map<ProgressIndicatorState, String> initMap();

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        mState = state;
        mProgress = progress;
        // The push view must already exist, so this runs only after setAdsObject.
        mPushView.setProgressAndState(state, progress);
        invalidate();
    }

    public ProgressIndicatorState getState() {
        return mState;
    }

    public float getProgress() {
        return mProgress;
    }

    ProgressPushView getPushView() {
        return mPushView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPushView != null) {
            // The push view is not a child view, so it is laid out by hand to fill the trigger's
            // own bounds.
            mPushView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPushView != null) {
            mPushView.draw(canvas);
        }
    }
}
