package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * Mirrors onBackPressed: it finishes at one or no back-stack entry and otherwise pops and restores the
 * title. Keep the two in step.
 */
final class CameraSettingsActivity$2 implements View.OnClickListener {
    final CameraSettingsActivity activity;

    CameraSettingsActivity$2(CameraSettingsActivity cameraSettingsActivity) {
        activity = cameraSettingsActivity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.getFragmentManager().getBackStackEntryCount() <= 1) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
            return;
        }
        activity.getFragmentManager().popBackStack();
        activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
    }
}
