/*
 * Handles selection of the 1:1 video size. It hides leftDock, puts the 1:1 drawable on the record
 * button, gives only autoIcon its selected drawable, and turns evText yellow, which is the label
 * paired with that icon. It then stores "video_size_1_1" for the current facing and calls
 * applyVideoRatio.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$93 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$93(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.leftDock.setVisibility(View.GONE);
        activity.recordButton.setImageResource(R.drawable.ic_video_1_1);
        activity.sceneIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.autoIcon.setImageResource(R.drawable.ic_video_item_1_1_sel);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.hintText3.setTextColor(-1);
        activity.fhdLabel.setTextColor(-1);
        activity.hdLabel.setTextColor(-1);
        activity.evText.setTextColor(0xFFFFFF00);
        activity.focusDistanceText.setTextColor(-1);
        // The front or rear pair of keys is chosen by glRender.frontFacing; the other side's
        // stored size stays as it was.
        if (activity.glRender.frontFacing) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_1_1").apply();
        }
        // fastSwitching is cleared before applyVideoRatio, matching the other size handlers.
        activity.fastSwitching = false;
        CameraMainActivity.applyVideoRatio(activity);
    }
}
