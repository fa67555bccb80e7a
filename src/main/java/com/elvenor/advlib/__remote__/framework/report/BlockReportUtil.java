package com.elvenor.advlib.__remote__.framework.report;

import android.util.Log;

import java.util.Map;

/**
 * Sampled performance reports. No report server is reachable from this library, so reports are
 * logged.
 */
public class BlockReportUtil {
    public static final String RENDER_VIEW = "render_view";

    public static void randomReportInfo(String type, long value, Map<String, String> info) {
        Log.i("BlockReportUtil", type + " " + value + " " + info);
    }
}
