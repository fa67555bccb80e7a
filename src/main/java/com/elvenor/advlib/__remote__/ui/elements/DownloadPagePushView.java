/*
 * Download-page push button that draws its state label centred, inverts the progress area over it
 * with an XOR rect, and then places a coin icon after the text. The background is a light rounded
 * rect inset by the stroke width. In coin style, icon width and padding reserve room beside the
 * text; in non-coin style both are zero. The Running label is reformatted with the current percent
 * on each update, and an error fills the bar to 100.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elvenor.advlib.__remote__.core.ICliUtils;

public class DownloadPagePushView extends ProgressPushView4 {

    @Override
    protected void init() {
        super.init();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#E5F9F2"));
    }

    @Override
    public void setCoinStyle(boolean isCoin) {
        super.setCoinStyle(isCoin);
        if (isCoin) {
            bmpw = ICliUtils.PixelUtils.dp2px(getContext(), 16.0F);
            padding = ICliUtils.PixelUtils.dp2px(getContext(), 4.0F);
        } else {
            bmpw = 0;
            padding = 0;
        }
    }


    public DownloadPagePushView(Context context) {
        super(context);
    }

    /**
     * The block of text plus gap plus icon is centred. For example, a width of 300, text of 100,
     * padding of 8 and icon of 32 gives x = 80. The baseline is h/2 - (top+bottom)/2, so a height
     * of 40 with top -30 and bottom 8 gives y = 31.
     */
    protected void drawProgress(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        CharSequence cs = mIndicatorMap.get(mState);
        if (cs == null) {
            cs = "";
        }
        canvas.saveLayer(new RectF(0, 0, width, height), mPaint, Canvas.ALL_SAVE_FLAG);
        Rect tr = new Rect();
        mPaint.setTextSize(triggerProperty.getTextSize());
        mPaint.getTextBounds(cs.toString(), 0, cs.length(), tr);
        Paint.FontMetrics fi = mPaint.getFontMetrics();
        float top = fi.top;
        float bottom = fi.bottom;
        int y = (int) (getHeight() / 2 - top / 2 - bottom / 2);
        int x = (getWidth() - tr.width() - padding - bmpw) / 2;
        canvas.drawText(cs, 0, cs.length(), x, y, mPaint);
        // XOR over the drawn text inside the layer inverts the text where the bar covers it.
        // mProgressValue is a percent, and the rect starts at the stroke width.
        mPaint.setXfermode(XOR);
        canvas.drawRect(triggerProperty.getStrokeWidth(), triggerProperty.getStrokeWidth(), width * (this.mProgressValue / 100), height, mPaint);
        mPaint.setXfermode(null);
        Rect src1 = new Rect(0, 0, 0, 0);
        // The icon square sits padding pixels after the text and is centred vertically.
        RectF dst1 = new RectF(padding + x + tr.width(), (getHeight() - bmpw) / 2, padding + bmpw + tr.width() + x, (getHeight() - bmpw) / 2 + bmpw);
        if (coinBmp != null) {
            src1 = new Rect(0, 0, coinBmp.getWidth(), coinBmp.getHeight());
        }
        // The layer is restored before the icon is drawn, so the icon is not affected by the XOR.
        canvas.restore();
        if (coinBmp != null) {
            canvas.drawBitmap(coinBmp, src1, dst1, null);
        }
    }


    @Override
    public void setProgressAndState(IProgressIndicator.ProgressIndicatorState state, float progress) {
        // The percent is truncated, so 57.8 shows as 57. This happens before the base class stores
        // the new state.
        if (state == IProgressIndicator.ProgressIndicatorState.Running) {
            String downLoading = triggerProperty.getDownloadingText();
            mIndicatorMap.put(IProgressIndicator.ProgressIndicatorState.Running, String.format(downLoading, (int) progress));
        }
        super.setProgressAndState(state, progress);
    }

    @Override
    protected void downloadError() {
        // Forcing 100 fills the whole bar in the error state.
        this.mProgressValue = 100;
    }

    @Override
    protected void drawBackground(Canvas canvas, int available_width, int height) {
        canvas.drawRoundRect(new RectF(triggerProperty.getStrokeWidth(),
                        triggerProperty.getStrokeWidth(),
                        available_width - triggerProperty.getStrokeWidth(),
                        height - triggerProperty.getStrokeWidth()),
                triggerProperty.getRadius(),
                triggerProperty.getRadius(),
                bgPaint);
    }

    @Override
    protected void onPreDraw() {

    }

    @Override
    protected void drawBoard(Canvas canvas, int width, int height) {

    }
}
