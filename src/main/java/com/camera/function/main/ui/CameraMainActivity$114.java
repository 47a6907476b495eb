/*
 * Changes the rear flash mode when the flash button is tapped, updating the camera device, the
 * button icon and a stored preference. When isCameraReady2 is set, it toggles only between off and
 * torch. When collageReady is set, it toggles the same two states with different icons and stores
 * the torch state under its own key. Otherwise it steps through off, auto, on and torch, and
 * applies the next mode only if the engine supports it.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.util.CameraHelper;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CameraMainActivity$114
  implements View.OnClickListener
{
  final CameraMainActivity activity;

  CameraMainActivity$114(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    if (CameraHelper.isInvalid(this.activity.pendingAction)) {
      return;
    }
    if (!CameraMainActivity.isCameraOpened) {
      return;
    }
    CameraDevice localCameraDevice = this.activity.glController.cameraDevice;
    if (this.activity.isCameraReady2)
    {
      if (this.activity.flashMode.equals("flash_off"))
      {
        this.activity.flashMode = "flash_torch";
        localCameraDevice.setFlashMode("flash_torch");
        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_on);
        return;
      }
      this.activity.flashMode = "flash_off";
      localCameraDevice.setFlashMode("flash_off");
      this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
      return;
    }
    if (this.activity.collageReady)
    {
      SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      if (this.activity.flashMode.equals("flash_off"))
      {
        this.activity.flashMode = "flash_torch";
        localCameraDevice.setFlashMode("flash_torch");
        this.activity.flashButton2.setImageResource(R.drawable.ic_food_flash_torch);
        // This branch saves the torch choice as a boolean, separate from the preference_flash
        // string that the cycle branch writes.
        localEditor.putBoolean("preference_open_torch_in_food", true);
      }
      else
      {
        this.activity.flashMode = "flash_off";
        localCameraDevice.setFlashMode("flash_off");
        this.activity.flashButton2.setImageResource(R.drawable.ic_food_flash_off);
        localEditor.putBoolean("preference_open_torch_in_food", false);
      }
      localEditor.apply();
      return;
    }
    List localArrayList = new ArrayList();
    localArrayList.add("flash_off");
    localArrayList.add("flash_auto");
    localArrayList.add("flash_on");
    localArrayList.add("flash_torch");
    // From "flash_on" (index 2) the next mode is "flash_torch"; from "flash_torch" (the last
    // entry) it wraps to "flash_off". A mode not in the list gives index -1, and -1 + 1 selects
    // "flash_off".
    int i = localArrayList.indexOf(this.activity.flashMode);
    if (i == localArrayList.size() - 1) {
      i = 0;
    } else {
      i += 1;
    }
    String str = (String)localArrayList.get(i);
    // For an unsupported mode nothing changes on the device or the icon, and flashMode keeps its
    // old value.
    if (this.activity.glController.isFlashModeSupported(str))
    {
      MobclickAgent.onEvent(this.activity, "main_click_" + str);
      localCameraDevice.setFlashMode(str);
      Map localMap = CameraMainActivity.getFlashIcons();
      this.activity.flashButton2.setImageResource(((Integer)localMap.get(str)).intValue());
      this.activity.flashMode = str;
    }
    // The preference is written in every cycle-branch case, including when the mode did not
    // change.
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_flash", this.activity.flashMode).apply();
  }
}
