package com.norvarel.cydarex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * STAND-IN for the host app's jump helper, which the SDK reaches by reflection only: it opens a
 * url in whatever can view it.
 */
public class BaseJumpUtils {
    public static void jumpWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
