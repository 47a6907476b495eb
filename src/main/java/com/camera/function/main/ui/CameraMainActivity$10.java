/*
 * Runnable that, once glController and its cameraDevice exist, sets an exposure compensation and
 * then reveals the exposure controls. The device gets the current compensation from
 * getExposureInfo plus offset, or plus 6 when offset is 0. The seek bar progress is set to offset,
 * or to 6, to match.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.camera.function.main.camera.CameraDevice;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$10 implements Runnable {
    final CameraMainActivity activity;
    /**
     * Step added to the current compensation; the seek bar progress is set to this value directly.
     */
    final int offset;

    CameraMainActivity$10(final CameraMainActivity cameraMainActivity, final int offset) {
        this.activity = cameraMainActivity;
        this.offset = offset;
    }

    public final void run() {
        if (this.activity.glController == null || (this.activity.glController.cameraDevice == null)) {
            return;
        }
        final CameraDevice.ExposureInfo exposureInfo = this.activity.glController.cameraDevice.getExposureInfo();
        if (exposureInfo != null) {
            // An offset of 0 falls back to the default exposure step
            if (this.offset == 0) {
                final CameraDevice cameraDevice = this.activity.glController.cameraDevice;
                // The opened check and the set call run while holding the device's monitor, which
                // is shared with any other code synchronized on the same device.
                synchronized (cameraDevice) {
                    if (cameraDevice.opened) {
                        try {
                            // Example: a current compensation of 2 gives 8.
                            cameraDevice.setExposureCompensation(exposureInfo.compensation + 6);
                        } catch (final RuntimeException ex) {
                            // A RuntimeException from the device shows a short toast, and a
                            // failure of the toast itself is ignored.
                            try {
                                ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                            } catch (final Exception ex2) {
                            }
                        }
                    }
                }
                // Set even if the device was closed or the call failed.
                this.activity.exposureSeekBar.setProgress(6);
            } else {
                final CameraDevice cameraDevice2 = this.activity.glController.cameraDevice;
                synchronized (cameraDevice2) {
                    if (cameraDevice2.opened) {
                        try {
                            cameraDevice2.setExposureCompensation(exposureInfo.compensation + this.offset);
                        } catch (final RuntimeException ex3) {
                            try {
                                ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                            } catch (final Exception ex4) {
                            }
                        }
                    }
                }
                this.activity.exposureSeekBar.setProgress(this.offset);
            }
        }
        // Reached whenever the early return was not taken, including when the exposure info is
        // null: the flash button is marked on, the exposure bar, icon and indicator appear, and
        // beautyButton3 is hidden.
        this.activity.flashButton3.setSelected(true);
        this.activity.flashButton3.setImageResource(R.drawable.ic_led_on);
        this.activity.exposureSeekBar.setVisibility(View.VISIBLE);
        this.activity.beautyButton3.setVisibility(View.INVISIBLE);
        this.activity.exposureIcon.setVisibility(View.VISIBLE);
        this.activity.bottomIndicatorView.setVisibility(View.VISIBLE);
    }
}
