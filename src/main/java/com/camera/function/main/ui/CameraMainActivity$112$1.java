/*
 * Animator listener that makes the activity's focusIndicator visible when its animation ends,
 * reaching the activity through the CameraMainActivity$112 instance that created it.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CameraMainActivity$112$1 extends AnimatorListenerAdapter {
    final CameraMainActivity$112 parent;

    CameraMainActivity$112$1(CameraMainActivity$112 parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // AnimatorListenerAdapter's base methods are empty, so this call does nothing.
        super.onAnimationEnd(animation);
        // The focus indicator becomes visible only once the animation ends.
        parent.activity.focusIndicator.setVisibility(View.VISIBLE);
    }
}
