/*
 * Consumes every touch on its view by returning true. On each event it resets the more button if
 * collageToggleButton is selected, hides the Dx panel, and clears pendingSave and pendingSwitch.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraMainActivity$88 implements View.OnTouchListener {
    final CameraMainActivity activity;

    CameraMainActivity$88(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.collageToggleButton.isSelected()) {
            activity.resetMoreButton();
        }
        activity.hideDxPanel();
        if (activity.pendingSave) {
            activity.pendingSave = false;
        }
        if (activity.pendingSwitch) {
            activity.pendingSwitch = false;
        }
        return true;
    }
}
