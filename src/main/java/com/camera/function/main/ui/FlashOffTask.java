/*
 * Turns the camera flash off, but only when a controller exists and reports flash_off as
 * supported.
 */
package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraDevice;

class FlashOffTask implements Runnable {

    final CameraMainActivity activity;

    FlashOffTask(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void run() {
        // Either a null controller or a null cameraDevice makes this a no-op.
        if (activity.glController != null && activity.glController.isFlashModeSupported("flash_off")) {
            CameraDevice cameradevice = activity.glController.cameraDevice;
            if (cameradevice != null)
                cameradevice.setFlashMode("flash_off");
        }
    }
}
