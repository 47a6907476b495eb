/*
 * Makes focusIndicator visible once the pro-mode fade-in ends, so the indicator appears only after
 * the alpha animation finishes and not during it.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class CameraMainActivity$121$1
  extends AnimatorListenerAdapter
{
  final CameraMainActivity$121 this$1;

  CameraMainActivity$121$1(CameraMainActivity$121 param121)
  {
    this.this$1 = param121;
  }

  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    this.this$1.activity.focusIndicator.setVisibility(View.VISIBLE);
  }
}
