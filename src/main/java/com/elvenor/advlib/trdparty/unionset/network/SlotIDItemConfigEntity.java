package com.elvenor.advlib.trdparty.unionset.network;

/**
 * Gson bean of one slot's config, sent by the ad server with the slot's ads.
 */
public class SlotIDItemConfigEntity {
    private String slotid;
    /**
     * Floor of the sort price; cheaper ads are not cached.
     */
    private int limit_price;
    /**
     * How long a cached ad lives, in milliseconds.
     */
    private long cache_timeout;
    /**
     * Percent of the bid price used for sorting.
     */
    private int discount;
    private int coin_floor_cpm;
    private int cache_size;
    private int cache_threshold;

    public String getSlotid() {
        return slotid;
    }

    public int getLimitPrice() {
        return limit_price;
    }

    public long getCacheTimeout() {
        return cache_timeout;
    }

    public int getDiscount() {
        return discount;
    }

    public int getCoinFloorCpm() {
        return coin_floor_cpm;
    }

    public int getCacheSize() {
        return cache_size;
    }

    public int getCacheThreshold() {
        return cache_threshold;
    }
}
