/*
 * Handles selection of the HD video size. It hides leftDock, puts the HD drawable on the record
 * button, gives only hdItemIcon its selected drawable, and turns hdLabel yellow while the other
 * labels are set white. It then stores "video_size_hd" for the current facing and calls
 * applyVideoRatio.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$92 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$92(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.leftDock.setVisibility(View.GONE);
        activity.recordButton.setImageResource(R.drawable.ic_video_hd);
        activity.sceneIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.autoIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.hintText3.setTextColor(-1);
        activity.fhdLabel.setTextColor(-1);
        activity.hdLabel.setTextColor(0xFFFFFF00);
        activity.evText.setTextColor(0xFFFFFFFF);
        activity.focusDistanceText.setTextColor(-1);
        // glRender.frontFacing is read once at click time and picks both keys: the change flag set
        // true and the size string for that side.
        if (activity.glRender.frontFacing) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_hd").apply();
        }
        // fastSwitching is cleared first, then applyVideoRatio runs with the new size already stored.
        activity.fastSwitching = false;
        CameraMainActivity.applyVideoRatio(activity);
    }
}
