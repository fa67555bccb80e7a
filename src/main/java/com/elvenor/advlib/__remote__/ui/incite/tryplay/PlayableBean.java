package com.elvenor.advlib.__remote__.ui.incite.tryplay;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * The playable (try-to-play) part of an ad's JSON, key "playable": {"config_content": {...}}.
 */
public class PlayableBean {
    public ConfigContent config_content;

    public static class ConfigContent {
        /**
         * Non-zero turns the progress text of the playable game view.
         */
        public int rotation_angle;
    }

    /**
     * The ad's playable config, or null when the ad has none.
     */
    public static ConfigContent getConfigContent(AdsObject adsObject) {
        if (adsObject == null || adsObject.playable == null) {
            return null;
        }
        return adsObject.playable.config_content;
    }
}
