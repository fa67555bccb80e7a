package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Tells GDT ad models apart from the others.
 */
public class GDTAdConvertor {

    public static boolean canHandleAd(Object adModel) {
        return adModel instanceof NativeUnifiedADData;
    }
}
