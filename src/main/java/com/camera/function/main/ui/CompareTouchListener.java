package com.camera.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CompareTouchListener implements View.OnTouchListener {
    final CameraMainActivity activity;

    CompareTouchListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramAnonymousMotionEvent) {
        // DOWN enters the pressed state; UP and CANCEL both restore the normal state and icon.
        // Returning true keeps the later events of the gesture coming here.
        switch (paramAnonymousMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CameraMainActivity.startCompare(activity);
                activity.beautyButton.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CameraMainActivity.endCompare(activity);
                activity.beautyButton.setImageResource(R.drawable.ic_compare);
                break;
        }
        return true;
    }
}
