/*
 * Handles clicks on the video control button in three situations. While
 * CameraMainActivity.isVideoPaused is true, each click toggles cameraPaused, pausing or resuming
 * the active encoders and blinking the time display while paused. Otherwise, if a photo preview is
 * open and autofocus is enabled, the preview is closed; in every other case a "generating" toast
 * is shown.
 */
package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.recorder.EncoderGroup;
import com.camera.function.main.recorder.RecordController;
import com.camera.function.main.util.ScreenUtil;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class VideoButtonListener implements android.view.View.OnClickListener {
    final CameraMainActivity activity;

    VideoButtonListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView) {
        if (CameraMainActivity.isVideoPaused) {
            if (!CameraMainActivity.cameraPaused) {
                CameraMainActivity.cameraPaused = true;
                if (activity.cameraEngine != null) {
                    CameraEngine engine = activity.cameraEngine;
                    // pauseTime holds the pause timestamp until the next resume turns it into a
                    // duration, so pause and resume must alternate.
                    engine.pauseTime = System.currentTimeMillis();
                    if (engine.render != null) {
                        GLRender render = engine.render;
                        // With encoderRecording set, both encoders of the group are paused
                        // directly and each may be null; otherwise RecordController is paused
                        // instead.
                        if (CameraMainActivity.encoderRecording) {
                            if (render.mediaEncoder != null) {
                                EncoderGroup encoders = render.mediaEncoder;
                                if (encoders.primaryEncoder != null)
                                    encoders.primaryEncoder.pause();
                                if (encoders.secondaryEncoder != null)
                                    encoders.secondaryEncoder.pause();
                            }
                        } else {
                            RecordController.pauseRecording();
                        }
                    }
                }
                activity.videoPauseButton.setImageResource(R.drawable.ic_video_pause);
                View localView = activity.findViewById(R.id.ll_video_time);
                // The blink animator is created once, lazily, and reused: alpha runs 0 to 1 to 0
                // over each second and repeats until it is cancelled on resume.
                if (activity.blinkAnimator == null) {
                    activity.blinkAnimator = ObjectAnimator.ofFloat(localView, "alpha", new float[]{0.0F, 1.0F, 0.0F});
                    activity.blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
                    activity.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    activity.blinkAnimator.setDuration(1000L);
                }
                activity.blinkAnimator.start();
                return;
            }
            CameraMainActivity.cameraPaused = false;
            if (activity.cameraEngine != null) {
                CameraEngine engine = activity.cameraEngine;
                // Length of the pause just ended, added to the total paused time
                engine.pauseTime = System.currentTimeMillis() - engine.pauseTime;
                // Paused at 5000 ms and resumed at 8000 ms, pauseTime becomes 3000 and
                // totalPauseTime grows by 3000.
                engine.totalPauseTime += engine.pauseTime;
                if (engine.render != null) {
                    GLRender render = engine.render;
                    if (CameraMainActivity.encoderRecording) {
                        if (render.mediaEncoder != null) {
                            EncoderGroup encoders = render.mediaEncoder;
                            if (encoders.primaryEncoder != null)
                                encoders.primaryEncoder.resume();
                            if (encoders.secondaryEncoder != null)
                                encoders.secondaryEncoder.resume();
                        }
                    } else {
                        RecordController.resumeRecording();
                    }
                }
            }
            activity.videoPauseButton.setImageResource(R.drawable.ic_video_play);
            // Alpha is set back to 1 because cancelling the blink leaves the view at whatever
            // value it had reached.
            activity.findViewById(R.id.ll_video_time).setAlpha(1.0F);
            if (activity.blinkAnimator != null)
                activity.blinkAnimator.cancel();
            return;
        }
        if (activity.photoPreviewShowing) {
            // With the preview open, the click does nothing unless autofocus is enabled.
            if (!CameraMainActivity.autoFocusEnabled)
                return;
            activity.closePreview();
            activity.refreshViews();
            activity.refreshViews();
            return;
        }
        try {
            int screenHeight = ScreenUtil.getScreenHeight();
            // The toast uses a custom layout whose text depends on the mode and is placed at the
            // bottom, lifted by a third of the screen height: a 2400 px screen gives an offset of
            // 800 px. Any exception while building or showing it is swallowed.
            ToastUtil toast = ToastUtil.makeToast(activity, "", Toast.LENGTH_SHORT);
            View toastView = View.inflate(activity, R.layout.toast_generating_view, null);
            TextView text = (TextView) toastView.findViewById(com.photo.posture.R.id.text);
            if (activity.isVideoMode) {
                text.setText("Generating video");
            } else {
                text.setText(activity.getResources().getString(R.string.generating_image));
            }
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
            toast.show();
        } catch (Exception ex) {}
    }
}
