package com.elvenor.advlib.__remote__.utils.network;

/**
 * Told of an HTTP job: before it is sent, and its result (state 1 is success) with the body.
 */
public interface HttpCallbackListener {
    boolean onPreRequest(HttpJobMsg message);

    void onResult(HttpJobMsg message, int state, String data);
}
