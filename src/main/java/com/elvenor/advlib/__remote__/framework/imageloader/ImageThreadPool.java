package com.elvenor.advlib.__remote__.framework.imageloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that image downloads and disk-cache writes run on.
 */
public class ImageThreadPool {
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService imageExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(3);
        }
        return sExecutor;
    }
}
