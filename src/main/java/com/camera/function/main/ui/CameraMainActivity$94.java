/*
 * Handles selection of the VGA video size. It hides leftDock, puts the VGA drawable on the record
 * button, gives only hdrIcon its selected drawable, and turns focusDistanceText yellow to match
 * that icon. It then stores "video_size_vga" for the current facing and calls applyVideoRatio.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$94 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$94(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.leftDock.setVisibility(View.GONE);
        activity.recordButton.setImageResource(R.drawable.ic_video_vga);
        activity.sceneIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.autoIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
        activity.hintText3.setTextColor(-1);
        activity.fhdLabel.setTextColor(-1);
        activity.hdLabel.setTextColor(-1);
        activity.evText.setTextColor(-1);
        activity.focusDistanceText.setTextColor(0xFFFFFF00);
        // Only the side given by glRender.frontFacing gets its change flag set true and its size
        // replaced with the VGA value.
        if (activity.glRender.frontFacing) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_vga").apply();
        }
        // fastSwitching is reset, then applyVideoRatio runs after the new size is stored.
        activity.fastSwitching = false;
        CameraMainActivity.applyVideoRatio(activity);
    }
}
