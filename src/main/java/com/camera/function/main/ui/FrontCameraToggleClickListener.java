/*
 * Toggles the front camera between two zoom steps, tracked by frontCameraSelected and
 * frontCameraDisabled. Nothing happens while the static autoFocusEnabled is false.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.wonderland.icamera.ios14.camera.iphone.R;

class FrontCameraToggleClickListener implements android.view.View.OnClickListener {

    final CameraMainActivity activity;

    FrontCameraToggleClickListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View view) {
        if (!CameraMainActivity.autoFocusEnabled) {
            return;
        }
        // When selected, the click switches to the 2x icon and zoom 15. Otherwise, only when
        // frontCameraDisabled is set, it switches back to the 1x icon and zoom 0. If both flags
        // are false no branch runs and the click changes nothing.
        if (activity.frontCameraSelected) {
            activity.frontCameraSelected = false;
            activity.frontCameraDisabled = true;
            activity.frontCameraIcon.setImageResource(R.drawable.ic_front_camera_faous_2x);
            // The flags and icon change even when cameraDevice is null; only the zoom call is
            // skipped.
            CameraDevice cameradevice = activity.glController.cameraDevice;
            if (cameradevice != null) {
                cameradevice.setZoom(15);
                return;
            }
        } else {
            if (activity.frontCameraDisabled) {
                activity.frontCameraSelected = true;
                activity.frontCameraDisabled = false;
                activity.frontCameraIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
                CameraDevice cameradevice1 = activity.glController.cameraDevice;
                if (cameradevice1 != null) {
                    cameradevice1.setZoom(0);
                    return;
                }
            }
        }
    }
}
