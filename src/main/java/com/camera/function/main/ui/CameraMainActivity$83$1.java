/*
 * Resets the activity's uiController and then refreshes the mode UI, in that order, when run.
 */
package com.camera.function.main.ui;

final class CameraMainActivity$83$1 implements Runnable {
    final CameraMainActivity$83 this$1;

    CameraMainActivity$83$1(final CameraMainActivity$83 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void run() {
        this.this$1.activity.uiController.reset();
        this.this$1.activity.updateModeUi();
    }
}
