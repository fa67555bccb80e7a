package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Small values kept across runs, in the app's SharedPreferences.
 */
public class UniBundle {
    private static final String SP_NAME = "advlib_uni_bundle";

    private static SharedPreferences sp() {
        return ICliUtils.ContextUtil.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key was never set. The set is a copy, free to change.
     */
    public static Set<String> getStrings(String key) {
        Set<String> set = sp().getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public static void putStrings(String key, Set<String> value) {
        sp().edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
