package com.elvenor.advlib.trdparty.unionset.adapter.jump;

import android.app.Application;
import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps a host-app static jumpWeb(Context, String) reached only through reflection, so this
 * library does not need that class to compile.
 */
public class IJumpAdapter {

    private static final String URL_BASEJUMPUTILS = "com.norvarel.cydarex.BaseJumpUtils";

    private static final String METHOD_JUMPWEB = "jumpWeb";
    private static Method jumpWebM;

    private static volatile Map<String, Boolean> available = new ConcurrentHashMap<String, Boolean>();

    /**
     * The lookup result per class name is cached, including false, so a failed lookup is never
     * retried for the life of the process.
     */
    private static boolean availableForMap(String className) {
        if (!available.containsKey(className)) {
            synchronized (IJumpAdapter.class) {
                if (!available.containsKey(className))
                    available.put(className, available(className));
            }
        }
        return available.get(className).booleanValue();
    }

    /**
     * True only when the app context is an Application and jumpWeb(Context, String) resolves. The
     * resolved Method is also stored in jumpWebM.
     */
    private static boolean available(String className) {
        boolean result = false;
        try {
            if (ICliUtils.ContextUtil.getAppContext() instanceof Application) {
                Class<?> clazz = Class.forName(className);
                if (clazz != null) {
                    jumpWebM = clazz.getMethod(METHOD_JUMPWEB, new Class[]{Context.class, String.class});
                    if (jumpWebM != null)
                        result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean canJump() {
        boolean result = false;
        try {
            // Probe first, so a missing class returns false without touching the cache.
            Class.forName(URL_BASEJUMPUTILS);
        } catch (ClassNotFoundException e) {
            return result;
        }

        if (availableForMap(URL_BASEJUMPUTILS) && jumpWebM != null) {
            result = true;
        }
        return result;
    }

    /**
     * Returns false only when jumping is unavailable. Exceptions from the invoked method are just
     * printed, and the result stays true.
     */
    public static boolean jump(Context context, String url) {
        boolean boo = true;
        if (canJump()) {
            try {
                // The method is static, so the receiver is null.
                jumpWebM.invoke(null, context, url);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            boo = false;
        }
        return boo;
    }
}
