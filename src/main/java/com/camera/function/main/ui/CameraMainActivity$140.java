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
     * Widens the preview container by the offset on each side, so it spans the shown preview,
     * centred. An offset of 30 gives margins of -30. setLayoutParams is needed for the change to
     * apply.
     */
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) activity.previewContainer.getLayoutParams();
        layoutparams.leftMargin = -i;
        layoutparams.rightMargin = -i;
        activity.previewContainer.setLayoutParams(layoutparams);
    }
}
