/*
 * Paints a two-colour bar whose orange part grows from the left edge with the progress value.
 * Setting the progress redraws the bar at once.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The vote result bar: the left share (progress 0..1 of the width) is the likes, the rest grey.
 */
public class VoteResultView extends View {
    private final Paint mLikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRestPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public VoteResultView(Context context) {
        super(context);
        mLikePaint.setColor(Color.parseColor("#F98D00"));
        mRestPaint.setColor(Color.parseColor("#D6D6D6"));
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mRestPaint);
        // Drawn over the grey full-width rectangle: with a width of 200 and progress 0.35, the
        // orange part spans 0 to 70.
        canvas.drawRect(0, 0, getWidth() * mProgress, getHeight(), mLikePaint);
    }
}
