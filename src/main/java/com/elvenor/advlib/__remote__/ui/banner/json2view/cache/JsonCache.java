package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.util.Pair;

/**
 * SKELETON: the download-page work fills it.
 */
public class JsonCache {
    public static String hasLocalJson(String name, int version) {
        return null;
    }

    public static Pair<String, Boolean> hasLocalJsonWithRecode(String name, int version, String fallback) {
        return new Pair<>(null, false);
    }
}
