package com.camera.function.main.ui;

import android.view.View;

final class CameraMainActivity$104 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$104(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. Any other state, GONE included, becomes
        // visible.
        if (activity.postureImage.getVisibility() == 0) {
            activity.postureImage.setVisibility(4);
        } else {
            activity.postureImage.setVisibility(0);
        }
    }
}
