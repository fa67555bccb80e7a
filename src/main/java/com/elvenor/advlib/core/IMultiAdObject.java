package com.elvenor.advlib.core;

import android.view.ViewGroup;

/**
 * One loaded ad, ready to be put into a container.
 */
public interface IMultiAdObject {
    void bindView(ViewGroup container, ADEventListener listener);

    interface ADEventListener {
        void onAdClick();

        void onADExposed();

        void onAdFailed(String reason);
    }
}
