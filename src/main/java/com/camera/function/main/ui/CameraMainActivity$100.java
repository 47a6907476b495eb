/*
 * Click handler that resets camera focus when a device exists, then, unless ClickGuard.isTooFast
 * rejects the click, hides the mode text, restarts the sleep timer and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class CameraMainActivity$100 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$100(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.glController != null) {
            CameraDevice cameraDevice = activity.glController.cameraDevice;
            if (cameraDevice != null) {
                cameraDevice.resetFocus();
            }
        }
        // The focus reset above happens even when this guard rejects the click.
        if (ClickGuard.isTooFast(activity.pendingAction)) {
            return;
        }
        activity.modeText.setVisibility(View.GONE);
        // Records this click as the last activity time and starts the sleep timer again.
        activity.restartSleepTimer();
        MobclickAgent.onEvent(activity, "main_click_wakeup");
    }
}
