package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;

/**
 * Price of the SDK's own ad: its price field, and its filter_sdk veto.
 */
public class CpcPriceComparator implements IPriceComparator {
    private AdsObject adsObject;

    public CpcPriceComparator(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    @Override
    public boolean isFilterSDK() {
        return adsObject.filter_sdk;
    }

    @Override
    public int getPrice() {
        return adsObject.price;
    }
}
