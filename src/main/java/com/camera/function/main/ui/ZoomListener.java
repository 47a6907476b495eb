/*
 * Applies zoom changes from the shutter button's zoom gesture and hides the video buttons while
 * the gesture lasts.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.ParamNameFormatter;

// Zoom gesture callbacks.
final class ZoomListener implements TakePhotoButton.OnZoomListener {
    final CameraMainActivity activity;

    ZoomListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoomChanged(float f) {
        activity.prepareZoom();
        CameraDevice camera = activity.cameraEngine.cameraDevice;
        if (camera != null) {
            // The tip shows the zoom read back from the engine, not the requested f, and nothing
            // is applied or shown when there is no camera device.
            camera.setZoom(f);
            String s = "x " + ParamNameFormatter.format(activity.cameraEngine.getZoom());
            activity.showTip(s);
        }
        activity.videoPauseButton.setVisibility(View.INVISIBLE);
        activity.videoControlButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onZoomReleased() {
        // The buttons are hidden on every change but only restored here, and not at all while
        // hideVideoControls is true.
        if (!activity.hideVideoControls) {
            activity.videoPauseButton.setVisibility(View.VISIBLE);
            activity.videoControlButton.setVisibility(View.VISIBLE);
        }
    }
}
