/*
 * Wraps ad content in a FrameLayout and reports exposure, click and draw events to the listeners
 * set on it. While the view is attached, a Handler re-posts one message every 200 ms. Each tick
 * reads the visible rectangle, adds to a continuous-visibility timer and applies the exposure rule
 * for the dsp name given to the constructor: GDT needs half the width and half the height visible,
 * then either a ready video or 1000 ms of continuous visibility; TOUTIAO needs at least 50x50
 * visible and 20% of the area. Each callback is guarded by a flag that is never reset, so each
 * fires at most once per view.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 广告监听view，监听了广告的可见性及点击
 */
public class ADMonitorView extends FrameLayout {
    /**
     * Polling period, and also the amount added to the visible-time counter on each visible tick.
     */
    private static final long MIN_INTERVAL_MILLIS = 200;
    /**
     * Continuous visibility a GDT image ad needs; with 200 ms ticks this is reached on the fifth
     * visible tick in a row.
     */
    private static final long MIN_EXPOSED_MILLIS = 1000;

    /**
     * One rectangle is reused on every tick; getLocalVisibleRect fills it in place.
     */
    private Rect rect = new Rect();
    private OnDspExposedListener visibleListener;
    private OnDspClickListener clickListener;
    private OnDspDrawListener drawListener;

    public interface OnDspExposedListener {
        /**
         * Gives empty defaults for the GDT and TOUTIAO callbacks only, so any subclass must still
         * implement onOnePixlExposed.
         */
        abstract class OnExposedEmptyListener implements OnDspExposedListener {
            @Override
            public void onGDTExposed() {
            }

            @Override
            public void onTouTiaoExposed() {
            }
        }

        /**
         * gdt广告是否可见
         */
        void onGDTExposed();

        /**
         * toutiao广告是否可见，目前为可见宽高均不小于50且可见面积不小于view的20%
         */
        void onTouTiaoExposed();

        /**
         * 一像素监测是否曝光
         */
        void onOnePixlExposed();
    }

    public interface OnDspClickListener {
        void onClick();
    }

    public interface OnDspDrawListener {
        void onDraw();
    }

    private boolean isAttachedToWindow;
    /**
     * None of the *Callbacked flags is ever cleared, so the click, draw and exposure callbacks
     * each fire at most once, even across detach and re-attach.
     */
    private boolean isClickCallbacked;
    private boolean isDrawCallbacked;
    private boolean isVideoReady;
    private boolean isVideo;
    private boolean isGDTCallbacked;
    private boolean isTouTiaoCallbacked;
    private boolean isOnePixlCallbacked;
    private String dspName;

    public ADMonitorView(@NonNull Context context, String dspName) {
        super(context);
        this.dspName = dspName;
    }

    /**
     * Milliseconds of unbroken visibility; it grows by 200 on each visible tick and drops to 0 on
     * any tick where the view is not visible.
     */
    private long curVisibleTime;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Starts the polling loop, with the first check 200 ms after attach.
        monitorHandler.sendEmptyMessageDelayed(monitorMsg, MIN_INTERVAL_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        // Drops a pending tick; clearing isAttachedToWindow first also stops a tick that is
        // already running from posting the next one.
        monitorHandler.removeMessages(monitorMsg);
    }

    /**
     * 监听广告点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            // A click is reported on finger lift. Only the first ACTION_UP is reported, and the
            // event still goes to super so children handle it as usual.
            case MotionEvent.ACTION_UP:
                if (!isClickCallbacked && clickListener != null) {
                    isClickCallbacked = true;
                    clickListener.onClick();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听广告是否draw,一像素监测方案
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The draw listener runs after the children have drawn, and only on the first pass that
        // happens once a listener is set.
        super.dispatchDraw(canvas);
        if (!isDrawCallbacked && drawListener != null) {
            isDrawCallbacked = true;
            drawListener.onDraw();
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the view, so ticks
     * and callbacks run on that thread.
     */
    private Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Measured sizes are read on each tick, so layout changes are picked up; they are 0
            // before the first measure.
            int bannerHeight = getMeasuredHeight();
            int bannerWidth = getMeasuredWidth();
            if (msg.what == monitorMsg) {
                // getLocalVisibleRect returns false when no part of the view is on screen.
                boolean isLocalVisible = getLocalVisibleRect(rect);
                if (isLocalVisible) {
                    int visibleWidth = Math.abs(rect.right - rect.left);
                    int visibleHeight = Math.abs(rect.bottom - rect.top);
                    curVisibleTime += MIN_INTERVAL_MILLIS;

                    if (visibleListener != null) {
                        //gdt视频和图片策略不同
                        if (TextUtils.equals(dspName, "GDT") && !isGDTCallbacked) {
                            // For example, a 300x100 banner needs at least 150 px of width and 50
                            // px of height visible.
                            boolean isExposedHalf = (visibleWidth >= bannerWidth / 2f) && (visibleHeight >= bannerHeight / 2f);
                            if (isExposedHalf) {
                                // The video path ignores visible time and waits until
                                // isVideoReady(true) has been called.
                                if (isVideo) {
                                    if (isVideoReady) {
                                        isGDTCallbacked = true;
                                        visibleListener.onGDTExposed();
                                    }
                                } else {
                                    if (curVisibleTime >= MIN_EXPOSED_MILLIS) {
                                        isGDTCallbacked = true;
                                        visibleListener.onGDTExposed();
                                    }
                                }
                            }
                        }

                        //toutiao策略未知
                        if (TextUtils.equals(dspName, "TOUTIAO") && !isTouTiaoCallbacked) {
                            boolean isExposedMin = visibleWidth >= 50 && visibleHeight >= 50;
                            // For example, on a 300x100 banner a visible 200x50 region gives
                            // 10000/30000 ≈ 0.33 and passes both tests. A 300x20 region meets the
                            // 0.2 ratio but fails the 50 px minimum.
                            boolean isExposedMax = 1f * visibleWidth * visibleHeight / (bannerHeight * bannerWidth) >= 0.2f;
                            if (isExposedMin && isExposedMax) {
                                isTouTiaoCallbacked = true;
                                visibleListener.onTouTiaoExposed();
                            }
                        }

                        // Fires on the first visible tick for any dsp name, as long as an exposure
                        // listener is set.
                        if (!isOnePixlCallbacked) {
                            isOnePixlCallbacked = true;
                            visibleListener.onOnePixlExposed();
                        }
                    }
                } else {
                    // The reset makes the GDT image rule require unbroken visibility.
                    curVisibleTime = 0;
                }

                // The loop keeps itself alive only while attached.
                if (isAttachedToWindow) {
                    monitorHandler.sendEmptyMessageDelayed(monitorMsg, MIN_INTERVAL_MILLIS);
                }
            }
        }
    };

    /**
     * Identifies this view's tick messages. It is set during construction, before any attach posts
     * it.
     */
    private int monitorMsg = hashCode();


    public void setOnExposedListener(OnDspExposedListener listener) {
        this.visibleListener = listener;
    }

    public void setOnDspClickListener(OnDspClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDspDrawListener(OnDspDrawListener listener) {
        this.drawListener = listener;
    }

    /**
     * The GDT video exposure waits on this flag; the next tick reads its new value.
     */
    public void isVideoReady(boolean isVideoReady) {
        this.isVideoReady = isVideoReady;
    }

    public void isVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
