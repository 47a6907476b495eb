/*
 * Cycles the front flash button through three states in a fixed order: front_flash_off, then
 * front_flash_on, then front_led_on, then back to off. Each step updates flashMode2, the button
 * icon, preference_front_flash and the app-wide frontFlashOn flag, which is true only in the
 * front_flash_on state. Taps are ignored when they come too quickly, when the camera is closed or
 * when pro mode is visible.
 */
package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$115
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$115(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    if (ClickGuard.isRapidClick(CameraApplication.frontFlashButtonId)) {
      return;
    }
    if (!CameraMainActivity.isCameraOpened) {
      return;
    }
    if (this.activity.isProModeVisible()) {
      return;
    }
    if (this.activity.isHidden) {
      // The hidden panel is closed first, and the tap still goes on to change the flash state.
      this.activity.hidePanel();
    }
    // If flashMode2 holds any other value, no branch matches and nothing changes.
    if (this.activity.flashMode2.equals("front_flash_off"))
    {
      CameraApplication.frontFlashOn = true;
      this.activity.flashMode2 = "front_flash_on";
      this.activity.flashButton3.setImageResource(R.drawable.ic_flash_on);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_on").apply();
      MobclickAgent.onEvent(this.activity, "main_click_frontflash");
      return;
    }
    if (this.activity.flashMode2.equals("front_flash_on"))
    {
      CameraApplication.frontFlashOn = false;
      // Leaving front_flash_on resets the front-flash state and posts CameraMainActivity$10 with
      // argument 0 to the UI thread.
      CameraMainActivity.resetFrontFlash(this.activity);
      this.activity.flashMode2 = "front_led_on";
      this.activity.flashButton3.setImageResource(R.drawable.ic_led_on);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_led_on").apply();
      this.activity.runOnUiThread(new CameraMainActivity$10(this.activity, 0));
      return;
    }
    if (this.activity.flashMode2.equals("front_led_on"))
    {
      CameraApplication.frontFlashOn = false;
      // Leaving the LED state resets the exposure controls before switching back to off.
      this.activity.resetExposureControls();
      this.activity.flashMode2 = "front_flash_off";
      this.activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_off").apply();
    }
  }
}
