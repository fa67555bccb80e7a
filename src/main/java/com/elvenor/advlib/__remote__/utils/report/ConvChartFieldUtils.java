/*
 * Decides whether a report event, given by its type string and its op1 value, counts as a
 * conversion, and strips optional fields from report parameter maps. isConvReport picks one of
 * four private op1 lists by type and hands the membership test to the matching isConv…Op1 method.
 * filterOpt keeps every key without the "opt_" prefix plus the core keys named in isCoreField. The
 * constant groups supply both the type strings and the op1 values that fill those lists, which are
 * built once at class load and only read afterwards.
 */
package com.elvenor.advlib.__remote__.utils.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvChartFieldUtils {
    /**
     * Returns true only when type is one of the four handled trace types and op1 is in that type's
     * list. type must be non-null because equals is called on it, while a null op1 simply fails
     * the list check. Example: ("apkdown", "REPORT_DOWNLOAD_PAUSE") is true, but ("sdk_incite",
     * "REPORT_DOWNLOAD_PAUSE") is false because that value sits only in the apkdown and lpload
     * lists.
     */
    public static boolean isConvReport(String type, String op1) {
        boolean value = false;
        if (type.equals("sdk_incite") && isConvSdkInciteOp1(op1)) {
            value = true;
        } else if (type.equals("clkmagic2") && isConvClkMagic2Op1(op1)) {
            value = true;
        } else if (type.equals("apkdown") && isConvApkDownOp1(op1)) {
            value = true;
        } else if (type.equals("lpload") && isConvLpLoadOp1(op1)) {
            value = true;
        }
        return value;
    }

    public static Map<String, String> filterOpt(Map<String, String> hashMap) {
        // Works on a copy, so the caller's map is left unchanged and the result is always a new
        // HashMap.
        Map<String, String> tempData = new HashMap<>(hashMap);
        Iterator<Map.Entry<String, String>> iterator = tempData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            if (!isCoreField(key)) {
                // Removal goes through the iterator because removing from the map during entrySet
                // iteration would throw ConcurrentModificationException. Example: {t, op1, opt_v,
                // opt_x, foo} becomes {t, op1, opt_v, foo}; opt_v is core, foo lacks the prefix,
                // and only opt_x is dropped.
                if (key.startsWith("opt_")) iterator.remove();
            }
        }
        return tempData;
    }

    /**
     * Exact, case-sensitive match against six keys; TextUtils.equals accepts null, so a null key
     * returns false here. Three core keys carry the "opt_" prefix, which is what lets them survive
     * filterOpt.
     */
    public static boolean isCoreField(String key) {
        if (TextUtils.equals(key, "t") || TextUtils.equals(key, "op1") || TextUtils.equals(key, "op2") || TextUtils.equals(key, "opt_searchid") ||
                TextUtils.equals(key, "opt_ideaid") || TextUtils.equals(key, "opt_v")) {
            return true;
        }

        return false;
    }


    /**
     * Type strings compared in isConvReport; TRACE_TYPE_INCITE_VIDEO has no branch there, so
     * isConvReport returns false for it whatever op1 is.
     */
    public static final String TRACE_TYPE_INCITE_VIDEO = "incite_video";
    public static final String TRACE_TYPE_SDK_INCITE = "sdk_incite";
    public static final String TRACE_TYPE_CLK_MAGIC_2 = "clkmagic2";
    public static final String TRACE_TYPE_APK_DOWN = "apkdown";
    public static final String TRACE_TYPE_LP_LOAD = "lpload";


    /**
     * op1 values for the sdk_incite type; all seven are placed in sdk_incite_list.
     */
    public static final String SDK_INCITE_DOWNLOAD_START = "DOWNLOAD_START";
    public static final String SDK_INCITE_DOWNLOAD_FINISH = "DOWNLOAD_FINISH";
    public static final String SDK_INCITE_DOWNLOAD_FAIL = "DOWNLOAD_FAIL";
    public static final String SDK_INCITE_INSTALL_ABORT = "INSTALL_ABORT";
    public static final String SDK_INCITE_INSTALL_FINISH = "INSTALL_FINISH";
    public static final String SDK_INCITE_INSTALL_HIJACK = "INSTALL_HIJACK";
    public static final String SDK_INCITE_OPEN_APP = "OPEN_APP";

    /**
     * op1 values for the clkmagic2 type; all seven are placed in clkmagic2_list.
     */
    public static final String CLK_MAGIC_2_DEEPLINK_TRIGGERED = "DEEPLINK_TRIGGERED";
    public static final String CLK_MAGIC_2_DEEPLINK_UNREACHABLE = "DEEPLINK_UNREACHABLE";
    public static final String CLK_MAGIC_2_DEEPLINK_FAIL = "DEEPLINK_FAIL";
    public static final String CLK_MAGIC_2_DEEPLINK_ONE_SECONDS = "DEEPLINK_ONE_SECONDS";
    public static final String CLK_MAGIC_2_DEEPLINK_FIVE_SECONDS = "DEEPLINK_FIVE_SECONDS";
    public static final String CLK_MAGIC_2_DEEPLINK_TEN_SECONDS = "DEEPLINK_TEN_SECONDS";
    public static final String CLK_MAGIC_2_DEEPLINK_FIFTEEN_SECONDS = "DEEPLINK_FIFTEEN_SECONDS";

    /**
     * op1 values for the apkdown type; all thirteen go into apk_down_list, and the ten
     * REPORT_DOWNLOAD_ values are also reused to fill lp_load_list.
     */
    public static final String APK_DOWN_INCITE_POPUP_DISMISS = "INCITE_POPUP_DISMISS";
    public static final String APK_DOWN_INCITE_POPUP_SHOW = "INCITE_POPUP_SHOW";
    public static final String APK_DOWN_INCITE_OPEN_SUCCESS = "INCITE_OPEN_SUCCESS";
    public static final String APK_DOWN_REPORT_DOWNLOAD_START = "REPORT_DOWNLOAD_START";
    public static final String APK_DOWN_REPORT_DOWNLOAD_PAUSE = "REPORT_DOWNLOAD_PAUSE";
    public static final String APK_DOWN_REPORT_DOWNLOAD_RESUME = "REPORT_DOWNLOAD_RESUME";
    public static final String APK_DOWN_REPORT_DOWNLOAD_FINISH = "REPORT_DOWNLOAD_FINISH";
    public static final String APK_DOWN_REPORT_DOWNLOAD_ALREADY = "REPORT_DOWNLOAD_ALREADY";
    public static final String APK_DOWN_REPORT_DOWNLOAD_ERROR = "REPORT_DOWNLOAD_ERROR";
    public static final String APK_DOWN_REPORT_DOWNLOAD_NOT_INSTALLED = "REPORT_DOWNLOAD_NOT_INSTALLED";
    public static final String APK_DOWN_REPORT_DOWNLOAD_PKGADDED = "REPORT_DOWNLOAD_PKGADDED";
    public static final String APK_DOWN_REPORT_DOWNLOAD_DOWN_HIJACK = "REPORT_DOWNLOAD_DOWN_HIJACK";
    public static final String APK_DOWN_REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER = "REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER";


    /**
     * op1 values for the lpload type; each of these twenty is in lp_load_list.
     */
    public static final String LP_LOAD_REPORT_LANDPAGE_BEGIN = "REPORT_LANDPAGE_BEGIN";
    public static final String LP_LOAD_REPORT_LANDPAGE_OK = "REPORT_LANDPAGE_OK"; // 落地页加载成功
    public static final String LP_LOAD_REPORT_LANDPAGE_BADURL = "REPORT_LANDPAGE_BADURL"; // 错误的URL
    public static final String LP_LOAD_REPORT_LANDPAGE_REDIRECT = "REPORT_LANDPAGE_REDIRECT";
    public static final String LP_LOAD_REPORT_LANDPAGE_404 = "REPORT_LANDPAGE_404";  // 遇到404页
    public static final String LP_LOAD_REPORT_LANDPAGE_403 = "REPORT_LANDPAGE_403";  // 遇到403页
    public static final String LP_LOAD_REPORT_LANDPAGE_500 = "REPORT_LANDPAGE_500";  // 遇到500页
    public static final String LP_LOAD_REPORT_LANDPAGE_502 = "REPORT_LANDPAGE_502";  // 遇到502页
    public static final String LP_LOAD_REPORT_LANDPAGE_503 = "REPORT_LANDPAGE_503";  // 遇到503页
    public static final String LP_LOAD_REPORT_TRACEJS_WILL_LOAD = "REPORT_TRACEJS_WILL_LOAD"; // tracejs将要加载
    public static final String LP_LOAD_REPORT_ICON_STAYINWX = "REPORT_ICON_STAYINWX";
    public static final String LP_LOAD_REPORT_USER_WXICON_ONCLICK = "REPORT_USER_WXICON_ONCLICK";
    public static final String LP_LOAD_REPORT_USER_UNCARE_CLICK = "REPORT_USER_UNCARE_CLICK";
    public static final String LP_LOAD_REPORT_ICON_STAYINWX_MEANTIME = "REPORT_ICON_STAYINWX_MEANTIME";
    public static final String LP_LOAD_REPORT_USER_STAYINWX = "REPORT_USER_STAYINWX";
    public static final String LP_LOAD_REPORT_USER_STAYINWX_LONG = "REPORT_USER_STAYINWX_LONG";
    public static final String LP_LOAD_REPORT_USER_STAYINWX_SHORT = "REPORT_USER_STAYINWX_SHORT";
    public static final String LP_LOAD_REPORT_USER_STAYINWX_MEANTIME = "REPORT_USER_STAYINWX_MEANTIME";
    public static final String LP_LOAD_REPORT_USER_STAYINWX_NO_WX = "REPORT_USER_STAYINWX_NO_WX";
    public static final String LP_LOAD_REPORT_LANDPAGE_EXIT = "REPORT_LANDPAGE_EXIT";

    /**
     * These hold the same strings as the APK_DOWN_REPORT_DOWNLOAD_ constants, so lp_load_list,
     * which is filled from the APK_DOWN_ names, matches them just the same; changing a value in
     * one group alone would make the two groups disagree.
     */
    public static final String LP_LOAD_REPORT_DOWNLOAD_START = "REPORT_DOWNLOAD_START";
    public static final String LP_LOAD_REPORT_DOWNLOAD_PAUSE = "REPORT_DOWNLOAD_PAUSE";
    public static final String LP_LOAD_REPORT_DOWNLOAD_RESUME = "REPORT_DOWNLOAD_RESUME";
    public static final String LP_LOAD_REPORT_DOWNLOAD_FINISH = "REPORT_DOWNLOAD_FINISH";
    public static final String LP_LOAD_REPORT_DOWNLOAD_ALREADY = "REPORT_DOWNLOAD_ALREADY"; // 已经下载过了（经过安装了）
    public static final String LP_LOAD_REPORT_DOWNLOAD_ERROR = "REPORT_DOWNLOAD_ERROR"; // 下载失败
    public static final String LP_LOAD_REPORT_DOWNLOAD_NOT_INSTALLED = "REPORT_DOWNLOAD_NOT_INSTALLED";
    public static final String LP_LOAD_REPORT_DOWNLOAD_PKGADDED = "REPORT_DOWNLOAD_PKGADDED";
    public static final String LP_LOAD_REPORT_DOWNLOAD_DOWN_HIJACK = "REPORT_DOWNLOAD_DOWN_HIJACK";
    public static final String LP_LOAD_REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER = "REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER";


    /**
     * Built as an anonymous ArrayList subclass whose instance initializer adds the entries, so the
     * list is filled once when the class loads. Lookups use contains, a linear, case-sensitive
     * equals scan.
     */
    private static List<String> sdk_incite_list = new ArrayList<String>() {
        {
            add(SDK_INCITE_DOWNLOAD_START);
            add(SDK_INCITE_DOWNLOAD_FINISH);
            add(SDK_INCITE_DOWNLOAD_FAIL);
            add(SDK_INCITE_INSTALL_ABORT);
            add(SDK_INCITE_INSTALL_FINISH);
            add(SDK_INCITE_INSTALL_HIJACK);
            add(SDK_INCITE_OPEN_APP);
        }
    };

    private static List<String> clkmagic2_list = new ArrayList<String>() {
        {
            add(CLK_MAGIC_2_DEEPLINK_TRIGGERED);
            add(CLK_MAGIC_2_DEEPLINK_UNREACHABLE);
            add(CLK_MAGIC_2_DEEPLINK_FAIL);
            add(CLK_MAGIC_2_DEEPLINK_ONE_SECONDS);
            add(CLK_MAGIC_2_DEEPLINK_FIVE_SECONDS);
            add(CLK_MAGIC_2_DEEPLINK_TEN_SECONDS);
            add(CLK_MAGIC_2_DEEPLINK_FIFTEEN_SECONDS);
        }
    };

    /**
     * Holds the three INCITE_ popup values that lp_load_list lacks; its other ten entries are also
     * in lp_load_list.
     */
    private static List<String> apk_down_list = new ArrayList<String>() {
        {
            add(APK_DOWN_INCITE_POPUP_DISMISS);
            add(APK_DOWN_INCITE_POPUP_SHOW);
            add(APK_DOWN_INCITE_OPEN_SUCCESS);
            add(APK_DOWN_REPORT_DOWNLOAD_ALREADY);
            add(APK_DOWN_REPORT_DOWNLOAD_DOWN_HIJACK);
            add(APK_DOWN_REPORT_DOWNLOAD_ERROR);
            add(APK_DOWN_REPORT_DOWNLOAD_FINISH);
            add(APK_DOWN_REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER);
            add(APK_DOWN_REPORT_DOWNLOAD_NOT_INSTALLED);
            add(APK_DOWN_REPORT_DOWNLOAD_PAUSE);
            add(APK_DOWN_REPORT_DOWNLOAD_PKGADDED);
            add(APK_DOWN_REPORT_DOWNLOAD_RESUME);
            add(APK_DOWN_REPORT_DOWNLOAD_START);
        }
    };

    /**
     * Holds the ten download values plus all twenty landing-page values, so lpload accepts
     * download events as well as page events.
     */
    private static List<String> lp_load_list = new ArrayList<String>() {
        {
            add(APK_DOWN_REPORT_DOWNLOAD_ALREADY);
            add(APK_DOWN_REPORT_DOWNLOAD_DOWN_HIJACK);
            add(APK_DOWN_REPORT_DOWNLOAD_ERROR);
            add(APK_DOWN_REPORT_DOWNLOAD_FINISH);
            add(APK_DOWN_REPORT_DOWNLOAD_LAUNCH_SYSTTEM_INSTALLER);
            add(APK_DOWN_REPORT_DOWNLOAD_NOT_INSTALLED);
            add(APK_DOWN_REPORT_DOWNLOAD_PAUSE);
            add(APK_DOWN_REPORT_DOWNLOAD_PKGADDED);
            add(APK_DOWN_REPORT_DOWNLOAD_RESUME);
            add(APK_DOWN_REPORT_DOWNLOAD_START);

            add(LP_LOAD_REPORT_ICON_STAYINWX);
            add(LP_LOAD_REPORT_ICON_STAYINWX_MEANTIME);
            add(LP_LOAD_REPORT_LANDPAGE_403);
            add(LP_LOAD_REPORT_LANDPAGE_404);
            add(LP_LOAD_REPORT_LANDPAGE_500);
            add(LP_LOAD_REPORT_LANDPAGE_502);
            add(LP_LOAD_REPORT_LANDPAGE_403);
            add(LP_LOAD_REPORT_LANDPAGE_503);
            add(LP_LOAD_REPORT_LANDPAGE_BADURL);
            add(LP_LOAD_REPORT_LANDPAGE_BEGIN);
            add(LP_LOAD_REPORT_LANDPAGE_EXIT);
            add(LP_LOAD_REPORT_LANDPAGE_OK);
            add(LP_LOAD_REPORT_LANDPAGE_REDIRECT);
            add(LP_LOAD_REPORT_TRACEJS_WILL_LOAD);
            add(LP_LOAD_REPORT_USER_STAYINWX);
            add(LP_LOAD_REPORT_USER_STAYINWX_LONG);
            add(LP_LOAD_REPORT_USER_STAYINWX_MEANTIME);
            add(LP_LOAD_REPORT_USER_STAYINWX_NO_WX);
            add(LP_LOAD_REPORT_USER_STAYINWX_SHORT);
            add(LP_LOAD_REPORT_USER_UNCARE_CLICK);
            add(LP_LOAD_REPORT_USER_WXICON_ONCLICK);
        }
    };


    /**
     * Unlike the other three checks, this one rejects a null or empty key before the lookup; the
     * list holds neither, so contains would give false for them too.
     */
    public static boolean isConvSdkInciteOp1(String key) {
        if (!TextUtils.isEmpty(key) && sdk_incite_list != null && sdk_incite_list.size() > 0) {
            return sdk_incite_list.contains(key);
        }
        return false;
    }


    /**
     * A null key reaches contains, which returns false because the list holds no null entry; an
     * empty list likewise yields false.
     */
    public static boolean isConvClkMagic2Op1(String key) {
        if (clkmagic2_list != null && clkmagic2_list.size() > 0) {
            return clkmagic2_list.contains(key);
        }
        return false;
    }


    /**
     * Matches any of the thirteen apkdown values, including the three popup values not accepted
     * for lpload.
     */
    public static boolean isConvApkDownOp1(String key) {
        if (apk_down_list != null && apk_down_list.size() > 0) {
            return apk_down_list.contains(key);
        }
        return false;
    }


    /**
     * Matches any of the thirty distinct values in lp_load_list, so an op1 such as
     * REPORT_DOWNLOAD_START counts as a conversion under both apkdown and lpload.
     */
    public static boolean isConvLpLoadOp1(String key) {
        if (lp_load_list != null && lp_load_list.size() > 0) {
            return lp_load_list.contains(key);
        }
        return false;
    }
}
