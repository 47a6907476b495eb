/*
 * Reapplies the activity's stored flash mode to the camera device, but only when the engine
 * exists, reports the mode as supported and has a device; otherwise it does nothing.
 */
package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraDevice;

final class CameraMainActivity$12
  implements Runnable
{
  final CameraMainActivity val$activity;

  CameraMainActivity$12(CameraMainActivity paramCameraMainActivity)
  {
    this.val$activity = paramCameraMainActivity;
  }

  @Override
  public final void run()
  {
    if ((this.val$activity.glController != null) && (this.val$activity.glController.isFlashModeSupported(this.val$activity.flashMode)))
    {
      CameraDevice localCameraDevice = this.val$activity.glController.cameraDevice;
      if (localCameraDevice != null) {
        localCameraDevice.setFlashMode(this.val$activity.flashMode);
      }
    }
  }
}
