/*
 * Selects the third of three options in the speed panel. It highlights resolutionText with the
 * item background and black text, and resets the other two texts.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$98 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$98(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.speedFasterText.setBackgroundResource(0);
        activity.memoryText.setBackgroundResource(0);
        activity.resolutionText.setBackgroundResource(R.drawable.video_speed_item_bg);
        activity.speedFasterText.setTextColor(-1);
        activity.memoryText.setTextColor(-1);
        activity.resolutionText.setTextColor(0xFF000000);
        // Leaves only filterEnabled true of the three static flags, so one option stays marked at
        // a time.
        CameraMainActivity.cameraReady = false;
        CameraMainActivity.cameraEnabled = false;
        CameraMainActivity.filterEnabled = true;
    }
}
