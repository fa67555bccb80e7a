package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;

import com.elvenor.advlib.__remote__.core.ICliUtils;

/**
 * Look of a download trigger, shared with the push view that draws it: text size and colours in
 * pixels and ARGB, and the Running label that the push view formats with the progress.
 */
public class TriggerProperty {
    private final float textSize;
    private final int textColor = Color.parseColor("#00C882");
    private final int bgColor = Color.parseColor("#E5F9F2");
    private final float strokeWidth;
    private final float radius;
    private String downloadingText;

    public TriggerProperty(Context context) {
        textSize = ICliUtils.PixelUtils.dp2px(context, 14);
        strokeWidth = ICliUtils.PixelUtils.dp2px(context, 1);
        radius = ICliUtils.PixelUtils.dp2px(context, 4);
    }

    public String getDownloadingText() {
        return downloadingText;
    }

    public void setDownloadingText(String downloadingText) {
        this.downloadingText = downloadingText;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getRadius() {
        return radius;
    }
}
