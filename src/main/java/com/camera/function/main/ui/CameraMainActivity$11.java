/*
 * Runnable that sets an exposure compensation like CameraMainActivity$10, but with a default step
 * of 4 and without touching any other controls. It does nothing unless glController, its
 * cameraDevice and the exposure info exist and filterReady is set. The device receives the current
 * compensation plus offset, or plus 4 when offset is 0, under the device lock and only if it is
 * opened. The seek bar progress is set to offset or 4.
 */
package com.camera.function.main.ui;

import com.base.common.toast.ToastUtil;
import com.camera.function.main.camera.CameraDevice;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$11 implements Runnable {
    final CameraMainActivity activity;
    final int offset;

    CameraMainActivity$11(CameraMainActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    public void run() {
        if (activity.glController == null || activity.glController.cameraDevice == null) {
            return;
        }
        CameraDevice.ExposureInfo exposureInfo = activity.glController.cameraDevice.getExposureInfo();
        // Unlike the null-device check, this also requires filterReady, and either failure leaves
        // the seek bar untouched.
        if (exposureInfo == null || !activity.filterReady) {
            return;
        }
        // An offset of 0 falls back to the default exposure step
        if (offset == 0) {
            CameraDevice cameraDevice = activity.glController.cameraDevice;
            synchronized (cameraDevice) {
                if (cameraDevice.opened) {
                    try {
                        // Example: a compensation of 1 becomes 5, while the bar shows 4 regardless
                        // of the current value.
                        cameraDevice.setExposureCompensation(exposureInfo.compensation + 4);
                    } catch (RuntimeException e) {
                        try {
                            ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), android.widget.Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
            activity.exposureSeekBar.setProgress(4);
        } else {
            CameraDevice cameraDevice2 = activity.glController.cameraDevice;
            synchronized (cameraDevice2) {
                if (cameraDevice2.opened) {
                    try {
                        cameraDevice2.setExposureCompensation(exposureInfo.compensation + offset);
                    } catch (RuntimeException e) {
                        // A RuntimeException becomes a short toast, toast errors are ignored, and
                        // the bar below is still updated.
                        try {
                            ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), android.widget.Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
            activity.exposureSeekBar.setProgress(offset);
        }
    }
}
