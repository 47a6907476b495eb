/*
 * Click handler that flips postureImage's mirror by negating its current getMirror value, so
 * repeated clicks alternate between two states.
 */
package com.camera.function.main.ui;

import android.view.View;

final class CameraMainActivity$103 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$103(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.postureImage.mirrorPic(activity.postureImage.getMirror() * -1);
    }
}
