/*
 * Makes the shutter, video pause, video control and control bar views visible again, together with
 * the indicator layout.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

// Shows the shooting controls again.
final class ShowControlsRunnable implements Runnable {
    final CameraMainActivity activity;

    ShowControlsRunnable(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each of the four fields is null-checked, so any not yet assigned is skipped; the
        // indicator layout is looked up by id each time instead.
        if (activity.shutterButton != null) {
            activity.shutterButton.setVisibility(View.VISIBLE);
        }
        if (activity.videoPauseButton != null) {
            activity.videoPauseButton.setVisibility(View.VISIBLE);
        }
        if (activity.videoControlButton != null) {
            activity.videoControlButton.setVisibility(View.VISIBLE);
        }
        if (activity.controlBar != null) {
            activity.controlBar.setVisibility(View.VISIBLE);
        }
        activity.findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
    }
}
