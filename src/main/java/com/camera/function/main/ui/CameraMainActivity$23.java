/*
 * Refreshes the settings list and then moves the filter helper layout upward, hiding the compare
 * mask in every case. The distance it moves depends on the screen's aspect ratio.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.image.singleselector.util.DensityUtil;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$23
        implements Runnable {
    final CameraMainActivity activity;

    CameraMainActivity$23(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void run() {
        activity.settingsAdapter.notifyDataSetChanged();
        // Above 1.9, both branches do the same thing: the shift is 2.7 shutter heights, so a 100
        // px button moves the layout up 270 px. A button that has not been laid out yet has height
        // 0 and gives no shift.
        if (CameraMainActivity.screenRatio > 2.05D) {
            activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round((float) activity.takePhotoButton.getHeight() * 2.7F)).setDuration(0L).start();
        } else if (CameraMainActivity.screenRatio > 1.9D && CameraMainActivity.screenRatio <= 2.05D) {
            activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round((float) activity.takePhotoButton.getHeight() * 2.7F)).setDuration(0L).start();
        } else {
            activity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(activity, 180.0F)).setDuration(0L).start();
        }
    }
}
