/*
 * Refreshes the white-balance panel whenever its view is touched and returns false, so the touch
 * is not consumed and the view still handles it.
 */
package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

class WhiteBalanceTouchListener implements android.view.View.OnTouchListener {

    final CameraMainActivity activity;

    WhiteBalanceTouchListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        activity.refreshPanel(activity.new WhiteBalanceRefreshTask((byte)0));
        return false;
    }
}
