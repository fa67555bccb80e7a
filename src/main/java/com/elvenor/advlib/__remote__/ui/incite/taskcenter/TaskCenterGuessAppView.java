/*
 * Builds its view through getView. That method resets the shared leftTask set from the saved
 * votes, adds one item per ad and hands the column to the listener. While the column is attached,
 * this object observes the process-wide EventBus, and update removes each voted package from
 * leftTask. Because leftTask is static, every instance writes to the same set.
 */
package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.core.ICliBundle;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The guess-app task: a column of GuessAppItemViews, one per listed app. leftTask holds the
 * listed packages not yet voted on; event 37 (a vote) drops its package while the view is
 * attached.
 */
public class TaskCenterGuessAppView extends AggregateView implements Observer {
    public static Set<String> leftTask = new HashSet<>();

    private final List<AdsObject> mAdsObjects;

    public TaskCenterGuessAppView(Context context, List<ICliBundle> bundleList, String adslotStyle, List<AdsObject> adsObjects) {
        super(context, bundleList, adslotStyle);
        mAdsObjects = adsObjects;
    }

    @Override
    public void getView(Paser.OnViewListener listener) {
        // When this is null, every listed package counts as left.
        Set<String> voted = UniBundle.getStrings("sp_voted_apps");
        leftTask.clear();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (AdsObject adsObject : mAdsObjects) {
            if (voted == null || !voted.contains(adsObject.getPackageName())) {
                leftTask.add(adsObject.getPackageName());
            }
            // Every ad gets an item whether it was voted on or not; an item whose view is null is
            // skipped.
            View item = new GuessAppItemView(mContext, adsObject).getView();
            if (item != null) {
                layout.addView(item);
            }
        }
        // Registering on attach and unregistering on detach keeps the bus from holding this view
        // while it is off screen.
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.get().register(TaskCenterGuessAppView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.get().unRegister(TaskCenterGuessAppView.this);
            }
        });
        listener.onView(layout);
    }

    @Override
    public void update(Observable o, Object arg) {
        EventMsg msg = (EventMsg) arg;
        // Other events, such as 23 for an install, leave the set unchanged.
        if (msg.what == 37) {
            leftTask.remove(msg.obj);
        }
    }
}
