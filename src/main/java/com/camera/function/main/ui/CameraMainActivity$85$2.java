/*
 * Runnable holding a CameraMainActivity$85 that completes a camera mode switch and then adjusts
 * the preview for the new mode. The hint is hidden, animations are cancelled and isSwitching is
 * cleared. The flash button is then restored, the switch hint fades to alpha 0 over 100 ms, and
 * pending backgroundHandler work is dropped before the mode-dependent steps run.
 */
package com.camera.function.main.ui;

import com.camera.function.main.indicator.IndicatorState;

final class CameraMainActivity$85$2 implements Runnable {
    final CameraMainActivity$85 listener;

    CameraMainActivity$85$2(CameraMainActivity$85 listener) {

        this.listener = listener;
    }

    /**
     * Ends a mode switch. hideSwitchHint and cancelAnimations still run with isSwitching true.
     * Clearing the flag makes CameraMainActivity$84 ignore indicator callbacks and lets
     * CameraMainActivity$83 and $83$3 run their full paths.
     */
    public final void run() {
        CameraMainActivity.hideSwitchHint(this.listener.activity);
        this.listener.activity.cancelAnimations();
        IndicatorState.isSwitching = false;
        this.listener.activity.restoreFlashButton();
        this.listener.activity.cameraSwitchHint.animate().alpha(0.0f).setDuration(100).start();
        // Passing null removes every pending message and runnable on backgroundHandler. This
        // includes any code-1 messages CameraMainActivity$84 queued while the switch was active.
        this.listener.activity.backgroundHandler.removeCallbacksAndMessages(null);
        if (IndicatorState.getMode() == 4) {
            this.listener.activity.enableTiltShift();
        }
        // Modes 3, 4 and 5 give postureImage the ratio 1.3333334f, and mode 2 gives it 1.7777778f.
        // Each applies only when the static isCameraReady is true; modes 0 and 1 leave the ratio
        // unchanged.
        if (IndicatorState.getMode() != 3) {
            if (IndicatorState.getMode() != 4) {
                if (IndicatorState.getMode() == 5) {
                    if (CameraMainActivity.isCameraReady) {
                        this.listener.activity.postureImage.setRatio(1.3333334f);
                    }
                }
            } else if (CameraMainActivity.isCameraReady) {
                this.listener.activity.postureImage.setRatio(1.3333334f);
            }
        } else if (CameraMainActivity.isCameraReady) {
            this.listener.activity.postureImage.setRatio(1.3333334f);
        }
        if (IndicatorState.getMode() == 2 && CameraMainActivity.isCameraReady) {
            this.listener.activity.postureImage.setRatio(1.7777778f);
        }
    }
}
