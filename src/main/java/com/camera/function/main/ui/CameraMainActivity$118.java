/*
 * Toggles the left dock on each tap. Closing it clears pendingSave and pendingSwitch. Opening it
 * first resets the pro-mode button and closes the hidden panel, then shows the dock and calls
 * onDxPanelShown, which runs even when leftDock is null.
 */
package com.camera.function.main.ui;

import android.view.View;

final class CameraMainActivity$118
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$118(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.activity.leftDock != null) && (this.activity.leftDock.getVisibility() == View.VISIBLE))
    {
      this.activity.leftDock.setVisibility(View.GONE);
      if (this.activity.pendingSave) {
        this.activity.pendingSave = false;
      }
      if (this.activity.pendingSwitch) {
        this.activity.pendingSwitch = false;
      }
    }
    else
    {
      if (this.activity.isProModeSelected()) {
        this.activity.resetMoreButton();
      }
      if (this.activity.isHidden) {
        this.activity.hidePanel();
      }
      if (this.activity.leftDock != null) {
        this.activity.leftDock.setVisibility(View.VISIBLE);
      }
      CameraMainActivity.onDxPanelShown(this.activity);
    }
  }
}
