package com.elvenor.advlib.trdparty.unionset.common;

/**
 * Reads the bid price of one ad model, and whether the model vetoes the price ranking.
 */
public interface IPriceComparator {
    boolean isFilterSDK();

    int getPrice();
}
