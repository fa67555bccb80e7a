/*
 * Progress view for a playable incite ad. It paints a solid background, then the state label (or
 * the integer percent while pending or running), then an XOR progress rect over the text. When the
 * playable config has a non-zero rotation_angle, the text is drawn along the view's height and the
 * bar grows top to bottom; otherwise the bar grows left to right. setProgressAndState stores the
 * state every time but updates the value only for states outside a fixed set.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elvenor.advlib.__remote__.ui.incite.tryplay.PlayableBean;

public class ProgressInciteGameView extends ProgressPushView {
    private Rect textRect = new Rect();
    private RectF layoutRectF = new RectF();
    /**
     * Loaded from the ad object in init only when still null.
     */
    private PlayableBean.ConfigContent configContent;

    public ProgressInciteGameView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        if (configContent == null) {
            configContent = PlayableBean.getConfigContent(adsObject);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        onPreDraw();
        layoutRectF.set(0, 0, getWidth(), getHeight());
        canvas.saveLayer(layoutRectF, mPaint, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(triggerProperty.getBgColor());
        canvas.drawRect(layoutRectF, mPaint);
        canvas.restore();
        CharSequence cs = mIndicatorMap.get(mState);
        if (cs == null) {
            cs = "";
        }
        // A percent of 37.5 is shown as "37%", replacing the mapped label.
        if (mState == IProgressIndicator.ProgressIndicatorState.Pending || mState == IProgressIndicator.ProgressIndicatorState.Running) {
            cs = (int) this.mProgressValue + "%";
        }
        canvas.saveLayer(layoutRectF, mPaint, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(triggerProperty.getTextColor());
        mPaint.setTextSize(triggerProperty.getTextSize());
        mPaint.getTextBounds(cs.toString(), 0, cs.length(), textRect);
        progressPaint.setXfermode(XOR);
        progressPaint.setColor(triggerProperty.getTextColor());
        // The canvas is turned 90 degrees for the text only and turned back, so the bar is drawn
        // unrotated, growing with getHeight() times the progress fraction.
        if (configContent != null && configContent.rotation_angle != 0) {
            canvas.rotate(90);
            canvas.drawText(cs, 0, cs.length(),
                    getHeight() / 30, (textRect.height() - getWidth()) / 2 - 3, mPaint);
            canvas.rotate(-90);
            canvas.drawRect(0, 0, getWidth(), getHeight() * (this.mProgressValue / 100), progressPaint);
        } else {
            canvas.drawText(cs, 0, cs.length(),
                    getWidth() / 30, (getHeight() - textRect.height()) / 2 + textRect.height() - 3, mPaint);
            canvas.drawRect(0, 0, getWidth() * (this.mProgressValue / 100), getHeight(), progressPaint);
        }
        canvas.restore();
    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float progress) {
        mState = state;
        switch (state) {
            case Installed:
            case Finished:
            case Pending:
            case Pause:
            case Error:
                break;
            default:
                this.mProgressValue = progress;
                break;
        }
        invalidate();
    }

}
