package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;

/**
 * Draws a download's label and progress for a DownloadProgressTrigger. The trigger hands over its
 * property, its ad and its state-to-label map, then calls init().
 */
public class ProgressPushView extends View implements IProgressIndicator {
    protected Map<ProgressIndicatorState, String> mIndicatorMap;
    protected ProgressIndicatorState mState = ProgressIndicatorState.Pending;
    protected float mProgressValue;
    protected Paint mPaint;
    protected Paint progressPaint;
    protected PorterDuffXfermode XOR;
    protected TriggerProperty triggerProperty;
    protected AdsObject adsObject;

    public ProgressPushView(Context context) {
        super(context);
    }

    /**
     * Makes the paints in the property's text colour.
     */
    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(triggerProperty.getTextColor());
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(triggerProperty.getTextColor());
        XOR = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

    /**
     * Runs before each draw; nothing to do here.
     */
    protected void onPreDraw() {
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        mState = state;
        mProgressValue = progress;
        invalidate();
    }
}
