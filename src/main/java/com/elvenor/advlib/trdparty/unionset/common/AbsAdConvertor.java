/*
 * Base class for converting one ad: the constructor copies the SDK ad object and its search id out
 * of an AdInfoEntity. Subclasses can add page position data from an optional ICliBundle to their
 * extra maps.
 */
package com.elvenor.advlib.trdparty.unionset.common;

import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;

import java.util.Map;

/**
 * @Purpose: 单个广告的转换基类
 */

public abstract class AbsAdConvertor implements IAdConvertor {
    protected AdInfoEntity observerEntity;
    protected Object adModel;
    protected String searchId;
    protected AdRequestParam adRequestParam;
    protected ICliBundle iCliBundle;

    /**
     * observerEntity must not be null, since its getters are called straight away.
     */
    public AbsAdConvertor(AdInfoEntity observerEntity, AdRequestParam adRequestParam){
        this.observerEntity = observerEntity;
        // The ad object and search id are copied once here; later setters on the entity do not
        // reach this convertor.
        adModel = observerEntity.getAdModel();
        searchId = observerEntity.getSearchid();
        this.adRequestParam = adRequestParam;
    }

    public void setICliBundle(ICliBundle iCliBundle) {
        this.iCliBundle = iCliBundle;
    }

    public ICliBundle getICliBundle() {
        return iCliBundle;
    }


    /**
     * Does nothing until setICliBundle has been called. Missing page or index keys are written as
     * "-1", and a missing orientation is stored as null.
     */
    protected void appendCurPageInfo(Map<String, String> extraMap) {
        if (iCliBundle != null) {
            LogMan.d("AdCacheManager", "page:" + iCliBundle.tbundle.getInt("current_page", -1)
                    + " index:" + iCliBundle.tbundle.getInt("current_index", -1)
                    + " orientation:" + iCliBundle.tbundle.getString("orientation"));
            extraMap.put("opt_current_page", String.valueOf(iCliBundle.tbundle.getInt("current_page", -1)));
            extraMap.put("opt_current_index", String.valueOf(iCliBundle.tbundle.getInt("current_index", -1)));
            extraMap.put("opt_orientation", iCliBundle.tbundle.getString("orientation"));
        }
    }

}
