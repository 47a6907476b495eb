/*
 * Captures the current preview frame once and keeps the raw and processed bitmaps on the activity.
 * It then sends message 2 to the background handler and shows the camera switch hint on the UI
 * thread.
 */
package com.camera.function.main.ui;

import android.os.Message;
import android.view.View;

final class CameraMainActivity$21
        implements Runnable {
    final CameraMainActivity activity;

    CameraMainActivity$21(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void run() {
        Message message;
        // fastSwitching is set after the first capture, so later runs skip the capture and the
        // message while the flag stays true.
        if (!activity.fastSwitching) {
            activity.glRender.prepareFrame();
            activity.lastBitmap = activity.glRender.captureFrame();
            activity.overlayBitmap = activity.glRender.processBitmap(activity.lastBitmap);
            message = Message.obtain();
            message.what = 2;
            activity.backgroundHandler.sendMessage(message);
            activity.fastSwitching = true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While busy, marks HDR as active and turns noise reduction off before the hint
                // appears.
                if (activity.busy) {
                    activity.hdrActive = true;
                    activity.disableNoiseReduction();
                }
                activity.cameraSwitchHint.setAlpha(1.0f);
                activity.cameraSwitchHint.setVisibility(View.VISIBLE);
            }
        });
    }
}
