/*
 * Reports a bid price for a native, reward-video or splash ad object of the TouTiao SDK by reading
 * the "price" entry of its media extra info, and it never sets the filter flag.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.elvenor.advlib.trdparty.unionset.common.IPriceComparator;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;

import java.util.Map;

public class TouTiaoPriceComparator implements IPriceComparator {
    private Object mAdModel;

    public TouTiaoPriceComparator(Object object) {
        this.mAdModel = object;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    /**
     * Returns 0 when the model is none of the three ad types, when the reward-video or splash
     * lookup throws, when the map is null, or when price is absent or not an Integer; a Long of
     * 120, for example, gives 0.
     */
    @Override
    public int getPrice() {
        int price = 0;
        Map<String, Object> map = null;
        if (this.mAdModel instanceof TTNativeOb) {
            map = ((TTNativeOb) this.mAdModel).getMediaExtraInfo();
        } else if (this.mAdModel instanceof TTRewardVideoOb) {
            try {
                map = ((TTRewardVideoOb) this.mAdModel).getMediaExtraInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (this.mAdModel instanceof TTSplashOb) {
            try {
                map = ((TTSplashOb) this.mAdModel).getMediaExtraInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (map != null && map.get("price") instanceof Integer) {
            price = (Integer) map.get("price");
        }
        return price;
    }
}
