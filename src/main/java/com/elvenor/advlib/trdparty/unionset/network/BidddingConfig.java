package com.elvenor.advlib.trdparty.unionset.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest config of each slot, filled when the slot's ads arrive. A slot without a config
 * caches nothing.
 */
public class BidddingConfig {
    private static final BidddingConfig sInstance = new BidddingConfig();

    private final Map<String, SlotIDItemConfigEntity> configs = new ConcurrentHashMap<>();

    public static BidddingConfig getInstance() {
        return sInstance;
    }

    public void put(String slot, SlotIDItemConfigEntity config) {
        configs.put(slot, config);
    }

    public int getCacheSize(String slot) {
        SlotIDItemConfigEntity config = configs.get(slot);
        return config == null ? 0 : config.getCacheSize();
    }

    public int getCacheThreshold(String slot) {
        SlotIDItemConfigEntity config = configs.get(slot);
        return config == null ? 0 : config.getCacheThreshold();
    }
}
