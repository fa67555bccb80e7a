package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComparatorAdapterTest {

    private static AdsObject ad(int price, boolean veto) {
        AdsObject ad = new AdsObject();
        ad.price = price;
        ad.filter_sdk = veto;
        return ad;
    }

    private static int price(Object model) {
        return ComparatorAdapter.getCurPriceComparator(model).getPrice();
    }

    @Test
    public void picksTheComparatorForEachKindOfModel() {
        assertEquals(120, price((TTNativeOb) () -> Collections.singletonMap("price", 120)));
        assertEquals(0, price((TTRewardVideoOb) () -> Collections.singletonMap("price", "120")));
        assertEquals(0, price((TTSplashOb) () -> null));
        assertFalse(ComparatorAdapter.getCurPriceComparator((TTNativeOb) () -> null).isFilterSDK());

        assertEquals(80, price(ad(80, false)));
        assertTrue(ComparatorAdapter.getCurPriceComparator(ad(80, true)).isFilterSDK());
        ArrayList<AdsObject> list = new ArrayList<>();
        list.add(ad(70, false));
        list.add(ad(90, false));
        assertEquals(70, price(list));

        assertEquals(66, price((NativeUnifiedADData) () -> 66));
        assertNull(ComparatorAdapter.getCurPriceComparator("not an ad"));
        assertNull(ComparatorAdapter.getCurPriceComparator(null));
    }

    @Test
    public void appliesDiscountAndFloors() {
        SlotIDItemConfigEntity config = new Gson().fromJson("{\"limit_price\":10,\"discount\":85,\"coin_floor_cpm\":30}", SlotIDItemConfigEntity.class);
        assertEquals(1048, ComparatorAdapter.getSortPrice(1234, config));
        assertEquals(1234, ComparatorAdapter.getSortPrice(1234, null));
        assertTrue(ComparatorAdapter.isLowerThanLimitPrice(9, config));
        assertFalse(ComparatorAdapter.isLowerThanLimitPrice(10, config));
        assertFalse(ComparatorAdapter.isLowerThanLimitPrice(-1, null));
        assertTrue(ComparatorAdapter.isLowerThanLimitPrice4Dsp(29, config));
        assertFalse(ComparatorAdapter.isLowerThanLimitPrice4Dsp(30, config));
        assertFalse(ComparatorAdapter.isLowerThanLimitPrice4Dsp(-1, null));
    }
}
