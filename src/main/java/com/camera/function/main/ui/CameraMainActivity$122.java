/*
 * Shutter button listener: it logs a shutter event, then vibrates briefly and starts a capture
 * unless the press comes too soon after the previous one.
 */
package com.camera.function.main.ui;

import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$122
  implements TakePhotoButton.ShutterListener
{
  final CameraMainActivity activity;

  CameraMainActivity$122(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onShutterPressed()
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    // The event is sent only when isCameraReady2 is false; front-camera presses are logged
    // separately, and a null glRender is counted as a rear shutter press.
    if (!this.activity.isCameraReady2)
    {
      if (this.activity.glRender != null)
      {
        if (this.activity.glRender.frontFacing) {
          MobclickAgent.onEvent(this.activity, "main_click_selfieshutter");
        } else {
          MobclickAgent.onEvent(this.activity, "main_click_shutter");
        }
      }
      else {
        MobclickAgent.onEvent(this.activity, "main_click_shutter");
      }
    }
    // The guard is checked after logging, so rapid presses are still logged but do not vibrate or
    // capture.
    if (!ClickGuard.isRapidClick(R.id.tpb))
    {
      // The system vibrator is fetched once and cached in VibrateUtils.vibrator, and the 2 ms
      // pulse is skipped if the service is unavailable.
      if (VibrateUtils.vibrator == null) {
        VibrateUtils.vibrator = (Vibrator)Utils.getApp().getSystemService("vibrator");
      }
      Vibrator localVibrator = VibrateUtils.vibrator;
      if (localVibrator != null) {
        localVibrator.vibrate(2L);
      }
      this.activity.startCaptureWithTimer();
    }
  }
}
