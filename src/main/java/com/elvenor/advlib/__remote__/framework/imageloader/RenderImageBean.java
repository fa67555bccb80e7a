package com.elvenor.advlib.__remote__.framework.imageloader;

/**
 * When an ad's image view was rendered, for the RENDER_VIEW report sent once the image loads.
 */
public class RenderImageBean {
    private final long renderViewTime;
    private final String adslotId;
    private final String searchId;
    private final String ideaId;

    public RenderImageBean(long renderViewTime, String adslotId, String searchId, String ideaId) {
        this.renderViewTime = renderViewTime;
        this.adslotId = adslotId;
        this.searchId = searchId;
        this.ideaId = ideaId;
    }

    public long getRenderViewTime() {
        return renderViewTime;
    }

    public String getAdslotId() {
        return adslotId;
    }

    public String getSearchId() {
        return searchId;
    }

    public String getIdeaId() {
        return ideaId;
    }
}
