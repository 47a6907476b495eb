/*
 * Selects the second of three options in the speed panel. It highlights memoryText with the item
 * background and black text, and clears the other two texts.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$96 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$96(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.speedFasterText.setBackgroundResource(0);
        activity.memoryText.setBackgroundResource(R.drawable.video_speed_item_bg);
        activity.resolutionText.setBackgroundResource(0);
        activity.speedFasterText.setTextColor(-1);
        activity.memoryText.setTextColor(0xFF000000);
        activity.resolutionText.setTextColor(-1);
        // Leaves only cameraEnabled true of the three static flags; a background resource of 0
        // removes the background.
        CameraMainActivity.cameraReady = false;
        CameraMainActivity.cameraEnabled = true;
        CameraMainActivity.filterEnabled = false;
    }
}
