/*
 * Robolectric native-graphics tests of CameraEngine on the two cameras from
 * CameraMainActivityTest.addTwoCameras, run with a bare Activity and a GLRootView. Picture results
 * are captured by a SaveCallback that records whether it ran and what error it got. Other tests
 * switch to the front camera, follow the autofocus state and check how horizontal gestures turn
 * into touch and swipe listener calls. Each test starts from setUp, which opens a camera through
 * openCamera(false).
 */
package com.camera.function.main.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.ui.CameraMainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEngineTest {
    private CameraEngine engine;
    private Activity activity;
    /**
     * One-element arrays let the anonymous callback store results in fields that are final.
     */
    private final Exception[] result = new Exception[1];
    private final boolean[] called = new boolean[1];
    private final SaveCallback callback = new SaveCallback() {
        @Override
        public void onComplete(Exception error) {
            called[0] = true;
            result[0] = error;
        }
    };

    @Before
    public void open() {
        CameraMainActivityTest.addTwoCameras();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new CameraEngine(activity, new GLRootView(activity));
        engine.openCamera(false);
    }

    /** Robolectric's camera hands an empty JPEG: the picture is the preview frame it got last. */
    @Test
    public void takePictureWritesThePreviewFrameAsJpeg() throws Exception {
        Camera.Size size = engine.cameraDevice.getCamera().getParameters().getPreviewSize();
        // NV21 layout: width×height luma bytes, then half as many interleaved chroma bytes. For
        // example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 100);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            // NV21 stores V before U in each pair, so V = 200 and U = 128.
            frame[i] = (byte) 200;
            frame[i + 1] = (byte) 128;
        }
        // The shadow hands this frame to the preview callback the engine registered, which becomes
        // the last frame it has.
        shadowOf(engine.cameraDevice.getCamera()).invokePreviewCallback(frame);
        File file = new File(activity.getCacheDir(), "shot.jpg");

        engine.takePicture(file, callback);

        // The callback has already run by the time takePicture returns.
        assertTrue(called[0]);
        assertNull(result[0]);
        assertEquals(file, engine.host.lastPhotoFile);
        assertEquals(file.getAbsolutePath(), GLRender.outputPath);
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(size.width, saved.getWidth());
        int pixel = saved.getPixel(size.width / 2, size.height / 2);
        // BT.601 limited range for Y 100, U 128, V 200 gives R = 1.164·84 + 1.596·72 ≈ 213, G ≈
        // 97.8 − 0.813·72 ≈ 39 and B ≈ 98. The tolerance of 8 allows for JPEG loss.
        assertEquals(213, Color.red(pixel), 8);
        assertEquals(39, Color.green(pixel), 8);
        assertEquals(98, Color.blue(pixel), 8);
        assertFalse(engine.isCapturing);
    }

    /** With no JPEG and no preview frame, nothing is written and the callback gets the error. */
    @Test
    public void takePictureWithoutAnyPictureReportsTheError() {
        File file = new File(activity.getCacheDir(), "none.jpg");

        // In this test no preview frame was delivered, so there is no fallback picture.
        engine.takePicture(file, callback);

        assertTrue(called[0]);
        assertNotNull(result[0]);
        assertFalse(file.exists());
    }

    /** The queued switch reopens the other camera; a tap-focus result shows in the focus state. */
    @Test
    public void switchOpensTheFrontCameraAndFocusReportsItsResult() {
        engine.previewView.queueEvent(new GLRender.SwitchCameraTask(engine.render));
        // Draining the activity's main looper is enough here to run the queued switch.
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(engine.render.frontFacing);
        // Id 1 is the second camera added by addTwoCameras.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(CameraEngine.isSwitching);

        engine.tryAutoFocus();
        assertTrue(engine.isFocusing());
        // The shadow reports a failed focus back through the engine's autofocus callback.
        shadowOf(engine.cameraDevice.getCamera()).invokeAutoFocusCallback(false, engine.cameraDevice.getCamera());
        assertTrue(engine.isFocusFailed());
        assertFalse(engine.isFocusSuccess());
    }

    /**
     * A tap goes to the touch listener; a horizontal fling is a swipe, a very fast one a fast
     * page change, a slow drag a page step.
     */
    @Test
    public void touchesReachTheListeners() {
        final List<String> calls = new ArrayList<>();
        engine.setTouchListener(new CameraEngine.TouchListener() {
            public void onScreenTouch(MotionEvent event) { calls.add("touch " + (int) event.getX()); }
            public void onPanelDismissRequested() { calls.add("dismiss"); }
        });
        engine.setSwipeListener(new CameraEngine.SwipeListener() {
            public void onSwipeLeft() { calls.add("left"); }
            public void onSwipeRight() { calls.add("right"); }
            public void onPrevPageStep() { calls.add("prevStep"); }
            public void onPrevPageFast() { calls.add("prevFast"); }
            public void onNextPageStep() { calls.add("nextStep"); }
            public void onNextPageFast() { calls.add("nextFast"); }
        });

        // Speeds per gesture: none, so a tap at 300; 200 px left in 60 ms; 200 px right in 60 ms;
        // 200 px right in 500 ms, slow; 400 px left in 20 ms, very fast.
        gesture(300, 300, 300);
        gesture(500, 300, 60);
        gesture(100, 300, 60);
        gesture(100, 300, 500);
        gesture(500, 100, 20);

        assertEquals(Arrays.asList("touch 300", "left", "right", "nextStep", "prevFast"), calls);
    }

    /** Down at x0, then two equal moves to x2 within the given milliseconds, then up. */
    private void gesture(float x0, float x2, long millis) {
        // The midpoint splits the travel into two equal moves.
        float x1 = (x0 + x2) / 2;
        dispatch(MotionEvent.ACTION_DOWN, x0, 0);
        // With no travel only down and up are sent, which makes a tap.
        if (x0 != x2) {
            dispatch(MotionEvent.ACTION_MOVE, x1, millis / 2);
            dispatch(MotionEvent.ACTION_MOVE, x2, millis);
        }
        dispatch(MotionEvent.ACTION_UP, x2, millis);
    }

    private void dispatch(int action, float x, long time) {
        // Down time is fixed at 1000 and y at 400, so each gesture is purely horizontal and its
        // timing comes only from time.
        MotionEvent event = MotionEvent.obtain(1000, 1000 + time, action, x, 400, 0);
        engine.previewView.dispatchTouchEvent(event);
        // The event goes back to the shared pool once it has been dispatched.
        event.recycle();
    }
}
