/*
 * Feeds MotionEvents to a TakePhotoButton placed in a Robolectric activity, records each listener
 * callback as a string, and then compares the whole sequence. The gestures run in a fixed order: a
 * tap, a hold of LONG_PRESS_MS, and a drag up from y 400 to 150. The main looper is advanced by
 * LONG_PRESS_MS so that the delayed long press can fire.
 */
package com.camera.function.main.ui.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoButtonTest {
    private final List<String> calls = new ArrayList<>();

    /** A tap shoots, a hold starts and ends a long press, a drag up zooms in; never two at once. */
    @Test
    public void tapHoldAndDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoButton button = new TakePhotoButton(activity, null);
        // Making the button the content view lays it out, which gives the height that the expected
        // zoom value divides by.
        activity.setContentView(button);
        button.setShutterListener(new TakePhotoButton.ShutterListener() {
            @Override
            public void onShutterPressed() {
                calls.add("shot");
            }
        });
        button.setOnShutterListener(new TakePhotoButton.OnShutterListener() {
            @Override
            public void onShutterPress() {
                calls.add("hold");
            }

            @Override
            public void onShutterRelease() {
                calls.add("release");
            }
        });
        button.setOnZoomListener(new TakePhotoButton.OnZoomListener() {
            @Override
            public void onZoomChanged(float zoom) {
                calls.add("zoom " + zoom);
            }

            @Override
            public void onZoomReleased() {
                calls.add("zoom end");
            }
        });
        touch(button, MotionEvent.ACTION_DOWN, 400);
        touch(button, MotionEvent.ACTION_UP, 400);
        touch(button, MotionEvent.ACTION_DOWN, 400);
        ShadowLooper.idleMainLooper(TakePhotoButton.LONG_PRESS_MS, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP, 400);
        touch(button, MotionEvent.ACTION_DOWN, 400);
        touch(button, MotionEvent.ACTION_MOVE, 150);
        touch(button, MotionEvent.ACTION_UP, 150);
        // Advancing the looper after the drag shows that no late hold fires. The drag covers 400 -
        // 150 = 250 px, so the one zoom value is 250 / (5 × height); a 100 px button would give
        // 0.5.
        ShadowLooper.idleMainLooper(TakePhotoButton.LONG_PRESS_MS, TimeUnit.MILLISECONDS);
        // Five button heights of drag are the whole range.
        assertEquals("[shot, hold, release, zoom " + 250f / (button.getHeight() * 5f) + ", zoom end]", calls.toString());
    }

    /**
     * Each event is made at x 50 with equal down and event times and no meta state.
     */
    private static void touch(TakePhotoButton button, int action, float y) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }
}
