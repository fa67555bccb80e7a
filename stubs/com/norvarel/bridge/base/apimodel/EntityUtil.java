package com.norvarel.bridge.base.apimodel;

/**
 * STAND-IN for the host bridge's answer builder: the plain success answer to a page call.
 */
public class EntityUtil {
    public static String getResp() {
        return "{\"code\":0}";
    }
}
