package com.elvenor.advlib.trdparty.unionset.network;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adcache.AdCacheManager;
import com.elvenor.advlib.trdparty.unionset.common.ComparatorAdapter;
import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for a slot's ads (sending the request's adType, banner size, gdtAppID and
 * user_label), prices and caches them in AdCacheManager, and hands the
 * best cached one to the request's listener (on the main thread). A request that shows holds
 * the slot until it is done; a preload (show false) does not.
 */
public class MultiNetUtils {

    /**
     * Answer of the ad server: code 0 with the slot's config and ads, or another code with a
     * message.
     */
    static class AdResponse {
        int code;
        String message;
        SlotIDItemConfigEntity config;
        List<AdsObject> ads;
    }

    public static Handler getHandler() {
        return HandlerUtil.getMainHandler();
    }

    public static void invokeADV(AdRequestParam adRequestParam, boolean fromQueue) {
        invokeADV(adRequestParam, fromQueue, true);
    }

    /**
     * A call not from the queue waits its turn: when a request for the slot is posting, this one
     * is queued and AdCacheManager sends it later with fromQueue true.
     */
    public static void invokeADV(AdRequestParam adRequestParam, boolean fromQueue, final boolean show) {
        if (!fromQueue) {
            adRequestParam = AdCacheManager.getInstance().postRequestCacheQueueThenBack(adRequestParam);
            if (adRequestParam == null) {
                return;
            }
        }
        final AdRequestParam param = adRequestParam;
        final String slot = param.getAdslotID();
        ICliUtils.MapFactory<String, String> query = new ICliUtils.MapFactory<String, String>().append("slot", slot)
                .append("ad_type", String.valueOf(param.getAdType()))
                .append("width", String.valueOf(param.getBannerWidth()))
                .append("height", String.valueOf(param.getBannerHeight()));
        if (!TextUtils.isEmpty(param.getGdtAppID())) {
            query.append("gdt_app_id", param.getGdtAppID());
        }
        Bundle extra = param.getExtraBundle();
        String userLabel = extra == null ? null : extra.getString("user_label");
        if (userLabel != null) {
            query.append("user_label", userLabel);
        }
        HttpLite.get().doGet(CoreConstant.HOST_SERVER + "ad", query.getMap(),
                new HttpLite.HttpCallback<AdResponse>() {
                    @Override
                    public void onSuccess(AdResponse response) {
                        if (response == null || response.code != 0) {
                            onFail(new Exception(response == null ? "empty answer" : response.message));
                            return;
                        }
                        BidddingConfig.getInstance().put(slot, response.config);
                        List<AdInfoEntity> list = new ArrayList<>();
                        for (AdsObject ad : response.ads) {
                            IPriceComparator comparator = ComparatorAdapter.getCurPriceComparator(ad);
                            AdInfoEntity entity = new AdInfoEntity();
                            entity.setAdModel(ad);
                            entity.setItemConfigEntity(response.config);
                            entity.setEcpm(ComparatorAdapter.getSortPrice(comparator.getPrice(), response.config));
                            entity.setFilterSDK(comparator.isFilterSDK());
                            entity.setCreateTime(System.currentTimeMillis());
                            entity.setSearchid(ad.search_id);
                            list.add(entity);
                        }
                        AdCacheManager.getInstance().enqueue(slot, list);
                        if (show) {
                            // poll also sends the slot's next queued request, or releases the slot.
                            AdInfoEntity head = AdCacheManager.getInstance().poll(slot);
                            if (head != null) {
                                param.getAdLoadListener().onADLoaded(new CpcAdConvertor(head, param));
                            } else {
                                param.getAdLoadListener().onAdFailed("no ad for slot " + slot);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (show) {
                            param.getAdLoadListener().onAdFailed(e.getMessage());
                            AdCacheManager.getInstance().scheduleNextRequestDone(slot);
                        }
                    }
                });
    }
}
