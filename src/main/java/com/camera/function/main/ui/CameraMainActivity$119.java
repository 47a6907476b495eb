/*
 * Gives the captured text view pressed feedback: on down or move it switches to the pressed colour
 * and background, and on up or cancel it switches back to the normal ones. Returning false leaves
 * the view's own touch handling, including clicks, to run.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$119
  implements View.OnTouchListener
{
  final CameraMainActivity activity;
  final TextView val$textView;

  CameraMainActivity$119(CameraMainActivity paramCameraMainActivity, TextView paramTextView)
  {
    this.activity = paramCameraMainActivity;
    this.val$textView = paramTextView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Action codes 0, 1, 2 and 3 are MotionEvent ACTION_DOWN, ACTION_UP, ACTION_MOVE and
    // ACTION_CANCEL.
    switch (paramMotionEvent.getAction())
    {
    case 0:
    case 2:
      this.val$textView.setTextColor(-1);
      this.val$textView.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
      break;
    case 1:
    case 3:
      this.val$textView.setTextColor(-4374626);
      this.val$textView.setBackgroundResource(R.drawable.permission_btn_normal_bg);
      break;
    default:
      break;
    }
    return false;
  }
}
