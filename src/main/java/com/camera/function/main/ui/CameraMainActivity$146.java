/*
 * Animator listener that hides the activity's overlay view once the animation ends; INVISIBLE
 * keeps its layout space, and a null overlay is skipped.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class CameraMainActivity$146 extends AnimatorListenerAdapter {
    final CameraMainActivity activity;

    public CameraMainActivity$146(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        if (activity.overlayView != null) {
            activity.overlayView.setVisibility(View.INVISIBLE);
        }
    }
}
