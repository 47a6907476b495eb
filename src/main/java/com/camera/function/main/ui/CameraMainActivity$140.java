package com.camera.function.main.ui;

import android.widget.RelativeLayout;

import com.camera.function.main.glessential.GLRootView;

final class CameraMainActivity$140
        implements GLRootView.OffsetListener {
    final CameraMainActivity activity;

    CameraMainActivity$140(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    /**
     * Shifts the preview container left by the offset. An offset of 30 gives leftMargin -30.
     * setLayoutParams is needed for the change to apply.
     */
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) activity.previewContainer.getLayoutParams();
        layoutparams.leftMargin = -i;
        activity.previewContainer.setLayoutParams(layoutparams);
    }
}
