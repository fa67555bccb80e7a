/*
 * Builds a text label whose background is a stroked GradientDrawable in the same colour as the
 * text, so the label and its outline always match. The constructor is private, so Build is the
 * only way to get one. Each setter stores a value and returns the builder for chaining, and
 * build() applies them all to a new view.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A centred label inside a rounded outline drawn in the text colour. Made with Build.
 */
public class RoundRectButton extends TextView {
    private RoundRectButton(Context context) {
        super(context);
    }

    public static class Build {
        private final Context mContext;
        private String mText;
        private float mTextSize = 12;
        /**
         * Defaults to 0, which is fully transparent, so skipping textColor leaves both the text
         * and the outline invisible.
         */
        private int mTextColor;
        private int mStrokeWidth = 1;
        /**
         * Holds left, top, right and bottom in that order; each stays 0 unless padding is called.
         */
        private final int[] mPadding = new int[4];

        public Build(Context context) {
            mContext = context;
        }

        public Build text(String text) {
            mText = text;
            return this;
        }

        /**
         * In sp.
         */
        public Build textSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        public Build textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /**
         * In pixels.
         */
        public Build strokenWidth(int strokeWidth) {
            mStrokeWidth = strokeWidth;
            return this;
        }

        public Build padding(int left, int top, int right, int bottom) {
            mPadding[0] = left;
            mPadding[1] = top;
            mPadding[2] = right;
            mPadding[3] = bottom;
            return this;
        }

        public RoundRectButton build() {
            RoundRectButton button = new RoundRectButton(mContext);
            button.setText(mText);
            button.setTextSize(mTextSize);
            button.setTextColor(mTextColor);
            button.setGravity(Gravity.CENTER);
            button.setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
            GradientDrawable outline = new GradientDrawable();
            // No fill colour is set, so only the outline shows behind the text.
            outline.setStroke(mStrokeWidth, mTextColor);
            // Larger than any tag's half height, so the ends are round.
            outline.setCornerRadius(1000);
            button.setBackground(outline);
            return button;
        }
    }
}
