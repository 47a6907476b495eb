/*
 * Handles selection of the FHD video size. It hides leftDock, puts the FHD drawable on the record
 * button, gives only fhdItemIcon its selected drawable, and turns fhdLabel yellow while the other
 * four labels go white. It then stores "video_size_fhd" for the current facing and calls
 * applyVideoRatio so the new size takes effect.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$91 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$91(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.leftDock.setVisibility(View.GONE);
        activity.recordButton.setImageResource(R.drawable.ic_video_fhd);
        activity.sceneIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        activity.autoIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.hintText3.setTextColor(0xFFFFFFFF);
        activity.fhdLabel.setTextColor(0xFFFFFF00);
        activity.hdLabel.setTextColor(0xFFFFFFFF);
        activity.evText.setTextColor(0xFFFFFFFF);
        activity.focusDistanceText.setTextColor(-1);
        // Front facing writes change_front_video_size = true and front_camera_video_size;
        // otherwise the rear pair is written. The flag and the size always go to the same side.
        if (activity.glRender.frontFacing) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        // fastSwitching is reset before applyVideoRatio is called, as in the other size handlers.
        activity.fastSwitching = false;
        CameraMainActivity.applyVideoRatio(activity);
    }
}
