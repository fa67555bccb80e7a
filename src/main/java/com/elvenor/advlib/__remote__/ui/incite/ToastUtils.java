/*
 * Wraps Toast so a caller shows short text with one static call.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.Toast;

/**
 * Short text toasts.
 */
public class ToastUtils {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
