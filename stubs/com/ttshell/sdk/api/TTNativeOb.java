package com.ttshell.sdk.api;

import java.util.Map;

/**
 * STAND-IN for a third-party ad SDK's ad model: only the extra info that carries its price.
 */
public interface TTNativeOb {
    Map<String, Object> getMediaExtraInfo();
}
