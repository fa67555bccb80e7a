package com.elvenor.advlib.trdparty.unionset.adapter.gdt;

import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Price of a GDT native ad: its ECPM. GDT ads never veto the ranking.
 */
public class GDTPriceComparator implements IPriceComparator {
    private Object mAdModel;

    public GDTPriceComparator(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        return ((NativeUnifiedADData) mAdModel).getECPM();
    }
}
