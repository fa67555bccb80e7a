/*
 * Mutable holder for one third-party ad result: the SDK object, its slot config, its price and
 * rank, its response and search ids, its creation time and flags. Convertors read the ad object
 * and search id from it.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import android.support.annotation.NonNull;

public class AdInfoEntity {
    /**
     * 第三方sdk对象
     */
    private Object adModel;
    /**
     * Supplies the discount and floor prices that ComparatorAdapter applies.
     */
    private SlotIDItemConfigEntity itemConfigEntity;
    /**
     * 第三方多价排名
     */
    private int rankAdCount;
    /**
     * 第三方响应id
     */
    private String responseID;
    /**
     * 第三方实际价格
     */
    private int ecpm;
    /**
     * 该adModel创建时间
     */
    private long createTime;
    /**
     * 该adModel searchId
     */
    private String searchid;
    /**
     * 过滤sdk
     */
    private boolean isFilterSDK;

    /**
     * 是否进入缓存流程
     */
    private boolean isCacheEnable;

    public Object getAdModel() {
        return adModel;
    }

    public void setAdModel(Object adModel) {
        this.adModel = adModel;
    }

    @NonNull
    public SlotIDItemConfigEntity getItemConfigEntity() {
        return itemConfigEntity;
    }

    public void setItemConfigEntity(SlotIDItemConfigEntity itemConfigEntity) {
        this.itemConfigEntity = itemConfigEntity;
    }

    public int getRankAdCount() {
        return rankAdCount;
    }

    public void setRankAdCount(int rankAdCount) {
        this.rankAdCount = rankAdCount;
    }

    public String getResponseID() {
        return responseID;
    }

    public void setResponseID(String responseID) {
        this.responseID = responseID;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSearchid() {
        return searchid;
    }

    public void setSearchid(String searchid) {
        this.searchid = searchid;
    }

    /**
     * Both flags default to false until they are set.
     */
    public boolean isFilterSDK() {
        return isFilterSDK;
    }

    public void setFilterSDK(boolean filterSDK) {
        isFilterSDK = filterSDK;
    }

    public boolean isCacheEnable() {
        return isCacheEnable;
    }

    public void setCacheEnable(boolean cacheEnable) {
        isCacheEnable = cacheEnable;
    }
}
