/*
 * Swaps the shutter button image when it is pressed and released, picking from three states:
 * recording video shows the end-record icon, video mode while idle shows the record icon, and
 * photo mode shows the take-photo icon. The two methods mirror each other, the pressed images
 * differing only by their _pressed part.
 */
package com.camera.function.main.ui;

import com.camera.function.main.ui.module.TakePhotoButton;
import com.wonderland.icamera.ios14.camera.iphone.R;

// Swap shutter icon visuals on press state.
final class ShutterIconListener implements TakePhotoButton.OnPressStateListener {
    final CameraMainActivity activity;

    ShutterIconListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutterPressedIcon() {
        if (activity.isVideoMode) {
            if (activity.isRecordingVideo) {
                // A screen ratio above 1.8 selects the _s8 artwork: a 2.0 ratio takes it, while a
                // 16:9 screen at about 1.78 keeps the regular icon, and exactly 1.8 keeps the
                // regular one too.
                if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                else activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed);
            } else {
                if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_record_pressed_s8);
                else activity.shutterButton.setImageResource(R.drawable.ic_record_pressed);
            }
        } else {
            if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
            else activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
        }
    }

    @Override
    public final void onShutterReleasedIcon() {
        // Release reads the current mode and recording flags again, so a state change during the
        // press is reflected in the restored icon.
        if (activity.isVideoMode) {
            if (activity.isRecordingVideo) {
                if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                else activity.shutterButton.setImageResource(R.drawable.ic_record_end);
            } else {
                if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
                else activity.shutterButton.setImageResource(R.drawable.ic_record);
            }
        } else {
            if (CameraMainActivity.screenRatio > 1.8d) activity.shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
            else activity.shutterButton.setImageResource(R.drawable.ic_take_photo);
        }
    }
}
