package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.util.Pair;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The JSON layouts that ship with the library, as json2view/NAME.json resources. One version of
 * each ships, so the version asked for is not checked.
 */
public class JsonCache {
    /**
     * The layout's text, or null when none ships under that name.
     */
    public static String hasLocalJson(String name, int version) {
        InputStream in = JsonCache.class.getClassLoader().getResourceAsStream("json2view/" + name + ".json");
        if (in == null) {
            return null;
        }
        try {
            return ICliUtils.IOUtil.readText(in);
        } catch (IOException e) {
            return null;
        } finally {
            ICliUtils.IOUtil.close(in);
        }
    }

    /**
     * The shipped layout and true, or the fallback text and false when none ships.
     */
    public static Pair<String, Boolean> hasLocalJsonWithRecode(String name, int version, String fallback) {
        String json = hasLocalJson(name, version);
        return json != null ? new Pair<>(json, true) : new Pair<>(fallback, false);
    }
}
