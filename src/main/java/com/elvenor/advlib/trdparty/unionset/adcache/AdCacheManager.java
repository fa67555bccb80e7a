/*
 * Keeps, per unique slot id, a ranked cache of fetched ads and a queue of ad requests. enqueue
 * ranks new ads by ecpm, drops those below the slot's floor price and trims the list to the
 * configured cache size. poll hands out the head ad and, when no queued request is waiting and the
 * cache is below the threshold, replays the slot's last request as a preload.
 * postRequestCacheQueueThenBack and scheduleNextRequestDone allow only one request per slot in
 * flight. A self-rescheduling heartbeat expires stale ads and preloads idle slots.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdCacheManager {

    private static final String TAG = "AdCacheManager";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AdCacheManager instance;

    /**
     * Maps each slot id to its ad list, best first; access is guarded by this map's own monitor.
     */
    private Map<String, List<AdInfoEntity>> cacheMap = new HashMap<>();

    /**
     * Maps each slot id to its pending-request state; access is guarded by this map's own monitor.
     */
    private Map<String, AdCacheRequestEntity> requestParamsMap = new HashMap<>();

    /**
     * A single heartbeat runnable is reused for every round; its intervalTime field carries the
     * period.
     */
    IntervalRunnable intervalRunnable = new IntervalRunnable();

    public static AdCacheManager getInstance() {
        if (null == instance) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    private AdCacheManager() {

    }

    /**
     * Removing the pending callback first keeps at most one heartbeat scheduled, so calling this
     * again replaces the period instead of starting a second loop. Any throwable is printed and
     * swallowed.
     */
    public void startIntervalTime(long intervalTime) {
        try {
            MultiNetUtils.getHandler().removeCallbacks(intervalRunnable);
            intervalRunnable.intervalTime = intervalTime;
            MultiNetUtils.getHandler().postDelayed(intervalRunnable, intervalTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void enqueue(String uniqueSlotid, List<AdInfoEntity> alterAdInfoList) {
        LogMan.d(TAG, "插入物料队列");
        // A null or empty list leaves cacheMap untouched and does not even create the slot's list.
        if (null != alterAdInfoList && !alterAdInfoList.isEmpty()) {
            LogMan.d(TAG, "插入物料队列长度：" + alterAdInfoList.size());
            synchronized (cacheMap) {
                List<AdInfoEntity> queueList;
                if (cacheMap.containsKey(uniqueSlotid)) {
                    queueList = cacheMap.get(uniqueSlotid);
                } else {
                    queueList = new ArrayList<AdInfoEntity>();
                    cacheMap.put(uniqueSlotid, queueList);
                }
                LogMan.d(TAG, "物料队列 原本长度：" + queueList.size());
                LogMan.d(TAG, "物料队列 原本队列cpm排序：" + printQueueInfo(queueList));
                //开始进行排序插入
                for (AdInfoEntity adInfoEntity : alterAdInfoList) {
                    //检测物料是否都OK
                    if (null != adInfoEntity && null != adInfoEntity.getItemConfigEntity()) {
                        // Filter-SDK entries skip both the floor-price check and the ranking. Each
                        // one goes to index 0, so the newest such entry ends up first.
                        if (adInfoEntity.isFilterSDK()) {
                            //adx 触发一票否决权
                            LogMan.d(TAG, "adx 触发一票否决权，不参与竞价直接插入到队列首部");
                            queueList.add(0, adInfoEntity);
                            continue;
                        } else {
                            // Ads under the floor are dropped, but an ad equal to it stays. For
                            // example, ecpm 80 against a limit price of 100 is dropped, while 100
                            // against 100 is kept.
                            if (adInfoEntity.getEcpm() < adInfoEntity.getItemConfigEntity().getLimitPrice()) {
                                LogMan.d(TAG, "底价进行过滤掉，当前ecpm：" + adInfoEntity.getEcpm()
                                        + " 配置底价：" + adInfoEntity.getItemConfigEntity().getLimitPrice());
                                continue;
                            }
                        }

                        if (queueList.isEmpty()) {
                            queueList.add(adInfoEntity);
                            continue;
                        }
                        // The new ad goes before the first non-filter entry whose ecpm it meets or
                        // beats, so a tie lands ahead of the older equal ad. For example, queue
                        // [filter, 50, 30] plus 40 gives [filter, 50, 40, 30], and 20 would be
                        // appended at the end.
                        for (int i = 0; i < queueList.size(); i++) {
                            AdInfoEntity queueObserver = queueList.get(i);
                            int queuePrice = queueObserver.getEcpm();
                            int alterPrice = adInfoEntity.getEcpm();
                            if (alterPrice >= queuePrice && !queueObserver.isFilterSDK()) {
                                queueList.add(i, adInfoEntity);
                                break;
                            } else {
                                if (i == queueList.size() - 1) {
                                    queueList.add(adInfoEntity);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Trims from the tail, where the lowest-ranked entries sit. With 5 entries and a
                // cache size of 3, diffSize is 2 and the last two are removed. The tail is copied
                // into a new list first, so removeAll does not read a view of the list it is
                // changing.
                int maxCacheSize = BidddingConfig.getInstance().getCacheSize(uniqueSlotid);
                int diffSize = queueList.size() - maxCacheSize;
                if (diffSize > 0) {
                    LogMan.d(TAG, "移除 多余的长度：" + diffSize);
                    List<AdInfoEntity> removedMoreList = new ArrayList<>(queueList.subList(queueList.size() - diffSize,
                            queueList.size()));
                    queueList.removeAll(removedMoreList);
                }
                LogMan.d(TAG, "插入物料队列后  队列总长度：" + queueList.size());
                LogMan.d(TAG, "插入物料队列后 队列cpm排序：" + printQueueInfo(queueList));
            }
        }
    }

    private String printQueueInfo(List<AdInfoEntity> queueList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < queueList.size(); i++) {
            builder.append(getAdInfo(queueList.get(i))+"\n");
        }
        return builder.toString();
    }

    /**
     * Builds a log line. When several convertors accept the model the last check wins, so ADX
     * overrides TOUTIAO and GDT, and an unmatched model logs an empty source. The entity's item
     * config must be non-null here.
     */
    private String getAdInfo(AdInfoEntity observerEntity) {
        String dspSrc ="";
        final String dspSlotid = observerEntity.getItemConfigEntity().getSlotid();
        final int ecpm = observerEntity.getEcpm();
        if (GDTAdConvertor.canHandleAd(observerEntity.getAdModel())) {
            /*GDT*/
            dspSrc = "GDT";
        }
        if (TouTiaoAdConvertor.canHandleAd(observerEntity.getAdModel())) {
            /*TOUTIAO*/
            dspSrc = "TOUTIAO";
        }
        if (CpcAdConvertor.canHandleAd(observerEntity.getAdModel())) {
            /*ADX*/
            dspSrc = "ADX";
        }
        return String.format("dspSlotid:%s,dspSrc:%s,ecpm:%d",dspSlotid,dspSrc,ecpm);
    }

    /**
     * Returns null when the slot has no cached ad, and an unknown slot gets an empty list created.
     * Whether or not an ad is returned, it then tries to dispatch the next queued request; the
     * preload check below runs only when none is waiting.
     */
    public AdInfoEntity poll(String uniqueSlotid) {
        AdInfoEntity observerEntity = null;
        synchronized (cacheMap) {
            List<AdInfoEntity> queueList;
            if (cacheMap.containsKey(uniqueSlotid)) {
                queueList = cacheMap.get(uniqueSlotid);
                if (!queueList.isEmpty()) {
                    observerEntity = queueList.remove(0);
                    LogMan.d(TAG, "从物料队列移除一个物料: " + getAdInfo(observerEntity));
                    // The rank count is the queue length before removal; for example, it is 3 when
                    // two ads remain.
                    observerEntity.setRankAdCount(queueList.size() + 1);
                }
            } else {
                queueList = new ArrayList<AdInfoEntity>();
                cacheMap.put(uniqueSlotid, queueList);
            }
            // Nested inside the cacheMap lock so the threshold is compared against the list just
            // polled, while enqueue cannot change it.
            synchronized (requestParamsMap) {
                if (!scheduleNextRequestDone(uniqueSlotid)) {
                    //开始请求 下一个物料
                    AdCacheRequestEntity requestEntity = makesureRequestEntityNotNull(uniqueSlotid);
                    if (requestEntity.getLastAdRequestParam() != null && queueList.size() < BidddingConfig.getInstance().getCacheThreshold(uniqueSlotid)) {
                        //检查物料队列长度后，发现缓存低于阈值，进行预加载
                        LogMan.d(TAG, "检查物料队列长度后，发现缓存低于阈值，进行预加载");
                        //进行下一轮预加载请求 不展示
                        MultiNetUtils.invokeADV(requestEntity.getLastAdRequestParam(), true,false);
                    }
                }
            }
        }
        return observerEntity;
    }

    /**
     * Lazily creates the slot's request state; every caller holds requestParamsMap.
     */
    private AdCacheRequestEntity makesureRequestEntityNotNull(String uniqueSlotid) {
        AdCacheRequestEntity adCacheRequestEntity;
        if (requestParamsMap.containsKey(uniqueSlotid)) {
            adCacheRequestEntity = requestParamsMap.get(uniqueSlotid);
        } else {
            adCacheRequestEntity = new AdCacheRequestEntity();
            requestParamsMap.put(uniqueSlotid, adCacheRequestEntity);
        }
        return adCacheRequestEntity;
    }


    /**
     * Queues the request, ignoring duplicates. If nothing is in flight for the slot, it marks the
     * slot posting and returns the oldest queued request, which may be an earlier one rather than
     * the argument; null tells the caller the request waits its turn. In this class posting is
     * cleared only by scheduleNextRequestDone, so the slot stays blocked until that runs.
     */
    public AdRequestParam postRequestCacheQueueThenBack(AdRequestParam adRequestParam) {
        synchronized (requestParamsMap) {
            AdCacheRequestEntity adCacheRequestEntity = makesureRequestEntityNotNull(adRequestParam.getAdslotID());
            LogMan.d(TAG, "进入请求队列：" + adRequestParam.getAdslotID());
            adCacheRequestEntity.add(adRequestParam);
            if (!adCacheRequestEntity.isPosting()) {
                AdRequestParam param = adCacheRequestEntity.poll();
                if (param != null) {
                    adCacheRequestEntity.setPosting(true);
                    return param;
                }
            }
            return null;
        }
    }

    /**
     * Returns true when a queued request was found and dispatched, with posting kept true. Returns
     * false when the queue was empty; posting is then cleared, so the next
     * postRequestCacheQueueThenBack call goes straight through.
     */
    public boolean scheduleNextRequestDone(String uniqueSlotid) {
        synchronized (requestParamsMap) {
            final AdCacheRequestEntity adCacheRequestEntity = makesureRequestEntityNotNull(uniqueSlotid);
            final AdRequestParam polAdRequestParam = adCacheRequestEntity.poll();
            boolean result = true;
            if (null != polAdRequestParam) {
                LogMan.d(TAG, "执行下一个请求：" + uniqueSlotid);
                adCacheRequestEntity.setPosting(true);
                MultiNetUtils.invokeADV(polAdRequestParam, true);
            } else {
                adCacheRequestEntity.setPosting(false);
                result = false;
            }
            return result;
        }
    }

    /**
     * Only slots that have a request entry are visited, so a slot known only to cacheMap is never
     * expired here.
     */
    class IntervalRunnable implements Runnable {
        public long intervalTime;

        @Override
        public void run() {
            LogMan.d(TAG, "触发心跳 ");
            // cacheMap is taken before requestParamsMap, in the same order as poll, so the two
            // cannot deadlock.
            synchronized (cacheMap) {
                synchronized (requestParamsMap) {
                    for (Map.Entry<String, AdCacheRequestEntity> mapEntry : requestParamsMap.entrySet()) {
                        final String uniqueSlotid = mapEntry.getKey();
                        final AdCacheRequestEntity requestEntity = mapEntry.getValue();
                        List<AdInfoEntity> observerList;
                        // This monitor is already held by the outer block, and Java monitors are
                        // reentrant, so this adds no waiting.
                        synchronized (cacheMap) {
                            if (cacheMap.containsKey(uniqueSlotid)) {
                                observerList = cacheMap.get(uniqueSlotid);
                                LogMan.d(TAG, "触发心跳 检查前物料队列长度：" + observerList.size() + " slotid:" + uniqueSlotid);
                                Iterator<AdInfoEntity> iterable = observerList.iterator();
                                while (iterable.hasNext()) {
                                    AdInfoEntity observerEntity = iterable.next();
                                    SlotIDItemConfigEntity slotidItemConfig = observerEntity.getItemConfigEntity();
                                    // An ad expires once its age in milliseconds exceeds its
                                    // cacheTimeout. For example, an ad created 40000 ms ago with a
                                    // timeout of 30000 is removed. Entries with no item config are
                                    // kept.
                                    if (null != slotidItemConfig && (System.currentTimeMillis() - observerEntity.getCreateTime()) > slotidItemConfig.getCacheTimeout()) {
                                        //超过缓存销毁时长
                                        LogMan.d(TAG, "触发心跳 清理物料：" + getAdInfo(observerEntity));
                                        iterable.remove();
                                    }
                                }
                                LogMan.d(TAG, "触发心跳 检查后物料队列长度：" + observerList.size() + " slotid:" + uniqueSlotid);
                            } else {
                                observerList = new ArrayList<AdInfoEntity>();
                                cacheMap.put(uniqueSlotid, observerList);
                            }
                        }
                        // Unlike in poll, the preload here runs only while no request is in flight
                        // for the slot.
                        if (null != requestEntity && !requestEntity.isPosting()) {
                            if (null != requestEntity.getLastAdRequestParam() && observerList.size() < BidddingConfig.getInstance().getCacheThreshold(uniqueSlotid)) {
                                LogMan.d(TAG, "触发心跳后，发现缓存低于阈值，进行预加载 slotid:" + uniqueSlotid+" 预加载不负责展示");
                                MultiNetUtils.invokeADV(requestEntity.getLastAdRequestParam(), true, false);
                            }
                        }
                    }
                }
            }
            // A period of zero or less stops the heartbeat after this run.
            if (intervalTime > 0) {
                //进行下一轮心跳
                startIntervalTime(intervalTime);
            }
        }
    }

}
