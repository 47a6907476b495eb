/*
 * Runs 50 ms after a pending mode change, before the 100 ms runnable. It cancels animations,
 * clears IndicatorState.isSwitching, restores the flash button, fades the switch hint out over 100
 * ms and drops pending background work. It then applies mode-specific set-up.
 */
package com.camera.function.main.ui;

import com.camera.function.main.indicator.IndicatorState;

final class CameraMainActivity$83$2$2 implements Runnable {
    final CameraMainActivity$83$2 this$2;

    CameraMainActivity$83$2$2(final CameraMainActivity$83$2 outer) {
        this.this$2 = outer;
    }

    @Override
    public final void run() {
        this.this$2.this$1.activity.cancelAnimations();
        IndicatorState.isSwitching = false;
        this.this$2.this$1.activity.restoreFlashButton();
        this.this$2.this$1.activity.cameraSwitchHint.animate().alpha(0.0f).setDuration(100L).start();
        // Passing null removes every pending callback and message queued on backgroundHandler.
        this.this$2.this$1.activity.backgroundHandler.removeCallbacksAndMessages(null);
        if (IndicatorState.getMode() == 4) {
            this.this$2.this$1.activity.enableTiltShift();
        }
        // postureImage gets ratio 1.3333334 (4/3) in modes 3, 4 and 5 and 1.7777778 (16/9) in mode
        // 2, each only while isCameraReady is true. Other modes, or a camera that is not ready,
        // leave the ratio unchanged.
        if ((IndicatorState.getMode() == 3 || IndicatorState.getMode() == 4 || IndicatorState.getMode() == 5) && CameraMainActivity.isCameraReady) {
            this.this$2.this$1.activity.postureImage.setRatio(1.3333334f);
        }
        if ((IndicatorState.getMode() == 2) && CameraMainActivity.isCameraReady) {
            this.this$2.this$1.activity.postureImage.setRatio(1.7777778f);
        }
    }
}
