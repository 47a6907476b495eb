/*
 * Checks that Robolectric's application object is the app's CameraApplication, and that before any
 * activity runs it has published itself through getInstance and both static context fields and has
 * stored a positive ad interval as a string in the default preferences.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraApplicationTest {
    /** The manifest's Application is set up before any screen: the guards' context, the ad interval. */
    @Test
    public void startsTheAppState() {
        CameraApplication app = (CameraApplication) RuntimeEnvironment.getApplication();

        assertSame(app, CameraApplication.getInstance());
        assertSame(app, CameraApplication.context);
        assertSame(app, CameraApplication.appContext);
        String interval = PreferenceManager.getDefaultSharedPreferences(app).getString("fb_show_interval_times", null);
        // parseInt throws on a null or non-numeric value, so a missing or malformed interval also
        // fails the test.
        assertTrue(Integer.parseInt(interval) >= 1);
    }
}
