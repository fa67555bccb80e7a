/*
 * Checks that AppUsingListConfig.fromJSON copies isOpen, sendInterval and trafficThreshold from a
 * JSON object, and that keys absent from the object leave those fields at the values a new
 * instance starts with.
 */
package com.elvenor.advlib.__remote__.framework.config.stylemap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppUsingListConfigTest {
    @Test
    public void readsNamedKeysAndKeepsDefaultsForAbsentOnes() throws Exception {
        AppUsingListConfig config = new AppUsingListConfig();
        config.fromJSON(new JSONObject("{\"isOpen\":0,\"sendInterval\":60,\"trafficThreshold\":5}"));
        assertEquals(0, config.isOpen);
        assertEquals(60, config.sendInterval);
        assertEquals(5, config.trafficThreshold);

        // This object lacks isOpen and trafficThreshold and carries an unrelated key, so the
        // asserts expect the starting values 1 and 0 for those two fields.
        AppUsingListConfig partial = new AppUsingListConfig();
        partial.fromJSON(new JSONObject("{\"sendInterval\":45,\"other\":9}"));
        assertEquals(1, partial.isOpen);
        assertEquals(45, partial.sendInterval);
        assertEquals(0, partial.trafficThreshold);
    }
}
