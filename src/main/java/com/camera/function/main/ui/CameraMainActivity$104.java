package com.camera.function.main.ui;

import android.view.View;

final class CameraMainActivity$104 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$104(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A visible image is hidden. Any other state, GONE included, becomes visible.
        if (activity.postureImage.getVisibility() == View.VISIBLE) {
            activity.postureImage.setVisibility(View.INVISIBLE);
        } else {
            activity.postureImage.setVisibility(View.VISIBLE);
        }
    }
}
