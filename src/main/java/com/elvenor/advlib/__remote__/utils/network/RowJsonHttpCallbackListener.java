/*
 * Splits the single-string HTTP result into a four-argument callback, passing a successful
 * non-empty body as json and anything else as plain data, so subclasses implement only the
 * abstract onResult.
 */
package com.elvenor.advlib.__remote__.utils.network;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

public abstract class RowJsonHttpCallbackListener implements HttpCallbackListener {
    @Override
    public boolean onPreRequest(HttpJobMsg message) {
        return false;
    }

    @Override
    public void onResult(HttpJobMsg message, int state, String data) {
        try {
            if (state == 1 && !TextUtils.isEmpty(data)) {
                onResult(message, state, data, null);
            } else {
                onResult(message, state, null, data);
            }
        } catch (Exception e) {
            // If the subclass handler throws, it runs once more as a failure (state 0, null json);
            // an exception from that retry is not caught.
            onResult(message, 0, null, data);


            e.printStackTrace();

            BugMan.asyncReportException(this, "exp_JSONHttpCallbackListener_onResult", String.valueOf(e.getMessage()), e);
        }
    }

    public abstract void onResult(HttpJobMsg message, int state, String json, String data);
}
