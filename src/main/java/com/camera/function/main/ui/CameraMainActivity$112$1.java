package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CameraMainActivity$112$1 extends AnimatorListenerAdapter {
    final CameraMainActivity$112 parent;

    CameraMainActivity$112$1(CameraMainActivity$112 parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The focus indicator becomes visible (0 is View.VISIBLE) only once the animation ends.
        parent.activity.focusIndicator.setVisibility(0);
    }
}
