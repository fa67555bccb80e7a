/*
 * Holds three integer settings, each tagged with a JBeanAttr naming its JSON field, with defaults
 * 1, 30 and 0.
 */
package com.elvenor.advlib.__remote__.framework.config.stylemap;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

public class AppUsingListConfig extends JSONBeanFrm {
    @JBeanAttr(fieldname = "isOpen")
    public int isOpen = 1;
    @JBeanAttr(fieldname = "sendInterval")
    public int sendInterval = 30;
    @JBeanAttr(fieldname = "trafficThreshold")
    public int trafficThreshold = 0;

    public AppUsingListConfig() {
    }
}
