/*
 * Holds one slot's pending ad requests as a FIFO queue, plus an in-flight flag and the most
 * recently accepted request, which AdCacheManager replays for preloading. It has no locking of its
 * own; AdCacheManager reaches it under its requestParamsMap lock.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import com.elvenor.advlib.core.AdRequestParam;

import java.util.ArrayDeque;

public class AdCacheRequestEntity {
    private boolean isPosting;
    private ArrayDeque<AdRequestParam> requestParamDeque = new ArrayDeque<>();
    private AdRequestParam lastAdRequestParam;

    public boolean isPosting() {
        return isPosting;
    }

    public void setPosting(boolean posting) {
        isPosting = posting;
    }

    public AdRequestParam getLastAdRequestParam() {
        return lastAdRequestParam;
    }

    public void setLastAdRequestParam(AdRequestParam lastAdRequestParam) {
        this.lastAdRequestParam = lastAdRequestParam;
    }

    public AdRequestParam poll() {
        return requestParamDeque.poll();
    }

    public void add(AdRequestParam adRequestParam) {
        // Null and equal duplicate requests are ignored, and lastAdRequestParam moves only when a
        // request is actually queued.
        if (adRequestParam != null && !requestParamDeque.contains(adRequestParam)) {
            requestParamDeque.add(adRequestParam);
            lastAdRequestParam = adRequestParam;
        }
    }
}
