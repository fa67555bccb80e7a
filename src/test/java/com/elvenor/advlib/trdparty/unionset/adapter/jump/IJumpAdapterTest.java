/*
 * Checks that once ICliFactory holds the application, IJumpAdapter can jump. The landing url is
 * handed to the system as an ACTION_VIEW intent with that url as its data.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.jump;

import android.app.Application;
import android.content.Intent;

import com.elvenor.advlib.__remote__.core.ICliFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IJumpAdapterTest {
    @Test
    public void jumpHandsTheUrlToTheHostJumpWeb() {
        Application app = RuntimeEnvironment.getApplication();
        ICliFactory.obtainInstance(app);
        assertTrue(IJumpAdapter.canJump());
        assertTrue(IJumpAdapter.jump(app, "http://127.0.0.1/landing"));
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/landing", started.getDataString());
    }
}
