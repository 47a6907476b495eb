/*
 * Toggles the collage panel from its button. When the button is not selected, it hides the two
 * other panels, prepares the collage panel and rotates the controls 100 ms later. When it is
 * selected, it resets the more button and clears pendingSave and pendingSwitch. Clicks are ignored
 * when isBlocked reports the app name as blocked.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.camera.function.main.util.ParamNameFormatter;

final class CameraMainActivity$120
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$120(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    if (ParamNameFormatter.isBlocked(AppUtils.getAppName())) {
      return;
    }
    if (!this.activity.collageToggleButton.isSelected())
    {
      this.activity.hideDxPanel();
      this.activity.hideAdPanel();
      CameraMainActivity.prepareCollagePanel(this.activity);
      this.activity.collageToggleButton.postDelayed(new CameraMainActivity$120$1(this), 100L);
      return;
    }
    this.activity.resetMoreButton();
    if (this.activity.pendingSave) {
      this.activity.pendingSave = false;
    }
    if (this.activity.pendingSwitch) {
      this.activity.pendingSwitch = false;
    }
  }
}
