package com.elvenor.advlib.__remote__.framework.report;

import android.util.Log;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;

import java.util.HashMap;
import java.util.Map;

/**
 * Performance reports: each is logged and sent to the SDK server's report/TYPE path, with its
 * value and info as parameters.
 */
public class BlockReportUtil {
    public static final String RENDER_VIEW = "render_view";

    public static void randomReportInfo(String type, long value, Map<String, String> info) {
        Log.i("BlockReportUtil", type + " " + value + " " + info);
        Map<String, String> params = info == null ? new HashMap<String, String>() : new HashMap<>(info);
        params.put("value", String.valueOf(value));
        HttpLite.get().doGet(CoreConstant.HOST_SERVER + "report/" + type, params, null);
    }
}
