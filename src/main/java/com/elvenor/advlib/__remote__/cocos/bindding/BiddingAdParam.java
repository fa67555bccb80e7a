/*
 * Gson target for the JSON sent with a show request: a type string, layout hints, request
 * settings, a game id and extras. The banner and feed ads read width and scale to size the ad and
 * marginTop to place it. They read slotId, adType and gdtAppId to build the request, and copy the
 * extras label into the request bundle.
 */
package com.elvenor.advlib.__remote__.cocos.bindding;

public class BiddingAdParam {

    private String type ;

    private AdContentParams adContent;

    /**
     * Must be present: loadAd reads it without a null check.
     */
    private AdRequestParams adRequestMustParam;

    private String appGameId;

    private ExtraBundle extraBundle;

    public String getAppGameId() {
        return appGameId;
    }

    public void setAppGameId(String appGameId) {
        this.appGameId = appGameId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AdContentParams getAdContent() {
        return adContent;
    }

    public void setAdContent(AdContentParams adContent) {
        this.adContent = adContent;
    }

    public AdRequestParams getAdRequestMustParam() {
        return adRequestMustParam;
    }

    public void setAdRequestMustParam(AdRequestParams adRequestMustParam) {
        this.adRequestMustParam = adRequestMustParam;
    }

    public ExtraBundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(ExtraBundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public static class AdRequestParams{
        private int adType;
        private String gdtAppId;
        private String slotId;
        /**
         * Fraction of the web holder's measured width; 0.9 of 1080 px gives a 972 px ad.
         */
        private float width;
        /**
         * Height-to-width ratio; with a 972 px width, 0.5 gives a 486 px height.
         */
        private float scale;

        public String getSlotId() {
            return slotId;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getGdtAppId() {
            return gdtAppId;
        }

        public void setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }


    }

    public static class AdContentParams{

        /**
         * Fraction of the web holder's measured height used as top padding; 0.1 of 1920 px gives
         * 192 px.
         */
        private float marginTop;

        public float getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(float marginTop) {
            this.marginTop = marginTop;
        }

    }


    /**
     * Holds the label that createExtraBundle copies into the request extras under user_label.
     */
    public static class ExtraBundle{

        /**
         * 需要穿透传递的标签字段
         */
        private String user_label="";

        public void setUser_label(String user_label) {
            this.user_label = user_label;
        }

        public String getUser_label() {
            return user_label;
        }
    }


}
