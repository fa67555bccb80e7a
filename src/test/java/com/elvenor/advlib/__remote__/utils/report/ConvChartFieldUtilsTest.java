/*
 * Checks three things in ConvChartFieldUtils: isConvReport matches an op1 only under its own
 * report type, filterOpt removes optional keys on a copy of the map, and isCoreField is false for
 * null.
 */
package com.elvenor.advlib.__remote__.utils.report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConvChartFieldUtilsTest {
    @Test
    public void isConvReportMatchesTypeAndOp1() {
        assertTrue(ConvChartFieldUtils.isConvReport("sdk_incite", "OPEN_APP"));
        assertTrue(ConvChartFieldUtils.isConvReport("clkmagic2", "DEEPLINK_FAIL"));
        assertTrue(ConvChartFieldUtils.isConvReport("apkdown", "INCITE_POPUP_SHOW"));
        assertTrue(ConvChartFieldUtils.isConvReport("lpload", "REPORT_LANDPAGE_404"));
        // the download entries match under the LP_LOAD names too
        assertTrue(ConvChartFieldUtils.isConvReport("lpload", ConvChartFieldUtils.LP_LOAD_REPORT_DOWNLOAD_START));
        // op1 of another type, other types, empty or null op1
        assertFalse(ConvChartFieldUtils.isConvReport("sdk_incite", "DEEPLINK_FAIL"));
        assertFalse(ConvChartFieldUtils.isConvReport("apkdown", "REPORT_LANDPAGE_OK"));
        // incite_video is not a conversion type, so even an op1 that matches under sdk_incite
        // gives false.
        assertFalse(ConvChartFieldUtils.isConvReport("incite_video", "OPEN_APP"));
        assertFalse(ConvChartFieldUtils.isConvReport("sdk_incite", ""));
        assertFalse(ConvChartFieldUtils.isConvReport("clkmagic2", null));
        // A null type is expected to throw NullPointerException, while a null op1 just gives
        // false.
        try {
            ConvChartFieldUtils.isConvReport(null, "OPEN_APP");
            fail("null type");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void filterOptDropsOptionalKeysOnACopy() {
        Map<String, String> map = new HashMap<>();
        for (String key : new String[]{"t", "op1", "op2", "opt_searchid", "opt_ideaid", "opt_v", "opt_x", "foo"}) {
            map.put(key, "1");
        }
        // Of the eight keys only opt_x is dropped: opt_searchid, opt_ideaid and opt_v stay along
        // with the core keys and foo, so seven remain.
        Map<String, String> filtered = ConvChartFieldUtils.filterOpt(map);
        assertEquals(7, filtered.size());
        assertFalse(filtered.containsKey("opt_x"));
        assertTrue(filtered.containsKey("foo") && filtered.containsKey("opt_v"));
        // The input map still has all eight entries, so filterOpt must not change its argument.
        assertEquals(8, map.size());
        assertFalse(ConvChartFieldUtils.isCoreField(null));
    }
}
