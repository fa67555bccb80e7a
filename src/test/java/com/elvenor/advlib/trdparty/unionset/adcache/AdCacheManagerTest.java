package com.elvenor.advlib.trdparty.unionset.adcache;

import android.os.Looper;

import com.elvenor.advlib.Await;
import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.standin.StandInServer;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final String CONFIG = "{\"limit_price\":20,\"cache_timeout\":1000,\"discount\":100,\"cache_size\":3,\"cache_threshold\":2}";
    private static StandInServer server;
    private final AdCacheManager cache = AdCacheManager.getInstance();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.putSlot("cache-queue", CONFIG, "{\"search_id\":\"q\",\"price\":50,\"native_material\":{}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AdInfoEntity item(String slot, int ecpm, boolean veto, long age) {
        SlotIDItemConfigEntity config = new Gson().fromJson(CONFIG, SlotIDItemConfigEntity.class);
        BidddingConfig.getInstance().put(slot, config);
        AdInfoEntity entity = new AdInfoEntity();
        entity.setAdModel(new AdsObject());
        entity.setItemConfigEntity(config);
        entity.setEcpm(ecpm);
        entity.setFilterSDK(veto);
        entity.setCreateTime(System.currentTimeMillis() - age);
        return entity;
    }

    private AdRequestParam param(final String name, String slot) {
        return new AdRequestParam.Builder().adslotID(slot).adLoadListener(new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject adObject) {
                events.add(name + " loaded");
            }

            @Override
            public void onAdFailed(String reason) {
                events.add(name + " failed: " + reason);
            }
        }).build();
    }

    @Test
    public void ordersVetoFirstThenByEcpmDropsUnderFloorAndTrims() {
        AdInfoEntity p30 = item("cache-order", 30, false, 0), vetoA = item("cache-order", 0, true, 0);
        AdInfoEntity p50 = item("cache-order", 50, false, 0), p40 = item("cache-order", 40, false, 0);
        cache.enqueue("cache-order", Arrays.asList(p30, item("cache-order", 10, false, 0), vetoA, p50, p40));
        AdInfoEntity vetoB = item("cache-order", 0, true, 0);
        cache.enqueue("cache-order", Arrays.asList(vetoB, item("cache-order", 45, false, 0)));
        for (AdInfoEntity expected : new AdInfoEntity[]{vetoB, vetoA, p50}) {
            assertSame(expected, cache.poll("cache-order"));
        }
        assertNull(cache.poll("cache-order"));
    }

    @Test
    public void sendsOneRequestPerSlotAtATimeAndPreloadsBelowThreshold() {
        CoreConstant.HOST_SERVER = server.baseUrl();
        ICliFactory.obtainInstance(RuntimeEnvironment.getApplication());
        AdRequestParam p1 = param("p1", "cache-queue"), p2 = param("p2", "cache-queue");
        assertSame(p1, cache.postRequestCacheQueueThenBack(p1));
        assertNull(cache.postRequestCacheQueueThenBack(p2));
        assertNull(cache.postRequestCacheQueueThenBack(p2));
        MultiNetUtils.invokeADV(p1, true);
        // p1's poll sends p2; p2's poll finds nothing queued and preloads once, without showing.
        Await.until("three requests", () -> server.count("/ad") == 3 && events.size() == 2);
        assertEquals(Arrays.asList("p1 loaded", "p2 loaded"), events);
        Await.until("preloaded ad", () -> cache.poll("cache-queue") != null);

        AdRequestParam f1 = param("f1", "cache-none"), f2 = param("f2", "cache-none");
        MultiNetUtils.invokeADV(f1, false);
        MultiNetUtils.invokeADV(f2, false);
        Await.until("both failed", () -> events.size() == 4);
        assertEquals(Arrays.asList("f1 failed: unknown slot cache-none", "f2 failed: unknown slot cache-none"), events.subList(2, 4));
        AdRequestParam f3 = param("f3", "cache-none");
        assertSame(f3, cache.postRequestCacheQueueThenBack(f3));
    }

    @Test
    public void factoryStartsTheHeartbeatThatDropsItemsPastTheCacheTimeout() {
        // Robolectric keeps statics but empties the main looper between tests.
        ReflectionHelpers.setStaticField(ICliFactory.class, "sInstance", null);
        ICliFactory.obtainInstance(RuntimeEnvironment.getApplication());
        AdInfoEntity fresh = item("cache-beat", 40, false, 0);
        cache.enqueue("cache-beat", Arrays.asList(item("cache-beat", 50, false, 5000), fresh));
        cache.scheduleNextRequestDone("cache-beat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ICliFactory.AD_CACHE_INTERVAL_TIME));
        assertSame(fresh, cache.poll("cache-beat"));
        assertNull(cache.poll("cache-beat"));
    }
}
