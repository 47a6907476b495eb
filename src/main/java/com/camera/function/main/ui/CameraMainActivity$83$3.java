/*
 * Runnable that puts a blurred bitmap into an ImageView and then rearranges CameraMainActivity's
 * controls for the current camera mode. CameraMainActivity$83 creates it for message code 2. It
 * first blurs the activity's overlayBitmap on its own looper, then posts this runnable through
 * mainHandler. The run reads IndicatorState's mode and its isSwitching flag. While a switch is in
 * progress it stops after showing the image and hint. Otherwise it applies the per-mode layout and
 * ends by posting CameraMainActivity$83$3$1 with the mode it read.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$83$3 implements Runnable {
    /**
     * Every view and flag touched below is reached through handler.activity, so this runnable has
     * no state of its own beyond the three final fields.
     */
    final CameraMainActivity$83 handler;
    final ImageView view;
    /**
     * Result of BlurUtil.blur on the activity's overlayBitmap, computed by CameraMainActivity$83
     * before this runnable was posted.
     */
    final Bitmap bitmap;

    CameraMainActivity$83$3(CameraMainActivity$83 handler, ImageView imageView, Bitmap bitmap) {

        this.handler = handler;

        this.view = imageView;

        this.bitmap = bitmap;
    }

    public final void run() {
        // The image and the camera-switch hint are set before the isSwitching test, so they appear
        // even when the rest of the run is skipped.
        this.view.setImageBitmap(bitmap);
        handler.activity.cameraSwitchHint.setVisibility(View.VISIBLE);
        // The mode is read once and reused for both the switch and the runnable posted at the end.
        // Both therefore act on the same value even if IndicatorState changes later.
        int indicatorState = IndicatorState.getMode();
        
        // Returning here skips the per-mode layout and also the post to indicatorScroller.
        if(IndicatorState.isSwitching){
            return;
        }
        
        // Only modes 0 to 5 have a case. Any other value skips straight to the post at the end,
        // which still receives that value.
        switch (indicatorState) {
            case 0:
                // Modes 0 and 1 begin by clicking settingsButton programmatically, which runs its
                // click listener before the gallery button is removed.
                handler.activity.settingsButton.performClick();
                handler.activity.galleryButton.setVisibility(View.GONE);
                handler.activity.hideDxPanel();
                handler.activity.updateModeViews();
                if (handler.activity.isMenuShowing()) {
                    handler.activity.hideMenu();
                }
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.GONE);
                }
                // In modes 0 to 4, bottomBar3 is only ever made visible, and only when isHidden is
                // false. Mode 5 sets it INVISIBLE whatever isHidden holds.
                if (handler.activity.bottomBar3 != null) {
                    if (!handler.activity.isHidden) {
                        handler.activity.bottomBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (handler.activity.modeLayout != null) {
                    // getBoolean falls back to false when the key is missing. In that case
                    // modeLayout keeps whatever visibility it already had, because this path never
                    // hides it.
                    if (PreferenceManager.getDefaultSharedPreferences(handler.activity).getBoolean("preference_video_speed_value", false)) {
                        handler.activity.modeLayout.setVisibility(View.VISIBLE);
                    }
                }
                // In modes 0 and 1, updateShutterState runs when isCameraReady2 is false. In modes 2 to
                // 5 it runs when isCameraReady2 is true.
                if (!handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                }
                // Leaving collage takes three steps: hide its indicator, call exitCollage, then
                // reset the GL collage type to 0.
                if (handler.activity.collageMode) {
                    handler.activity.collageIndicator.setVisibility(View.GONE);
                    handler.activity.exitCollage();
                    handler.activity.glController.setCollageType(0);
                }
                // Only mode 0 stops an active recording. If isCameraReady2 is false and
                // isRecording is true, updateShutterState runs twice in one pass: once above and
                // once at the end of this block.
                if (handler.activity.isRecording) {
                    if (handler.activity.isRecording) {
                        handler.activity.glRender.stopRecording();
                        handler.activity.enableMoreButton();
                    }
                    handler.activity.resetRecordViews();
                    handler.activity.refreshViews();
                    handler.activity.updateShutterState();
                    break;
                }
                break;
            // Mode 1 repeats mode 0's layout steps but has no recording handling.
            case 1:
                handler.activity.settingsButton.performClick();
                handler.activity.galleryButton.setVisibility(View.GONE);
                handler.activity.hideDxPanel();
                handler.activity.updateModeViews();
                if (handler.activity.isMenuShowing()) {
                    handler.activity.hideMenu();
                }
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.GONE);
                }
                if (handler.activity.bottomBar3 != null) {
                    if (!handler.activity.isHidden) {
                        handler.activity.bottomBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (handler.activity.modeLayout != null) {
                    if (PreferenceManager.getDefaultSharedPreferences(handler.activity).getBoolean("preference_video_speed_value", false)) {
                        handler.activity.modeLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (!handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                }
                if (handler.activity.collageMode) {
                    handler.activity.collageIndicator.setVisibility(View.GONE);
                    handler.activity.exitCollage();
                    handler.activity.glController.setCollageType(0);
                    break;
                }
                break;
            // Mode 2 is the only mode here that shows ratioButton. Modes 2 and 3 are the only ones
            // that show galleryButton.
            case 2:
                handler.activity.galleryButton.setVisibility(View.VISIBLE);
                handler.activity.hideDxPanel();
                handler.activity.updateModeViews();
                if (handler.activity.isMenuShowing()) {
                    handler.activity.hideMenu();
                }
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.VISIBLE);
                }
                if (handler.activity.bottomBar3 != null) {
                    if (!handler.activity.isHidden) {
                        handler.activity.bottomBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (handler.activity.modeLayout != null) {
                    handler.activity.modeLayout.setVisibility(View.GONE);
                }
                if (handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                    break;
                }
                break;
            case 3:
                handler.activity.galleryButton.setVisibility(View.VISIBLE);
                handler.activity.hideDxPanel();
                handler.activity.updateModeViews();
                if (handler.activity.isMenuShowing()) {
                    handler.activity.hideMenu();
                }
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.GONE);
                }
                if (handler.activity.bottomBar3 != null) {
                    if (!handler.activity.isHidden) {
                        handler.activity.bottomBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (handler.activity.modeLayout != null) {
                    handler.activity.modeLayout.setVisibility(View.GONE);
                }
                if (handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                    break;
                }
                break;
            // Unlike the other modes, mode 4 calls neither updateModeViews nor the menu check.
            case 4:
                handler.activity.galleryButton.setVisibility(View.GONE);
                handler.activity.hideDxPanel();
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.GONE);
                }
                if (handler.activity.bottomBar3 != null) {
                    if (!handler.activity.isHidden) {
                        handler.activity.bottomBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (handler.activity.modeLayout != null) {
                    handler.activity.modeLayout.setVisibility(View.GONE);
                }
                if (handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                    break;
                }
                break;
            // Mode 5 also hides filterButton and sets flashButton2 to the flash-off icon.
            // INVISIBLE on bottomBar3 keeps its layout space, which GONE would release.
            case 5:
                handler.activity.galleryButton.setVisibility(View.GONE);
                handler.activity.hideDxPanel();
                handler.activity.updateModeViews();
                if (handler.activity.ratioButton != null) {
                    handler.activity.ratioButton.setVisibility(View.GONE);
                }
                if (handler.activity.filterButton != null) {
                    handler.activity.filterButton.setVisibility(View.GONE);
                }
                if (handler.activity.bottomBar3 != null) {
                    handler.activity.bottomBar3.setVisibility(View.INVISIBLE);
                }
                if (handler.activity.modeLayout != null) {
                    handler.activity.modeLayout.setVisibility(View.GONE);
                }
                if (handler.activity.flashButton2 != null) {
                    handler.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                }
                if (handler.activity.isCameraReady2) {
                    handler.activity.updateShutterState();
                    break;
                }
                break;
        }
        IndicatorState.getMode();
        // A zero delay still queues CameraMainActivity$83$3$1 on the view's message queue, so it
        // runs after this run returns, not inside it.
        handler.activity.indicatorScroller.postDelayed(new CameraMainActivity$83$3$1(this, indicatorState), 0);
    }
}
