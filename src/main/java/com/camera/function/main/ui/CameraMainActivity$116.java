/*
 * Leaves the camera screen for the home page after saving and resetting camera state. It removes
 * the rear exposure preference and writes the indicator mode, the full-screen flag when it
 * applies, and default night-scene values. If a reset or reload is pending, it clears both flags
 * and resets the preview and effect state, releasing the engine if it exists. It then starts the
 * home page as a new task.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$116
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$116(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!CameraMainActivity.isCameraOpened) {
      return;
    }
    CameraMainActivity.saveStateBeforeExit(this.activity);
    this.activity.resetAllSettings();
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("rear_camera_exposure").apply();
    // The full-screen flag is written only when the mode is 2 and isCameraReady is set; otherwise
    // its stored value is left as it is.
    if ((IndicatorState.getMode() == 2) && (CameraMainActivity.isCameraReady)) {
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
    }
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt("indicator_select_index_when_finish", IndicatorState.getMode()).apply();
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_photo_night_scene_iso_value", "auto").apply();
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("preference_photo_night_scene", false).apply();
    // Both pending flags are cleared together, and glController.release() runs only when the
    // controller exists.
    if ((CameraApplication.resetPending) || (CameraApplication.reloadPending))
    {
      CameraApplication.resetPending = false;
      CameraApplication.reloadPending = false;
      this.activity.resetPreviewState();
      this.activity.resetEffectState();
      this.activity.enableMoreButton();
      if (this.activity.glController != null)
      {
        this.activity.glController.release();
        this.activity.enableMoreButton();
      }
    }
    try
    {
      Intent localIntent = new Intent(this.activity, CameraHomePageActivity.class);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
      localIntent.setFlags(268435456);
      // startActivity runs only if some activity resolves the intent, and any exception while
      // launching is swallowed.
      if (this.activity.getPackageManager().resolveActivity(localIntent, 0) != null)
      {
        this.activity.startActivity(localIntent);
        this.activity.overridePendingTransition(R.anim.activity_homepage_in, 0);
      }
    }
    catch (Exception localException) {}
  }
}
