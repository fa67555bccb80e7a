/*
 * Abstract base for aggregate task-center views that only stores the context, the ICliBundle list
 * and the ad slot style string passed to its constructor, for subclasses to use.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;

import com.elvenor.advlib.core.ICliBundle;

import java.util.List;

public abstract class AggregateView implements IAggregateTaskCenterView {

    public Context mContext;
    public List<ICliBundle> mICliBundleList;
    public String mAdslotStyle;

    public AggregateView(Context context, List<ICliBundle> bundleList, String adslotStyle) {
        mContext = context;
        mICliBundleList = bundleList;
        mAdslotStyle = adslotStyle;
    }
}
