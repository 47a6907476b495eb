/*
 * Shows a label that names the current camera, selfie for the front camera and auto otherwise. It
 * then fades the label from full to no opacity over one second and removes it from the layout when
 * the fade ends.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$22
        implements Runnable {
    final CameraMainActivity activity;
    final TextView textView;

    CameraMainActivity$22(CameraMainActivity cameramainactivity, TextView textview) {
        activity = cameramainactivity;
        textView = textview;
    }

    public final void run() {
        // With no renderer, the text is left unchanged, but the label is still shown and faded.
        if (activity.glRender != null) {
            if (activity.glRender.frontFacing) {
                textView.setText(activity.getResources().getString(R.string.camera_selfie));
            } else {
                textView.setText(activity.getResources().getString(R.string.camera_auto));
            }
        }
        textView.setVisibility(View.VISIBLE);

        // Animates the view's alpha property from 1 to 0; the view is made VISIBLE first so the
        // fade can be seen.
        ObjectAnimator object = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        object.setDuration(1000);// chi dinh thoi gian chay ani
        // Only the end callback does any work: it sets the label to GONE so it no longer takes
        // layout space.
        object.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textView.setVisibility(View.GONE);
                // hoan thanh ani do
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        object.start();// bat dau thuc thi animation.
    }
}
