/*
 * Fixes the frame order that subclasses fill in. Each frame runs the pre-draw hook first, then the
 * background and the progress, and last the border, so the border sits on top of both. Subclasses
 * react to failures through downloadError, which is called just after the state is stored.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.InputStream;

/**
 * A push view drawn in steps (background, progress, border), with an optional coin icon after
 * the label. An Error state calls downloadError().
 */
public abstract class ProgressPushView4 extends ProgressPushView {
    protected Paint bgPaint;
    protected int bmpw;
    protected int padding;
    protected Bitmap coinBmp;

    public ProgressPushView4(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The coin style shows the coin icon (advlib/coin.png) after the label.
     */
    public void setCoinStyle(boolean isCoin) {
        // Cleared first, so turning the style off drops an icon loaded earlier.
        coinBmp = null;
        if (isCoin) {
            // Loaded from the class path on each call that turns the style on, and the stream is
            // closed once it is decoded.
            InputStream in = ProgressPushView4.class.getClassLoader().getResourceAsStream("advlib/coin.png");
            coinBmp = BitmapFactory.decodeStream(in);
            ICliUtils.IOUtil.close(in);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreDraw();
        drawBackground(canvas, getWidth(), getHeight());
        drawProgress(canvas);
        drawBoard(canvas, getWidth(), getHeight());
    }

    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float progress) {
        // The state is stored before downloadError runs, so the handler already sees Error in
        // mState.
        super.setProgressAndState(state, progress);
        if (state == IProgressIndicator.ProgressIndicatorState.Error) {
            downloadError();
        }
    }

    protected abstract void drawBackground(Canvas canvas, int available_width, int height);

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawBoard(Canvas canvas, int width, int height);

    protected abstract void downloadError();
}
