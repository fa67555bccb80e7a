/*
 * Opens a web URL through an optional external helper class that is reached only by reflection, so
 * the library works without it. canJump first checks that the class loads, then resolves its
 * jumpWeb(Context, String) method once and caches the verdict per class name. jump then calls that
 * method statically when the check passes. The resolved Method is kept in a shared static field:
 * the lookup fills it and jump reads it.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.jump;

import android.app.Application;
import android.content.Context;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IJumpAdapter {

    private static final String CLASS_BASEJUMPUTILS = "com.norvarel.cydarex.BaseJumpUtils";

    private static final String METHOD_JUMPWEB = "jumpWeb";
    private static Method jumpWebMethod;

    /**
     * Caches each class name's lookup result for the whole process. A false result is cached too,
     * so a failed first lookup, for instance while the app context is not yet an Application, is
     * never retried.
     */
    private static volatile Map<String, Boolean> available = new ConcurrentHashMap<String, Boolean>();

    private static boolean availableForMap(String className) {
        // Double-checked under the class lock so that available(), which also writes
        // jumpWebMethod, runs at most once per class name.
        if (!available.containsKey(className)) {
            synchronized (IJumpAdapter.class) {
                if (!available.containsKey(className))
                    available.put(className, available(className));
            }
        }
        return available.get(className);
    }

    /**
     * True only when the app context is an Application and jumpWeb(Context, String) resolves. The
     * resolved Method is also stored in jumpWebMethod.
     */
    private static boolean available(String className) {
        boolean result = false;
        try {
            if (ICliUtils.ContextUtil.getAppContext() instanceof Application) {
                Class<?> clazz = Class.forName(className);
                if (clazz != null) {
                    jumpWebMethod = clazz.getMethod(METHOD_JUMPWEB, Context.class, String.class);
                    if (jumpWebMethod != null)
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
        // A class that cannot be loaded returns false here without touching the cache.
        try {
            Class.forName(CLASS_BASEJUMPUTILS);
        } catch (ClassNotFoundException e) {
            return result;
        }

        if (availableForMap(CLASS_BASEJUMPUTILS) && jumpWebMethod != null) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true whenever canJump passed, even if invoke throws and the exception is only
     * printed. It returns false only when the helper is unavailable.
     */
    public static boolean jump(Context context, String url) {
        boolean result = true;
        if (canJump()) {
            try {
                // The receiver is null, so jumpWeb is called as a static method.
                jumpWebMethod.invoke(null, context, url);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            result = false;
        }
        return result;
    }
}
