/*
 * Static helpers that pick a price comparator for an SDK ad object and apply a slot's config to
 * prices, by discounting them or checking them against floor prices.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTPriceComparator;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoPriceComparator;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.ArrayList;

public class ComparatorAdapter {

    /**
     * 获取当前的IPriceComparator
     */
    public static IPriceComparator getCurPriceComparator(Object adModel) {
        // Checks run in the order TOUTIAO, CPC, GDT, so the first match wins; a null or
        // unrecognised ad gives null.
        IPriceComparator comparator = null;
        if (adModel != null) {
            if (TouTiaoAdConvertor.canHandleAd(adModel)) {
                comparator = new TouTiaoPriceComparator(adModel);
            } else if (CpcAdConvertor.canHandleAd(adModel)) {
                if (adModel instanceof AdsObject) {
                    comparator = new CpcPriceComparator((AdsObject) adModel);
                } else {
                    // Any CPC ad that is not a single AdsObject is cast to a list and priced by
                    // its first element, so an empty list throws IndexOutOfBoundsException.
                    comparator = new CpcPriceComparator(((ArrayList<AdsObject>) adModel).get(0));
                }
            } else if (GDTAdConvertor.canHandleAd(adModel)) {
                comparator = new GDTPriceComparator(adModel);
            }
        }
        return comparator;
    }

    // 按配置折扣计算排序价格
    public static int getSortPrice(int price, SlotIDItemConfigEntity itemConfigEntity) {
        int sortPrice = price;
        if (itemConfigEntity != null) {
            // Discount is a percentage and integer division truncates: price 155 with discount 80
            // gives 12400/100 = 124. With a null config the price is returned unchanged.
            sortPrice = price * itemConfigEntity.getDiscount() / 100;
        }
        return sortPrice;
    }

    public static boolean isLowerThanLimitPrice(int price, SlotIDItemConfigEntity itemConfigEntity) {
        boolean isLower = false;
        if (itemConfigEntity != null) {
             // The comparison is strict, so a price equal to the limit is not lower; with a null
             // config nothing counts as lower.
             isLower = price < itemConfigEntity.getLimitPrice();
        }
        return isLower;
    }

    public static boolean isLowerThanLimitPrice4Dsp(int price, SlotIDItemConfigEntity itemConfigEntity) {
        boolean isLower = false;
        if (itemConfigEntity != null) {
            // Same rule as above, but compared against the config's coin floor CPM.
            isLower = price < itemConfigEntity.getCoinFloorCpm();
        }
        return isLower;
    }
}
