/*
 * Selects the first of three options in the speed panel. It gives speedFasterText the item
 * background and black text, and the other two texts no background and white text.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$95 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$95(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.speedFasterText.setBackgroundResource(R.drawable.video_speed_item_bg);
        activity.memoryText.setBackgroundResource(0);
        activity.resolutionText.setBackgroundResource(0);
        activity.speedFasterText.setTextColor(0xFF000000);
        activity.memoryText.setTextColor(-1);
        activity.resolutionText.setTextColor(-1);
        // Leaves only cameraReady true of the three static flags; the sibling handlers each set a
        // different one.
        CameraMainActivity.cameraReady = true;
        CameraMainActivity.cameraEnabled = false;
        CameraMainActivity.filterEnabled = false;
    }
}
