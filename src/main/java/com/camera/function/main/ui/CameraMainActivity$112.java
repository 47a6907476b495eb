/*
 * Handles taps on the camera preview and requests to dismiss the pro-mode panel. The first step
 * that applies consumes a tap, in this order: close the left dock, the collage panel or the hidden
 * panel; shoot if tap-to-shoot is on; act on a tap inside the stored rectangle; otherwise focus on
 * the tap. Focusing maps the screen point into camera coordinates, builds a clamped focus area and
 * starts autofocus while holding the camera device's monitor. Both methods then slide the bottom
 * panel away and reset the pro-mode sub-panels, and collageSaving keeps the slide from starting
 * again while it is set.
 */
package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

final class CameraMainActivity$112
  implements CameraEngine.TouchListener
{
  final CameraMainActivity activity;

  CameraMainActivity$112(CameraMainActivity paramCameraMainActivity)
  {
    this.activity = paramCameraMainActivity;
  }

  @Override
  public final void onScreenTouch(MotionEvent paramMotionEvent)
  {
    if (ParamNameFormatter.isBlocked(this.activity.pendingAction)) {
      return;
    }
    this.activity.cancelToast();
    this.activity.dismissOverlays();
    // Each of the next three branches closes one overlay, clears pendingSave and pendingSwitch,
    // and returns, so a tap that closes an overlay never focuses or shoots.
    if ((this.activity.leftDock != null) && (this.activity.leftDock.getVisibility() == View.VISIBLE))
    {
      this.activity.leftDock.setVisibility(View.GONE);
      if (this.activity.pendingSave) {
        this.activity.pendingSave = false;
      }
      if (this.activity.pendingSwitch) {
        this.activity.pendingSwitch = false;
      }
      return;
    }
    if (this.activity.collageToggleButton.isSelected())
    {
      this.activity.resetMoreButton();
      if (this.activity.pendingSave) {
        this.activity.pendingSave = false;
      }
      if (this.activity.pendingSwitch) {
        this.activity.pendingSwitch = false;
      }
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
      return;
    }
    // Index 3 of quickSettings holds the tap-to-shoot setting; when it reads "touch_on", the tap
    // starts a capture instead of focusing.
    if (((String)this.activity.quickSettings.get(3)).equals("touch_on"))
    {
      this.activity.startCaptureWithTimer();
      return;
    }
    float f1 = paramMotionEvent.getX();
    float f2 = paramMotionEvent.getY();
    // The rectangle is rebuilt from four static fields in Rect.set order (left, top, right,
    // bottom); once they are zeroed the rectangle is empty, contains() returns false, and later
    // taps fall through to focusing.
    this.activity.focusRect.set(CameraMainActivity.accelerometerY, CameraMainActivity.focusY, CameraMainActivity.previewWidth, CameraMainActivity.previewHeight);
    if (this.activity.focusRect.contains(f1, f2))
    {
      // Inside the rectangle the tap acts only when isCameraReady2 is false; it resumes the camera
      // and zeroes the rectangle, so it is consumed once.
      if (!this.activity.isCameraReady2)
      {
        this.activity.resumeCamera();
        CameraMainActivity.accelerometerY = 0.0F;
        CameraMainActivity.focusY = 0.0F;
        CameraMainActivity.previewWidth = 0.0F;
        CameraMainActivity.previewHeight = 0.0F;
        MobclickAgent.onEvent(this.activity, "focus_click_photo");
      }
      return;
    }
    CameraDevice localCameraDevice = this.activity.glController.cameraDevice;
    if (localCameraDevice != null)
    {
      // The device's monitor is held for the whole sequence, so the opened check and the focus
      // calls run under one lock.
      synchronized (localCameraDevice)
      {
        if (localCameraDevice.opened)
        {
          MobclickAgent.onEvent(this.activity, "main_click_screen");
          try
          {
            this.activity.glController.cancelFocus();
            CameraEngine localCameraEngine = this.activity.glController;
            if (localCameraEngine.cameraDevice != null)
            {
              // hasFocusArea is cleared before the attempt and set only if the device accepts the
              // area, so a rejected area leaves no stored tap point.
              localCameraEngine.hasFocusArea = false;
              float[] arrayOfFloat = { paramMotionEvent.getX(), paramMotionEvent.getY() };
              // The camera-to-preview matrix is recomputed and inverted into
              // previewToCameraMatrix, and the touch point is mapped through it into the camera
              // coordinates the clamping below works in.
              localCameraEngine.calculateCameraToPreviewMatrix();
              localCameraEngine.cameraToPreviewMatrix.invert(localCameraEngine.previewToCameraMatrix);
              localCameraEngine.previewToCameraMatrix.mapPoints(arrayOfFloat);
              float f3 = arrayOfFloat[0];
              float f4 = arrayOfFloat[1];
              // 100x100 focus area around the touch point, kept inside the camera range [-1000, 1000]
              Rect localRect = new Rect();
              int i = (int)f3;
              localRect.left = (i - 50);
              localRect.right = (i + 50);
              int j = (int)f4;
              localRect.top = (j - 50);
              localRect.bottom = (j + 50);
              // Clamping shifts the box instead of shrinking it, so it stays 100 wide. A mapped x
              // of -980 gives left -1030, which becomes left -1000, right -900; an x of 990 gives
              // right 1040, which becomes right 1000, left 900.
              if (localRect.left < -1000)
              {
                localRect.left = -1000;
                localRect.right = (localRect.left + 100);
              }
              else if (localRect.right > 1000)
              {
                localRect.right = 1000;
                localRect.left = (localRect.right - 100);
              }
              if (localRect.top < -1000)
              {
                localRect.top = -1000;
                localRect.bottom = (localRect.top + 100);
              }
              else if (localRect.bottom > 1000)
              {
                localRect.bottom = 1000;
                localRect.top = (localRect.bottom - 100);
              }
              ArrayList<Camera.Area> localArrayList = new ArrayList<>();
              // A single area with weight 1000, the top of the Camera.Area weight range.
              localArrayList.add(new Camera.Area(localRect, 1000));
              if (localCameraEngine.cameraDevice.setFocusAreas(localArrayList))
              {
                localCameraEngine.hasFocusArea = true;
                // The raw screen coordinates of the tap are stored, not the camera-space ones.
                localCameraEngine.focusScreenX = ((int)paramMotionEvent.getX());
                localCameraEngine.focusScreenY = ((int)paramMotionEvent.getY());
              }
              // Autofocus is attempted whether or not the focus area was accepted.
              localCameraEngine.tryAutoFocus();
            }
          }
          catch (RuntimeException localRuntimeException)
          {
            // A RuntimeException from the focus calls is only reported as an analytics event, and
            // the rest of the tap handling still runs.
            MobclickAgent.onEvent(this.activity, "camera_release_focus", localRuntimeException.getMessage());
          }
          // For the rear camera only, a focus reset is scheduled unless the panel is hidden, pro
          // mode is visible, a capture is running or the indicator is in mode 4; exceptions here
          // are swallowed.
          if (!this.activity.glRender.frontFacing)
          {
            try
            {
              if ((!this.activity.isHidden) && (!this.activity.isProModeVisible()) && (!this.activity.glController.isCapturing) && (!CameraMainActivity.isIndicatorMode4())) {
                CameraMainActivity.scheduleFocusReset(this.activity);
              }
            }
            catch (RuntimeException localRuntimeException1) {}
          }
        }
      }
    }
    // This runs for every tap that reaches focusing, even when the device is null or closed. It
    // slides bottomRight down by its own height over 300 ms, resets the six pro-mode sub-panels,
    // and moves proModeHideShowLayout down by the same height while animating its alpha to 1.
    if ((this.activity.bottomRight != null) && (this.activity.proModeHideShowLayout != null) && (this.activity.focusIndicator != null) && (!this.activity.collageSaving))
    {
      float f5 = this.activity.bottomRight.getHeight();
      ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.bottomRight, "translationY", new float[] { 0.0F, f5 });
      localObjectAnimator.setDuration(300L);
      localObjectAnimator.start();
      localObjectAnimator.addListener(new CameraMainActivity$112$1(this));
      this.activity.resetIsoPanel();
      this.activity.resetScenePanel();
      this.activity.resetColorPanel();
      this.activity.resetWhiteBalancePanel();
      this.activity.resetExposurePanel();
      this.activity.resetFocusPanel();
      this.activity.hintText2.setVisibility(View.INVISIBLE);
      this.activity.cover.setVisibility(View.INVISIBLE);
      this.activity.collageSaving = true;
      this.activity.proModeHideShowLayout.animate().translationYBy(f5).alpha(1.0F).setDuration(100L).start();
    }
  }

  /**
   * Runs the same slide-away sequence, under the same four-part guard, as the end of
   * onScreenTouch.
   */
  @Override
  public final void onPanelDismissRequested()
  {
    if ((this.activity.bottomRight != null) && (this.activity.proModeHideShowLayout != null) && (this.activity.focusIndicator != null) && (!this.activity.collageSaving))
    {
      float f = this.activity.bottomRight.getHeight();
      ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.bottomRight, "translationY", new float[] { 0.0F, f });
      localObjectAnimator.setDuration(300L);
      localObjectAnimator.start();
      localObjectAnimator.addListener(new CameraMainActivity$112$2(this));
      this.activity.resetIsoPanel();
      this.activity.resetScenePanel();
      this.activity.resetColorPanel();
      this.activity.resetWhiteBalancePanel();
      this.activity.resetExposurePanel();
      this.activity.resetFocusPanel();
      this.activity.hintText2.setVisibility(View.INVISIBLE);
      this.activity.cover.setVisibility(View.INVISIBLE);
      this.activity.collageSaving = true;
      this.activity.proModeHideShowLayout.animate().translationYBy(f).alpha(1.0F).setDuration(100L).start();
    }
  }
}
