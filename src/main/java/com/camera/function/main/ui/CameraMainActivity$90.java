/*
 * Handles selection of the UHD video size. It hides leftDock, sets the UHD drawable on the record
 * button, gives only sceneIcon its selected drawable, and turns only hintText3 yellow. It stores
 * "video_size_uhd" under the key for the current camera facing and then calls applyVideoRatio.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$90 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$90(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.leftDock.setVisibility(View.GONE);
        activity.recordButton.setImageResource(R.drawable.ic_video_uhd);
        activity.sceneIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
        activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.autoIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdItemIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_vga);
        // As ARGB ints, 0xFFFFFF00 is opaque yellow, while 0xFFFFFFFF and -1 are the same opaque
        // white. Each yellow label is paired with the icon given the _sel drawable: hintText3 with
        // sceneIcon, fhdLabel with fhdItemIcon, hdLabel with hdItemIcon, evText with autoIcon and
        // focusDistanceText with hdrIcon.
        activity.hintText3.setTextColor(0xFFFFFF00);
        activity.fhdLabel.setTextColor(0xFFFFFFFF);
        activity.hdLabel.setTextColor(0xFFFFFFFF);
        activity.evText.setTextColor(0xFFFFFFFF);
        activity.focusDistanceText.setTextColor(-1);
        // The facing at click time decides which key pair is written. Both
        // getDefaultSharedPreferences calls resolve to the same file, since both contexts share
        // one package.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).edit().putBoolean(activity.glRender.frontFacing ? "change_front_video_size" : "change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(activity.glRender.frontFacing ? "front_camera_video_size" : "rear_camera_video_size", "video_size_uhd").apply();
        // fastSwitching is cleared before applyVideoRatio runs.
        activity.fastSwitching = false;
        CameraMainActivity.applyVideoRatio(activity);
    }
}
