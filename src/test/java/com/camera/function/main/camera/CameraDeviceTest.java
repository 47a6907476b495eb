/*
 * Robolectric tests of CameraDevice on one back camera registered with ShadowCamera. setUp opens
 * that camera and writes zoom, scene, white balance, ISO and flash capabilities into its
 * parameters. Each test then reads the parameters back to check flash and zoom, saved pro choices,
 * exposure compensation and focus areas.
 */
package com.camera.function.main.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {
    private Context context;
    private CameraDevice device;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 must be registered as back-facing before open(0) can find it.
        ShadowCamera.addCameraInfo(0, info);
        device = new CameraDevice(context);
        device.open(0);
        // Parameter edits stay local until setParameters below hands them back to the camera.
        Camera.Parameters p = device.getCamera().getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "20");
        p.set("scene-mode-values", "auto,night");
        p.set("whitebalance-values", "auto,daylight");
        p.set("iso-values", "auto,100,400");
        // The flash modes are set through the shadow: only off, on and torch are offered.
        Shadows.shadowOf(p).setSupportedFlashModes("off", "on", "torch");
        device.getCamera().setParameters(p);
    }

    /** Flash, zoom (clamped to the camera's largest) and the gesture's fraction reach the camera. */
    @Test
    public void setsFlashAndZoom() {
        device.setFlashMode("flash_torch");
        // 30 is above max-zoom 20, so the zoom is clamped to 20.
        device.setZoom(30);
        Camera.Parameters p = device.getCamera().getParameters();
        assertEquals("torch", p.getFlashMode());
        assertEquals(20, p.getZoom());
        // Auto is not among the modes offered in setUp, and the flash stays on torch.
        device.setFlashMode("flash_auto");
        // The float overload takes a fraction of the largest zoom: 0.5 × 20 = 10.
        device.setZoom(0.5f);
        p = device.getCamera().getParameters();
        assertEquals("torch", p.getFlashMode());
        assertEquals(10, p.getZoom());
    }

    /** The saved pro choices are applied where the camera offers them; the rest stay. */
    @Test
    public void appliesSavedProChoices() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("preference_scene", "night")
                .putString("preference_white_balance", "cloudy-daylight").putString("preference_iso", "400").commit();
        device.applyParameters();
        Camera.Parameters p = device.getCamera().getParameters();
        assertEquals("night", p.getSceneMode());
        assertEquals("400", p.get("iso"));
        // cloudy-daylight is not in the offered "auto,daylight" list, so it is not applied.
        assertFalse("cloudy-daylight".equals(p.getWhiteBalance()));
    }

    /** Exposure steps inside the camera's range are set; outside it the call fails. */
    @Test
    public void exposureAndFocusAreas() {
        device.setExposureCompensation(4);
        assertEquals(4, device.getExposureInfo().compensation);
        try {
            // 4 + 6 lies outside the camera's compensation range, so the call must throw.
            device.setExposureCompensation(4 + 6);
            fail();
        } catch (RuntimeException expected) {
        }
        // Camera.Area uses a -1000 to 1000 space; this 100-wide square is centred, with weight
        // 1000.
        assertTrue(device.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(-50, -50, 50, 50), 1000))));
        assertEquals(1, device.getCamera().getParameters().getFocusAreas().size());
    }
}
