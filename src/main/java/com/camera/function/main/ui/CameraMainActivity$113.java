/*
 * Routes swipe and page gestures from the camera engine to the activity. Horizontal swipes call
 * handleSwipe with direction code 1 for left or 2 for right, but only when the camera is open and
 * no camera switch, photo capture or mode switch is in progress. Page gestures move the mode
 * indicator one entry, in a step variant or a fast variant, and refresh the preview first.
 */
package com.camera.function.main.ui;

import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.indicator.IndicatorState;
import com.umeng.analytics.MobclickAgent;

final class CameraMainActivity$113
  implements CameraEngine.SwipeListener
{
  final CameraMainActivity activity;

  CameraMainActivity$113(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onSwipeLeft()
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    // Any exception from handleSwipe is swallowed, so a failed swipe leaves the screen as it was.
    if ((!CameraEngine.isSwitching) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      try
      {
        if (CameraMainActivity.isCameraOpened) {
          CameraMainActivity.handleSwipe(this.activity, 1);
        }
      }
      catch (Exception localException) {}
    }
  }

  @Override
  public final void onSwipeRight()
  {
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    if ((!CameraEngine.isSwitching) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      try
      {
        if (CameraMainActivity.isCameraOpened) {
          CameraMainActivity.handleSwipe(this.activity, 2);
        }
      }
      catch (Exception localException) {}
    }
  }

  @Override
  public final void onPrevPageStep()
  {
    // Previous-page gestures act only while the mode is below 5 and select the next indicator
    // entry. Next-page gestures act only while it is above 0 and select the previous entry.
    if ((IndicatorState.getMode() < 5) && (!this.activity.isHidden) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      this.activity.fastSwitching = false;
      // fastSwitching is assigned before refreshPreview runs; the step variants pass true to the
      // indicator, and the fast variants pass false and also log an event.
      CameraMainActivity.refreshPreview(this.activity);
      this.activity.indicatorView.selectNext(true);
    }
  }

  @Override
  public final void onPrevPageFast()
  {
    if ((IndicatorState.getMode() < 5) && (!this.activity.isHidden) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      this.activity.fastSwitching = true;
      CameraMainActivity.refreshPreview(this.activity);
      this.activity.indicatorView.selectNext(false);
      MobclickAgent.onEvent(this.activity, "page_fast_switch ");
    }
  }

  @Override
  public final void onNextPageStep()
  {
    if ((IndicatorState.getMode() > 0) && (!this.activity.isHidden) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      this.activity.fastSwitching = false;
      CameraMainActivity.refreshPreview(this.activity);
      this.activity.indicatorView.selectPrevious(true);
    }
  }

  @Override
  public final void onNextPageFast()
  {
    if ((IndicatorState.getMode() > 0) && (!this.activity.isHidden) && (!this.activity.isCapturingPhoto) && (!this.activity.isModeSwitching))
    {
      this.activity.fastSwitching = true;
      CameraMainActivity.refreshPreview(this.activity);
      this.activity.indicatorView.selectPrevious(false);
      MobclickAgent.onEvent(this.activity, "page_fast_switch ");
    }
  }
}
