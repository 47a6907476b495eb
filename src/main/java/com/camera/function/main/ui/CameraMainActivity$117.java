/*
 * Toggles the preview aspect ratio between full screen and 4:3, only while the indicator is in
 * mode 2 and the camera is open. Before toggling it closes the hidden panel, resets the pro-mode
 * button, and clicks bottomRightLayout when an effect is active. The static isCameraReady flag
 * holds the ratio state, and true means full screen.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$117
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$117(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((IndicatorState.getMode() != 2) || (!CameraMainActivity.isCameraOpened)) {
      return;
    }
    if (this.activity.isHidden)
    {
      this.activity.hidePanel();
      if (this.activity.pendingSave) {
        this.activity.pendingSave = false;
      }
      if (this.activity.pendingSwitch) {
        this.activity.pendingSwitch = false;
      }
    }
    if (this.activity.isProModeSelected()) {
      this.activity.resetMoreButton();
    }
    if (this.activity.effectActive) {
      if (this.activity.bottomRightLayout != null) {
        this.activity.bottomRightLayout.performClick();
      }
    }
    if (!CameraMainActivity.isCameraReady)
    {
      this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
      CameraMainActivity.isCameraReady = true;
      this.activity.fastSwitching = false;
      // 1.7777778 is 16/9 for full screen, and the 4:3 branch below uses 1.3333334. In both
      // branches refreshPreview runs after the ratio and fastSwitching are set.
      this.activity.postureImage.setRatio(1.7777778F);
      CameraMainActivity.refreshPreview(this.activity);
      return;
    }
    this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
    CameraMainActivity.isCameraReady = false;
    this.activity.fastSwitching = false;
    this.activity.postureImage.setRatio(1.3333334F);
    CameraMainActivity.refreshPreview(this.activity);
  }
}
