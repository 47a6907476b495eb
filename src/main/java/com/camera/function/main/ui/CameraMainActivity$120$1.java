/*
 * Rotates the on-screen controls through uiController when run, and skips the call if the
 * controller is null; the collage button posts it with a 100 ms delay.
 */
package com.camera.function.main.ui;

final class CameraMainActivity$120$1
  implements Runnable
{
  final CameraMainActivity$120 this$1;

  CameraMainActivity$120$1(CameraMainActivity$120 param120)
  {
    this.this$1 = param120;
  }

  @Override
  public final void run()
  {
    if (this.this$1.activity.uiController != null) {
      this.this$1.activity.uiController.rotateControls();
    }
  }
}
