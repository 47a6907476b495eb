/*
 * Toggles auto-exposure lock on click, using the lock button's selected state as the flag:
 * unselected means lock now, and selected hands off to activity.unlockExposure. Locking marks the
 * button, hides the focus ring and exposure controls, asks the camera engine to lock and shows a
 * tip.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class ExposureLockListener implements View.OnClickListener {
    final CameraMainActivity activity;

    ExposureLockListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView) {
        if (!activity.exposureLockButton.isSelected()) {
            activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
            activity.exposureLockButton.setSelected(true);
            // Both branches hide the same three views; only when glRender.isLocked is false is an
            // open panel also closed first.
            if (!activity.glRender.isLocked) {
                if (activity.isPanelShowing()) {
                    activity.hidePanel();
                }
                activity.focusRing.setVisibility(View.INVISIBLE);
                activity.exposureBar.setVisibility(View.INVISIBLE);
                activity.exposureIcon.setVisibility(View.INVISIBLE);
            } else {
                activity.focusRing.setVisibility(View.INVISIBLE);
                activity.exposureBar.setVisibility(View.INVISIBLE);
                activity.exposureIcon.setVisibility(View.INVISIBLE);
            }
            activity.cameraEngine.lockExposure();
            activity.showTip(activity.getResources().getString(R.string.exposure_lock));
            return;
        }
        activity.unlockExposure();
    }
}
