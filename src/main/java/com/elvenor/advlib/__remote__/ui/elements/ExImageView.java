package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that plays a GIF, given as a Movie, over its whole area in place of its image:
 * from its first frame when auto-play is on (else it stays on the first frame), once or over and
 * over as repeat says.
 */
public class ExImageView extends ImageView {
    private Movie mMovie;
    private boolean mAutoPlay = true;
    private boolean mRepeat = true;
    private long mStart;

    public ExImageView(Context context) {
        super(context);
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playSetting(boolean autoPlay, boolean repeat) {
        this.mAutoPlay = autoPlay;
        this.mRepeat = repeat;
    }

    public void loadGif(Movie movie) {
        this.mMovie = movie;
        this.mStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        int duration = Math.max(mMovie.duration(), 1);
        long elapsed = mAutoPlay ? now - mStart : 0;
        mMovie.setTime((int) (mRepeat ? elapsed % duration : Math.min(elapsed, duration)));
        canvas.save();
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (mAutoPlay && (mRepeat || elapsed < duration)) {
            invalidate();
        }
    }
}
