/*
 * Second animator listener of CameraMainActivity$112 with the same effect as the first: it shows
 * focusIndicator once its own animation ends.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CameraMainActivity$112$2 extends AnimatorListenerAdapter {
    final CameraMainActivity$112 parent;

    CameraMainActivity$112$2(CameraMainActivity$112 parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The base call does nothing, since AnimatorListenerAdapter's methods are empty.
        super.onAnimationEnd(animation);
        // Shows the focus indicator when this second animation finishes.
        parent.activity.focusIndicator.setVisibility(View.VISIBLE);
    }
}
