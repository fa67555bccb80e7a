package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.Map;

/**
 * Builds Android views from a JSON layout for one ad. SKELETON: the download-page work fills it.
 */
public class Paser {
    public Paser(Context context, AdsObject adsObject, Map<String, View.OnClickListener> listeners) {
    }

    public View json2view(String json) {
        return null;
    }

    public View json2vieWithRecode(Pair<String, Boolean> pair) {
        return null;
    }

    public View getViewById(String id) {
        return null;
    }

    public interface OnViewListener {
        void onView(View view);
    }
}
