/*
 * Returns true for every touch, so each event on its view is consumed here and goes no further.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraMainActivity$89 implements View.OnTouchListener {
    final CameraMainActivity activity;

    CameraMainActivity$89(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
