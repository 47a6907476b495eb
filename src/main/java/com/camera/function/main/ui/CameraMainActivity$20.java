/*
 * Handles a new exposure value from the seek bar. It finds the tick whose value, stepSize times
 * (baseIndex + i), matches the value within 0.01. It applies that index to the camera device,
 * writes the rounded value to both exposure labels, and then runs an ExposureTask.
 */
package com.camera.function.main.ui;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class CameraMainActivity$20
        implements BubbleSeekBar.c {
    final CameraMainActivity activity;
    final int baseIndex;
    final int maxIndex;

    CameraMainActivity$20(CameraMainActivity cameramainactivity, int i, int j) {
        activity = cameramainactivity;
        maxIndex = i;
        baseIndex = j;
    }

    public final void a(float f) {
        for (int i = 0; i <= maxIndex; i++) {
            try {
                // Example: with stepSize 0.5 and baseIndex -4, a value of 1.0 matches at i = 6, so
                // index 2 is set; an exception in one step is dropped and the loop goes on.
                if (activity.glController != null && Math.abs(f - (float) (baseIndex + i) * activity.glController.stepSize) < 0.01F) {
                    activity.glController.cameraDevice.setExposureIndex(baseIndex + i);
                    String s = String.valueOf(CameraMainActivity.roundExposure((float) (baseIndex + i) * activity.glController.stepSize));
                    // A zero exposure is shown as "0" rather than "0.0".
                    if (s.equals("0.0")) {
                        s = "0";
                    }
                    if (activity.exposureLabel != null) {
                        activity.exposureLabel.setText(s);
                    }
                    if (activity.hintText2 != null) {
                        activity.hintText2.setText(s);
                    }
                }
            } catch (Exception exception) {
            }
        }
        // Runs after the loop whether or not any tick matched.
        activity.runTask(activity.new ExposureTask());

    }
}
