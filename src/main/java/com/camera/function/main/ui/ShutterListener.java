/*
 * Handles press and release of the shutter button in two modes chosen by
 * CameraApplication.longPressRecord. With it on, a press starts recording after a 200 ms animation
 * and a release stops it; otherwise, in photo mode without HDR, holding the button runs continuous
 * shooting until release. Both paths are skipped while activity.isCapturing is true.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.wonderland.icamera.ios14.camera.iphone.R;

// Shutter button press/release callbacks.
final class ShutterListener implements TakePhotoButton.OnShutterListener {
    final CameraMainActivity activity;

    ShutterListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutterPress() {
        if (CameraApplication.longPressRecord && !activity.isCapturing) {
            try {
                // Without the microphone permission the press only requests it; if the check
                // itself throws, the denied-forever message is shown. In both cases no recording
                // starts.
                boolean mic = PermissionUtils.isGranted("android.permission.RECORD_AUDIO");
                if (!mic) {
                    activity.requestAudioPermission();
                    return;
                }
            } catch (Exception e) {
                try {
                    ToastUtil.makeToast(activity, R.string.microphone_permission_denied_forever_message, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
            try {
                if (activity.isPopupShowing()) activity.popupView.hide();
                if (activity.isMenuShowing()) activity.hideMenu();
                activity.hidePanel();
                activity.prepareRecording();
                CameraMainActivity.restartCurrentSleepTimer();
                activity.recordIndicator.setVisibility(View.VISIBLE);
                // Ratios strictly between 1.8 and 1.9 get a larger 1.3 scale; all others,
                // including 2.0 and 1.78, get 1.2.
                if (CameraMainActivity.screenRatio > 1.8d && CameraMainActivity.screenRatio < 1.9d) {
                    activity.recordIndicator.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200).start();
                } else {
                    activity.recordIndicator.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
                }
                // Message 275 is delayed by the same 200 ms as the indicator animation, so a
                // release before it is delivered can remove it and cancel the start.
                activity.recordHandler.sendEmptyMessageDelayed(275, 200);
            } catch (Exception e) {
                return;
            }
            return;
        }

        // Continuous shooting requires photo mode and a second camera setting other than "hdr_on";
        // onShutterRelease checks the same condition to end it.
        if (!activity.isVideoMode && !activity.cameraSettings.get(1).equals("hdr_on") && !activity.isCapturing) {
            activity.isContinuousShooting = true;
            activity.hidePanel();
            CameraApplication.continuousShooting = true;
            activity.continuousShotHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onShutterRelease() {
        if (CameraApplication.longPressRecord && !activity.isCapturing) {
            if (!CameraApplication.isRecording) {
                // Recording has not begun, so the pending start message is dropped and the record
                // views are reset.
                activity.recordHandler.removeMessages(275);
                activity.stopRecordAnimation();
                activity.resetRecordViews();
                CameraMainActivity.restartCurrentSleepTimer();
            } else {
                CameraApplication.isRecording = false;
                if (activity.shutterButton != null) {
                    if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
                    else activity.shutterButton.setImageResource(R.drawable.ic_record);
                }
                // Recordings shorter than 1200 ms or longer than 10000 ms stop after a delay of
                // 1900 ms minus the elapsed time: stopping after 700 ms waits 1200 ms more, ending
                // at 1900 ms; after 12000 ms the delay is negative, which Handler treats as no
                // wait. Between those bounds, inclusive, the stop runs immediately.
                if (System.currentTimeMillis() - activity.recordStartTime < 1200 || System.currentTimeMillis() - activity.recordStartTime > 10000) {
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CameraMainActivity.restartCurrentSleepTimer();
                            activity.stopRecordAnimation();
                            activity.resetRecordViews();
                            if (activity.cameraEngine != null) {
                                activity.cameraEngine.stopRecording();
                                activity.refreshViews();
                            }
                        }
                    }, 1900 - (System.currentTimeMillis() - activity.recordStartTime));
                } else {
                    CameraMainActivity.restartCurrentSleepTimer();
                    activity.stopRecordAnimation();
                    activity.resetRecordViews();
                    if (activity.cameraEngine != null) {
                        activity.cameraEngine.stopRecording();
                        activity.refreshViews();
                    }
                }
            }
        } else if (!activity.isVideoMode && !activity.cameraSettings.get(1).equals("hdr_on") && !activity.isCapturing) {
            activity.isContinuousShooting = false;
            CameraMainActivity.stopContinuousShooting(activity);
            CameraApplication.continuousShooting = false;
            activity.continuousCountText.setText("");
            activity.continuousCountText.setVisibility(View.GONE);
        }
    }
}
