/*
 * Handler on a Looper chosen by the caller that serves two codes for CameraMainActivity. Code 1
 * captures a preview frame. Code 2 blurs overlayBitmap and passes the result to
 * CameraMainActivity$83$3 through mainHandler. Other codes are ignored.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.camera.function.main.indicator.IndicatorState;
import com.camera.function.main.util.BlurUtil;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$83 extends Handler {
    final CameraMainActivity activity;

    CameraMainActivity$83(CameraMainActivity activityThis, Looper looper) {
        super(looper);
        this.activity = activityThis;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            // isFrameCaptured is false only while captureFrame runs and the UI-thread runnable is
            // posted, and it is true again before the isSwitching check.
            IndicatorState.isFrameCaptured = false;
            this.activity.glController.previewView.captureFrame();
            this.activity.runOnUiThread(new CameraMainActivity$83$1(this));
            IndicatorState.isFrameCaptured = true;
            if (IndicatorState.isSwitching) {
                return;
            }
            // The 400 ms follow-up is scheduled only when no switch is in progress.
            this.activity.getWindow().getDecorView().postDelayed(new CameraMainActivity$83$2(this), 400);
        } else if (message.what == 2) {
            ImageView imageView = (ImageView) this.activity.findViewById(R.id.iv_blur_mask);
            Bitmap bitmap = BlurUtil.blur(CameraApplication.getContext(), this.activity.overlayBitmap, 20, 0.25f);
            Runnable cameraMainActivity83View = new CameraMainActivity$83$3(this, imageView, bitmap);
            this.activity.mainHandler.post(cameraMainActivity83View);
        }
    }
}
