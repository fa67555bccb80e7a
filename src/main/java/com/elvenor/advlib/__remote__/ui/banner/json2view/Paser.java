/*
 * Walks the JSON tree depth first: it creates each view, applies its attributes, then builds and
 * adds its children in array order. Views that have an id go into a map for getViewById. The map
 * is never cleared, so ids from earlier calls stay in it, and a repeated id replaces the earlier
 * view. A JSONException anywhere is reported to BugMan and gives null, with no partial tree
 * returned.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.view.overrideview.VoteResultView;
import com.elvenor.advlib.__remote__.ui.elements.CustomProgressBar;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds Android views from a JSON layout for one ad: one object per view with "type", "id",
 * "click" (a key of the listener map), "width"/"height" ("match", "wrap" or dp), "orientation",
 * "text", "textSize" (sp), "textColor", "background", "visibility" and "children". The download
 * bars and progress bars it makes are bound to the ad, and the ad records this parser.
 */
public class Paser {
    private final Context mContext;
    private final AdsObject mAdsObject;
    /**
     * May be null, in which case every "click" attribute is ignored; a click key that is missing
     * from the map sets a null listener.
     */
    private final Map<String, View.OnClickListener> mListeners;
    private final Map<String, View> mViews = new HashMap<>();

    public Paser(Context context, AdsObject adsObject, Map<String, View.OnClickListener> listeners) {
        mContext = context;
        mAdsObject = adsObject;
        mListeners = listeners;
    }

    /**
     * The root view of the layout, or null when the JSON is malformed or names an unknown type.
     */
    public View json2view(String json) {
        try {
            View view = build(new JSONObject(json));
            // Runs only after the whole tree has been built, so a failed parse leaves the ad's
            // parser as it was.
            mAdsObject.setParser(this);
            return view;
        } catch (JSONException e) {
            BugMan.asyncReportException(this, "json2view", e);
            return null;
        }
    }

    /**
     * Only the pair's string is used; its Boolean has no effect here.
     */
    public View json2vieWithRecode(Pair<String, Boolean> pair) {
        return json2view(pair.first);
    }

    public View getViewById(String id) {
        return mViews.get(id);
    }

    private View build(JSONObject node) throws JSONException {
        // "type" is required, because getString throws JSONException when the key is missing.
        View view = create(node.getString("type"));
        if (node.has("id")) {
            mViews.put(node.getString("id"), view);
        }
        if (node.has("click") && mListeners != null) {
            view.setOnClickListener(mListeners.get(node.getString("click")));
        }
        // The params are generic, and a parent that needs its own kind converts them when the view
        // is added, keeping this width and height.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size(node.optString("width", "wrap")),
                size(node.optString("height", "wrap"))));
        if (node.has("background")) {
            view.setBackgroundColor(Color.parseColor(node.getString("background")));
        }
        String visibility = node.optString("visibility", "visible");
        // Any other value, including a misspelling, makes the view visible.
        view.setVisibility("gone".equals(visibility) ? View.GONE
                : "invisible".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(node.optString("text"));
            if (node.has("textSize")) {
                // TextView.setTextSize(float) takes scaled pixels, so the JSON value is in sp.
                textView.setTextSize((float) node.getDouble("textSize"));
            }
            if (node.has("textColor")) {
                textView.setTextColor(Color.parseColor(node.getString("textColor")));
            }
        }
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation("vertical".equals(node.optString("orientation"))
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
        JSONArray children = node.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                ((ViewGroup) view).addView(build(children.getJSONObject(i)));
            }
        }
        return view;
    }

    private View create(String type) throws JSONException {
        switch (type) {
            case "FrameLayout":
                return new FrameLayout(mContext);
            case "LinearLayout":
                return new LinearLayout(mContext);
            case "RelativeLayout":
                return new RelativeLayout(mContext);
            case "TextView":
                return new TextView(mContext);
            case "ImageView":
                return new ImageView(mContext);
            case "View":
                return new View(mContext);
            case "DownloadBar2":
                DownloadBar2 downloadBar2 = new DownloadBar2(mContext);
                downloadBar2.setAdsObject(mAdsObject);
                return downloadBar2;
            case "VoteResultView":
                return new VoteResultView(mContext);
            case "CustomProgressBar":
                CustomProgressBar progressBar = new CustomProgressBar(mContext);
                progressBar.setAdsObject(mAdsObject);
                return progressBar;
            default:
                // One unknown type ends the whole build.
                throw new JSONException("unknown view type " + type);
        }
    }

    /**
     * For "12" at density 2.0, dp2px gives (int)(12 × 2.0 + 0.5) = 24; for "12.3" it gives
     * (int)(25.1) = 25.
     */
    private int size(String value) {
        if ("match".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return ICliUtils.PixelUtils.dp2px(mContext, Float.parseFloat(value));
    }

    public interface OnViewListener {
        void onView(View view);
    }
}
