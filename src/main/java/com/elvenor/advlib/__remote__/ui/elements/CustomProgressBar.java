/*
 * Draws a flat horizontal progress bar and, in coin style, toggles coin-related views inside the
 * ad's parsed layout. Each frame paints a full white background, then a filled bar whose width is
 * the progress fraction of the view width. The bar has a top band covering 95% of the height and a
 * thin bottom strip. setAdsObject picks the style from the ad object. UpdateProgress maps a state
 * code to a progress value and view visibility, then posts a redraw. Without a prior setAdsObject
 * call, the style stays STYLE_COIN but no views are touched, because there is no object to read
 * them from.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;

public class CustomProgressBar extends View {
    public static final int STYLE_COIN = 1;
    public static final int STYLE_NOCOIN = 2;
    /**
     * Progress in units of mMax. The drawn width is getWidth() * mProgress / mMax, so 40 of 100 on
     * a 300px view gives a 120px bar.
     */
    private float mProgress = 0;
    /**
     * Divisor for the progress fraction; nothing shown here changes it.
     */
    private int mMax = 100;
    private int mTopNoCoinColor = Color.parseColor("#FFF5FAF8");
    private int mTopCoinColor = Color.parseColor("#FFFFFAF9");
    private int mBackColor = Color.parseColor("#FFFFFFFF");
    private Paint mBackPaint;
    private Paint mTopPaint;
    private Paint mBottomPaint;
    /**
     * Stays STYLE_COIN until setAdsObject sees an object without the add-coin-on-install flag.
     */
    private int mStyle = STYLE_COIN;
    /**
     * Source of the parser and coin count that setUpSpe uses; null until setAdsObject receives a
     * non-null object.
     */
    private AdsObject mAdsObject;

    public CustomProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * The paints are built once per instance and reused on every draw. Only the back colour is
     * fixed here, because the top colour and the bottom shader or colour depend on the style and
     * are set each frame.
     */
    private void initPaint() {

        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setColor(mBackColor);
        mTopPaint = new Paint();
        mTopPaint.setStyle(Paint.Style.FILL);
        mTopPaint.setAntiAlias(true);
        mBottomPaint = new Paint();
        mBottomPaint.setStyle(Paint.Style.FILL);
        mBottomPaint.setAntiAlias(true);

    }

    public void setAdsObject(AdsObject object) {
        // A null argument is ignored, so the previous object and style stay in place.
        if (object != null) {
            mAdsObject = object;
            mStyle = mAdsObject.isAddCoinWithInstall() ? STYLE_COIN : STYLE_NOCOIN;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The null guard skips all drawing rather than throwing.
        if (canvas != null) {
            onDrawBackground(canvas);
            onDrawProgress(canvas);

        }
    }

    /**
     * 绘制背景
     *
     * @param canvas 画布
     */
    private void onDrawBackground(Canvas canvas) {
        // The whole view is filled each frame, so the area to the right of the bar shows
        // mBackColor.
        RectF rectBackground = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(rectBackground, mBackPaint);

    }

    /**
     * 绘制进度条
     *
     * @param canvas 画布
     */
    private void onDrawProgress(Canvas canvas) {
        // Example on a 300x40 view at progress 50: the top rect is (0,0,150,38) and the bottom
        // rect is (0,38,150,40).
        RectF topRectF = new RectF(0, 0, getWidth() * (mProgress / mMax), getHeight() * 0.95f);
        RectF bottomRectF = new RectF(0, getHeight() * 0.95f, getWidth() * (mProgress / mMax), getHeight());

        if (mStyle == STYLE_COIN) {
            mTopPaint.setColor(mTopCoinColor);
        } else {
            mTopPaint.setColor(mTopNoCoinColor);
        }
        canvas.drawRect(topRectF, mTopPaint);

        if (mStyle == STYLE_COIN) {
            // 有奖励下载的底部进度条为渐变色
            Shader shader = new LinearGradient(0, getHeight() * 0.95f, getWidth() * (mProgress / mMax), getHeight(),
                    Color.parseColor("#FFFF8B24"), Color.parseColor("#FFFF4E37"),
                    Shader.TileMode.REPEAT);
            mBottomPaint.setShader(shader);
        } else {
            mBottomPaint.setColor(Color.parseColor("#FF00C882"));
        }
        canvas.drawRect(bottomRectF, mBottomPaint);

    }


    /**
     * Each state sets the visibility of the coin views, then the progress. Negative progress
     * becomes 0, but there is no upper clamp. States 6 and 55981 force 100, 64173 resets to 0, and
     * other states keep the current value. postInvalidate lets this be called off the UI thread.
     */
    public void UpdateProgress(int state, int progress) {
        // Codes other than the four named ones fall to default. Every branch ends in the same
        // postInvalidate.
        switch (state) {
            case 64222:
                setUpSpe(true, false, true);
                if (progress >= 0) {
                    mProgress = progress;
                } else {
                    mProgress = 0f;
                }
                break;
            case 64173:
                setUpSpe(false, true, false);
                mProgress = 0f;
                break;
            case 6:
            case 55981:
                setUpSpe(true, false, true);
                mProgress = 100f;
                break;
            case 47789:
            case 64206:
            default:
                setUpSpe(true, false, true);
                break;
        }
        postInvalidate();
    }

    /**
     * Acts only in coin style with both an ad object and a parser. Each view is changed only if it
     * is found under its id with the expected type, so a missing id is skipped silently. The three
     * flags control, in order, the add-coin image, the sign container and the coin text container.
     */
    private void setUpSpe(boolean img_addcoinvisible, boolean signcontainervisible, boolean cointextcontainervisible) {
        if (mStyle == STYLE_COIN && mAdsObject != null) {
            Paser paser = mAdsObject.getParser();
            if (paser != null) {
                View signcontainer = paser.getViewById("rl_sign_container");
                if (signcontainer instanceof RelativeLayout) {
                    signcontainer.setVisibility(signcontainervisible ? VISIBLE : GONE);
                }
                View cointext_container = paser.getViewById("ll_cointext_container");
                View tv_coin_num = paser.getViewById("tv_coin_num");
                // The coin count is written only when both the container and its text view are
                // present, and it is refreshed on every call.
                if (cointext_container instanceof LinearLayout && tv_coin_num instanceof TextView) {
                    cointext_container.setVisibility(cointextcontainervisible ? VISIBLE : GONE);
                    ((TextView) tv_coin_num).setText(mAdsObject.getShowCoin() + "");
                }
                View img_addcoin = paser.getViewById("img_addcoin");
                if (img_addcoin instanceof ImageView) {
                    img_addcoin.setVisibility(img_addcoinvisible ? VISIBLE : GONE);
                }
            }
        }
    }


}
