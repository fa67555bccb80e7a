/*
 * Writes debug lines to Android's log, printing a null message as "null".
 */
package com.elvenor.advlib.__remote__.utils;

import android.util.Log;

public class LogMan {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
