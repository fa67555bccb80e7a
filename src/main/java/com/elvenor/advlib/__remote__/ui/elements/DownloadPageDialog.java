package com.elvenor.advlib.__remote__.ui.elements;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Random;
import java.util.Set;

/**
 * A full-screen dialog whose board (pBoard) slides up from the bottom on show and slides down
 * before the dialog is dismissed. Subclasses build the content in initView.
 */
public abstract class DownloadPageDialog extends Dialog {
    private static final String[] TAGS = {"官方", "安全", "免费", "热门", "无广告", "人工复检"};
    private static final long SLIDE_MS = 300;
    protected RelativeLayout pBoard;
    protected int pBoardHeight;

    public DownloadPageDialog(Context context, AdsObject adsObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DownloadPageLayout layout = new DownloadPageLayout(context);
        setContentView(layout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView(context, adsObject, layout);
    }

    protected abstract void initView(Context context, AdsObject adsObject, DownloadPageLayout parentLayout);

    protected abstract View getAppTag(Context context);

    /**
     * Adds three tags drawn at random; a tag drawn twice is kept once.
     */
    protected void getRandomTag(Set<String> tags) {
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            tags.add(TAGS[random.nextInt(TAGS.length)]);
        }
    }

    /**
     * Shows the dialog and, once the board is laid out, slides it in from below.
     */
    @Override
    public void show() {
        super.show();
        if (pBoard != null) {
            pBoard.post(new Runnable() {
                @Override
                public void run() {
                    pBoardHeight = pBoard.getHeight();
                    pBoard.setTranslationY(pBoardHeight);
                    pBoard.animate().translationY(0).setDuration(SLIDE_MS).start();
                }
            });
        }
    }

    /**
     * Slides the board out, then dismisses the dialog.
     */
    protected void hideBoard() {
        if (pBoard == null) {
            dismiss();
            return;
        }
        pBoard.animate().translationY(pBoardHeight).setDuration(SLIDE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }).start();
    }
}
