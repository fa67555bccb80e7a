package com.norvarel.bridge.function.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the host app's web view: a FrameLayout holder of a fixed size, set as the
 * activity's content and laid out at once, that records each event sent to the page.
 */
public class StandInBiddingAdWebView implements IBiddingAdWebView {
    /**
     * Each callHandler call, in order: the method and its one payload.
     */
    public final List<String> methods = new ArrayList<>();
    public final List<String> payloads = new ArrayList<>();
    private final FrameLayout holder;

    public StandInBiddingAdWebView(Activity activity, int width, int height) {
        holder = new FrameLayout(activity);
        activity.setContentView(holder, new ViewGroup.LayoutParams(width, height));
        holder.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        holder.layout(0, 0, width, height);
    }

    @Override
    public ViewGroup getWebHolder() {
        return holder;
    }

    @Override
    public Context getContext() {
        return holder.getContext();
    }

    @Override
    public void callHandler(String method, Object[] args) {
        methods.add(method);
        payloads.add(String.valueOf(args[0]));
    }
}
