package com.elvenor.advlib.__remote__.utils.bugman;

import android.util.Log;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

/**
 * Exception reporting: each report is logged and sent to the SDK server's report/exception path,
 * with its tag, message and source as parameters.
 */
public class BugMan {
    public static void asyncReportException(Object who, String tag, Exception e) {
        asyncReportException(who, tag, String.valueOf(e), e);
    }

    public static void asyncReportException(Object who, String tag, String message, Exception e) {
        Log.w("BugMan", tag + " from " + who + ": " + message, e);
        HttpLite.get().doGet(CoreConstant.HOST_SERVER + "report/exception", new ICliUtils.MapFactory<String, String>()
                .append("tag", tag).append("message", message).append("who", String.valueOf(who)).getMap(), null);
    }
}
