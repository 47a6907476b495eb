/*
 * Handles a click by stopping recording and then leaving one special state, in priority order. It
 * exits pro mode if that is visible; otherwise it toggles night mode if quickSettings index 12
 * reads "night_on"; otherwise, when the indicator is in mode 4, it disables food mode. If
 * IndicatorState then reports mode 5, it rebuilds the pro-mode screen by hiding the shutter,
 * filter and sticker buttons and showing the pro_mode layout.
 */
package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$121
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$121(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.stopRecording();
    if (this.activity.isProModeVisible())
    {
      this.activity.exitProMode();
      return;
    }
    if (((String)this.activity.quickSettings.get(12)).equals("night_on"))
    {
      CameraMainActivity.toggleNightMode(this.activity);
      return;
    }
    if (CameraMainActivity.isIndicatorMode4())
    {
      this.activity.disableFoodMode();
      if (IndicatorState.getMode() == 5)
      {
        this.activity.takePhotoButton.setVisibility(View.INVISIBLE);
        this.activity.filterButton.setVisibility(View.GONE);
        this.activity.stickerButton.setVisibility(View.INVISIBLE);
        CameraMainActivity.setupProModeLayout(this.activity);
        ((RelativeLayout)this.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
        float f = this.activity.bottomRight.getHeight();
        // Without collageSaving, the bottom panel slides back up from its own height to 0 over 600
        // ms and focusIndicator is hidden. With it set, proModeHideShowLayout fades in over 400 ms
        // and the indicator is shown when the fade ends.
        if (!this.activity.collageSaving)
        {
          ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.bottomRight, "translationY", new float[] { f, 0.0F });
          localObjectAnimator.setDuration(600L);
          localObjectAnimator.start();
          this.activity.focusIndicator.setVisibility(View.GONE);
          return;
        }
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.proModeHideShowLayout, "alpha", new float[] { 0.0F, 1.0F });
        localObjectAnimator.setDuration(400L);
        localObjectAnimator.start();
        localObjectAnimator.addListener(new CameraMainActivity$121$1(this));
      }
    }
  }
}
