/*
 * Base for bidding ads that builds the extras bundle passed with each ad request.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

import android.os.Bundle;

public abstract class BaseBiddingAd implements IBiddingAd{

    /**
     * Yields an empty bundle when param or its extras are null.
     */
    protected Bundle createExtraBundle(BiddingAdParam param){
        Bundle realBundle = new Bundle();
        if(param!=null){
            BiddingAdParam.ExtraBundle bundle = param.getExtraBundle();
            if(bundle!=null){
                realBundle.putString("user_label",bundle.getUser_label());
            }
        }

        return realBundle;
    }
}
