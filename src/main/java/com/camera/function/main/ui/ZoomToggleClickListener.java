/*
 * Cycles the rear camera through three zoom steps on each click: zoom 0, 15 and 30, with the
 * matching 1x, 2x and 3x icons. The current step is kept in the autoFocus, gridOn and levelOn
 * flags, and each branch leaves only one of them set. Nothing happens while the static
 * autoFocusEnabled is false.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.wonderland.icamera.ios14.camera.iphone.R;

class ZoomToggleClickListener implements View.OnClickListener {

    final CameraMainActivity activity;

    ZoomToggleClickListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View view) {
        if (!CameraMainActivity.autoFocusEnabled) {
            return;
        }
        // The cycle runs autoFocus to gridOn (zoom 15), to levelOn (zoom 30), and back to
        // autoFocus (zoom 0). If all three flags are false no branch matches and the click does
        // nothing.
        if (activity.autoFocus) {
            activity.autoFocus = false;
            activity.gridOn = true;
            activity.levelOn = false;
            activity.gridIcon.setImageResource(R.drawable.ic_rear_camera_faous_2x);
            // The flags and icon advance even when cameraDevice is null; only the zoom call is
            // skipped, so the shown step and the device zoom can differ.
            CameraDevice cameradevice = activity.glController.cameraDevice;
            if (cameradevice != null) {
                cameradevice.setZoom(15);
                return;
            }
        } else {
            if (activity.gridOn) {
                activity.autoFocus = false;
                activity.gridOn = false;
                activity.levelOn = true;
                activity.gridIcon.setImageResource(R.drawable.ic_rear_camera_faous_3x);
                CameraDevice cameradevice1 = activity.glController.cameraDevice;
                if (cameradevice1 != null) {
                    cameradevice1.setZoom(30);
                    return;
                }
            } else
            if (activity.levelOn) {
                // This step returns to the start of the cycle and resets zoom to 0.
                activity.autoFocus = true;
                activity.gridOn = false;
                activity.levelOn = false;
                activity.gridIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
                CameraDevice cameradevice2 = activity.glController.cameraDevice;
                if (cameradevice2 != null) {
                    cameradevice2.setZoom(0);
                    return;
                }
            }
        }
    }
}
