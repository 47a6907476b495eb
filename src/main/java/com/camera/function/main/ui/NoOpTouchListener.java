package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch so it does not reach the views underneath.
 */
final class NoOpTouchListener implements View.OnTouchListener {
    final CameraMainActivity activity;

    NoOpTouchListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every action, including DOWN, is what stops the touch from
        // propagating.
        return true;
    }

}
