package com.elvenor.advlib.__remote__.utils.bugman;

import android.util.Log;

/**
 * Exception reporting. No crash server is reachable from this library, so reports are logged.
 */
public class BugMan {
    public static void asyncReportException(Object who, String tag, Exception e) {
        asyncReportException(who, tag, String.valueOf(e), e);
    }

    public static void asyncReportException(Object who, String tag, String message, Exception e) {
        Log.w("BugMan", tag + " from " + who + ": " + message, e);
    }
}
