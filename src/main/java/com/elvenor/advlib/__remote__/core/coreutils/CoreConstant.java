package com.elvenor.advlib.__remote__.core.coreutils;

import com.elvenor.advlib.__remote__.framework.imageloader.RenderImageBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreConstant {
    /**
     * The SDK's server (ads, votes, tasks). A host or test may point it elsewhere.
     */
    public static String HOST_SERVER = "http://api.adsdk.example/";

    /**
     * Pending render reports, keyed by image url; ImageLoader2 reports and removes each.
     */
    public static final Map<String, RenderImageBean> renderView = new ConcurrentHashMap<>();

    public static boolean UNSTABLE_VERSION = false;
}
