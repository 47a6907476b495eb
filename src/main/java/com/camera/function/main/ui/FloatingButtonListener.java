/*
 * Forwards each trigger of the floating camera button straight to activity.handleFloatingButton,
 * adding no state or checks of its own.
 */
package com.camera.function.main.ui;

// Floating camera button callback.
final class FloatingButtonListener implements CoolFloatingCameraButton.OnTriggerListener {
    final CameraMainActivity activity;

    FloatingButtonListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTrigger() {
        activity.handleFloatingButton();
    }
}
