/*
 * Lazily builds one process-wide factory whose constructor sets up shared SDK state: the context
 * that ICliUtils.ContextUtil hands to other helpers, the ad cache's timer, and a package receiver
 * that feeds EventBus. Callers then get native multi-ad requests from it, and each request passes
 * its parameters straight to MultiNetUtils.
 */
package com.elvenor.advlib.__remote__.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.elvenor.advlib.trdparty.unionset.adcache.AdCacheManager;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;

/**
 * Entry of the SDK. The first obtainInstance records the application context, starts the ad
 * cache's heartbeat and starts listening for installed apps, which it posts as event 23 with the
 * package name.
 */
public class ICliFactory {
    /**
     * Milliseconds between two heartbeats of the ad cache.
     */
    public static final long AD_CACHE_INTERVAL_TIME = 30 * 1000L;

    /**
     * Volatile, so the double-checked locking in obtainInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ICliFactory sInstance;

    private ICliFactory(Context appContext) {
        // Set before anything else, since the helpers started next may read the context through
        // ContextUtil.
        ICliUtils.ContextUtil.setAppContext(appContext);
        AdCacheManager.getInstance().startIntervalTime(AD_CACHE_INTERVAL_TIME);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: data URI, and a filter with no data scheme
        // would match none of them.
        filter.addDataScheme("package");
        // No reference to the receiver is kept, so it stays registered on the application context
        // for the life of the process.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() != null) {
                    // For a data URI such as package:com.example.app, getSchemeSpecificPart gives
                    // com.example.app.
                    EventBus.get().postEvent(new EventMsg(23, intent.getData().getSchemeSpecificPart()));
                }
            }
        }, filter);
    }

    public static ICliFactory obtainInstance(Context context) {
        if (sInstance == null) {
            synchronized (ICliFactory.class) {
                if (sInstance == null) {
                    // Only the application context is held, so an Activity passed here is not
                    // kept, and the context argument of later calls is ignored.
                    sInstance = new ICliFactory(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return new IMultiAdRequest() {
            @Override
            public void invokeADV(AdRequestParam adRequestParam) {
                // Each returned request holds no state of its own and always passes false as the
                // second argument.
                MultiNetUtils.invokeADV(adRequestParam, false);
            }
        };
    }
}
