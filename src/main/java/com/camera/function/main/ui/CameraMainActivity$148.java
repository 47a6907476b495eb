/*
 * When the animation ends, hides the overlay and shows the capture layout and the HDR loading view
 * again. Each view is null-checked on its own, so a missing view skips only its own step, and the
 * overlay keeps its layout space.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class CameraMainActivity$148 extends AnimatorListenerAdapter {
    final CameraMainActivity activity;

    public CameraMainActivity$148(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        if (activity.overlayView != null) {
            activity.overlayView.setVisibility(View.INVISIBLE);
        }
        if (activity.captureLayout != null) {
            activity.captureLayout.setVisibility(View.VISIBLE);
        }
        if (activity.hdrLoadingView != null) {
            activity.hdrLoadingView.setVisibility(View.VISIBLE);
        }
    }
}
