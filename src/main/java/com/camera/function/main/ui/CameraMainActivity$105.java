/*
 * Click handler that closes the posture overlay. It hides the posture image and its related
 * buttons, clears the adapter's selection and restores the posture icon on galleryButton.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.photo.posture.R;

final class CameraMainActivity$105 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$105(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postureImage.setVisibility(View.INVISIBLE);
        activity.postureButtonA.setVisibility(View.INVISIBLE);
        activity.flashButton.setVisibility(View.INVISIBLE);
        activity.settingsButton.setVisibility(View.INVISIBLE);
        activity.postureSelectAdapter.setSelectNone();
        activity.galleryButton.setImageResource(R.drawable.ic_posture);
    }
}
