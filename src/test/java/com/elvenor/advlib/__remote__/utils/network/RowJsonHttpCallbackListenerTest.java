/*
 * Checks how RowJsonHttpCallbackListener routes a result to its four-argument onResult. Each
 * recorded string shows the state and which of json and data carries the body for that state and
 * body.
 */
package com.elvenor.advlib.__remote__.utils.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RowJsonHttpCallbackListenerTest {
    private final List<String> calls = new ArrayList<>();

    private final RowJsonHttpCallbackListener listener = new RowJsonHttpCallbackListener() {
        @Override
        public void onResult(HttpJobMsg message, int state, String json, String data) {
            calls.add(state + " " + json + " " + data);
            if ("bad".equals(json)) {
                throw new IllegalStateException("handler failed");
            }
        }
    };

    @Test
    public void routesByStateAndBody() {
        HttpJobMsg msg = new HttpJobMsg();
        listener.onResult(msg, 1, "{}");
        listener.onResult(msg, 1, "");
        listener.onResult(msg, 0, "{}");
        listener.onResult(msg, 2, null);
        // A handler that throws on the json call is expected to be called once more with state 0
        // and the body as data. No exception reaches the test.
        listener.onResult(msg, 1, "bad");
        assertEquals(List.of("1 {} null", "1 null ", "0 null {}", "2 null null", "1 bad null", "0 null bad"), calls);
    }
}
