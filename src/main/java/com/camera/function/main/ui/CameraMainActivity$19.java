/*
 * Supplies the exposure seek bar's tick labels: tick i stands for stepSize times (baseIndex + i),
 * and only ticks that land on a whole number get a label, formatted by roundExposure.
 */
package com.camera.function.main.ui;

import android.util.SparseArray;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

final class CameraMainActivity$19
        implements BubbleSeekBar.b {
    final CameraMainActivity activity;
    final int baseIndex;
    final int maxIndex;

    /**
     * The first int is the last tick index and the second is the index offset.
     */
    CameraMainActivity$19(CameraMainActivity cameramainactivity, int i, int j) {
        activity = cameramainactivity;
        maxIndex = i;
        baseIndex = j;
    }

    public final SparseArray<String> a() {
        SparseArray<String> sparsearray = new SparseArray<>();
        for (int i = 0; i <= maxIndex; i++) {
            float f = activity.glController.stepSize * (float) (baseIndex + i);
            // With stepSize 0.5, baseIndex -4 and maxIndex 8, ticks 0, 2, 4, 6 and 8 (values -2,
            // -1, 0, 1, 2) get labels.
            if (Math.abs(f - (int) f) < 0.01F) {
                sparsearray.put(i, String.valueOf(CameraMainActivity.roundExposure(f)));
            }
        }
        return sparsearray;
    }
}
