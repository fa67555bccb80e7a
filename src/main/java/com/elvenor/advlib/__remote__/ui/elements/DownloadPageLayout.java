/*
 * Serves as the root view that DownloadPageDialog sets as its content, and fits a drag-to-dismiss
 * gesture onto whichever board view is passed in.
 */
package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The content of a DownloadPageDialog. Its board follows a downward drag; let go past a third of
 * its height it hides the dialog's board, else it springs back.
 */
public class DownloadPageLayout extends RelativeLayout {
    public DownloadPageLayout(Context context) {
        super(context);
    }

    /**
     * Called with the board and its dialog; the new listener replaces any touch listener already
     * on the board.
     */
    public void initDrag(View board, final DownloadPageDialog dialog) {
        board.setOnTouchListener(new OnTouchListener() {
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger. A drag above the start point is held at 0, so the board never
                        // rises above its place.
                        v.setTranslationY(Math.max(0, event.getRawY() - mDownY));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // With a board 600 px tall, a release past 200 px hides it, while a
                        // release at 150 px springs back.
                        if (v.getTranslationY() > v.getHeight() / 3f) {
                            dialog.hideBoard();
                        } else {
                            v.animate().translationY(0).start();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
}
