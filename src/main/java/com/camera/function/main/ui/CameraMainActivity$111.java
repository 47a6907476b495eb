/*
 * Click handler for the switch-camera button. It cancels any toast and resets overlays, then
 * switches cameras unless ClickGuard.isTooFast rejects the switch_camera id.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.indicator.IndicatorState;
import com.camera.function.main.util.ClickGuard;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$111 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$111(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelToast();
        activity.resetOverlays();
        if (!ClickGuard.isTooFast(R.id.switch_camera)) {
            // While recording in indicator mode 1, the click resumes the camera instead of
            // switching.
            if (activity.isRecording && IndicatorState.getMode() == 1) {
                activity.resumeCamera();
                return;
            }
            activity.switchCameraButton.setImageResource(R.drawable.switch_camera_icon);
            try {
                // Switching happens only when the static auto_focus flag is set, and exceptions
                // from it are swallowed.
                if (CameraMainActivity.auto_focus) {
                    CameraMainActivity.switchCamera(activity, 0);
                }
            } catch (Exception e) {
            }
        }
    }
}
