/*
 * Implements IndicatorView.OnIndicatorChangeListener for CameraMainActivity, taking an indicator
 * index 0 to 5 and acting only while IndicatorState.isSwitching is true. onIndicatorSettled queues
 * message code 1 on backgroundHandler for indices 0 and 1, and leaves collage mode for 2 to 5;
 * index 3 first records whether the GL ratio is 1x1. onIndicatorSelected rebuilds the controls for
 * the chosen index. It then calls applyRatio before the matching enterVideoMode, enterPhotoMode,
 * enterFoodMode or enterProMode, and finally sets the two CameraApplication video flags. Indices
 * outside 0 to 5 change nothing in either callback.
 */
package com.camera.function.main.ui;

import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.indicator.IndicatorState;
import com.camera.function.main.indicator.IndicatorView;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$84 implements IndicatorView.OnIndicatorChangeListener {
    final CameraMainActivity activity;

    CameraMainActivity$84(CameraMainActivity cameraMainActivity) {
        this.activity = cameraMainActivity;
    }

    @Override
    public final void onIndicatorSettled(int i) {
        if (IndicatorState.isSwitching) {
            switch (i) {
                case 0:
                    // Message.obtain hands back a pooled message with cleared fields. Only what is
                    // set, so the receiver gets code 1 with no arguments or object.
                    Message obtainMessage = Message.obtain();
                    obtainMessage.what = 1;
                    this.activity.backgroundHandler.sendMessage(obtainMessage);
                    return;
                case 1:
                    obtainMessage = Message.obtain();
                    obtainMessage.what = 1;
                    this.activity.backgroundHandler.sendMessage(obtainMessage);
                    return;
                case 2:
                    // Index 2 always ends in exitCollage. When isCameraReady is false it calls it
                    // directly and returns; otherwise it breaks to the shared call after the
                    // switch.
                    if (!CameraMainActivity.isCameraReady) {
                        this.activity.exitCollage();
                        return;
                    }
                    break;
                case 3:
                    // isSquareRatio takes the value of glController.isRatio("1x1") at the moment
                    // index 3 settles: true for 1x1 and false for any other ratio. Collage is then
                    // exited after the switch.
                    if (!this.activity.glController.isRatio("1x1")) {
                        CameraApplication.isSquareRatio = false;
                        break;
                    }
                    CameraApplication.isSquareRatio = true;
                    break;
                case 4:
                    this.activity.exitCollage();
                    return;
                case 5:
                    // Index 5 has no step of its own and falls through to the shared exitCollage
                    // call. As a result, indices 2 to 5 each call exitCollage exactly once, while
                    // 0, 1 and unknown indices return without calling it.
                    break;
                default:
                    return;
            }
            this.activity.exitCollage();
        }
    }

    @Override
    public final void onIndicatorSelected(int i) {
        if (IndicatorState.isSwitching) {
            // Every case follows the same order: shared controls, shutter refresh, applyRatio, the
            // mode entry call, then the video flags. The ratio is therefore in place before the
            // mode is entered.
            switch (i) {
                case 0:
                    // Indices 0 and 1 end in enterVideoMode. They hide the gallery and ratio
                    // buttons, show the filter button, and show the speed layout only when
                    // preference_video_speed_value is true.
                    this.activity.settingsButton.performClick();
                    this.activity.galleryButton.setVisibility(View.GONE);
                    this.activity.hideDxPanel();
                    this.activity.updateModeViews();
                    if (this.activity.isMenuShowing()) {
                        this.activity.hideMenu();
                    }
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.GONE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        if (!this.activity.isHidden) {
                            this.activity.bottomBar3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.modeLayout != null) {
                        // The preference defaults to false. This path can show modeLayout but
                        // never hides it, so an already visible layout stays visible.
                        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("preference_video_speed_value", false)) {
                            this.activity.modeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.flashButton2 != null) {
                        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                    }
                    if (!this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    if (this.activity.collageMode) {
                        this.activity.collageIndicator.setVisibility(View.GONE);
                        this.activity.exitCollage();
                        this.activity.glController.setCollageType(0);
                    }
                    // Only index 0 stops a running recording. It stops glRender's recording,
                    // re-enables the more button, resets the record views and refreshes. With
                    // isCameraReady2 false, updateShutterState therefore runs twice in this case.
                    if (this.activity.isRecording) {
                        if (this.activity.isRecording) {
                            this.activity.glRender.stopRecording();
                            this.activity.enableMoreButton();
                        }
                        this.activity.resetRecordViews();
                        this.activity.refreshViews();
                        this.activity.updateShutterState();
                    }
                    // Modes 0 and 1 pass the value from videoRatio to applyRatio. Modes 2 to 5
                    // pass a fixed string.
                    CameraMainActivity.applyRatio(this.activity, CameraMainActivity.videoRatio(this.activity));
                    CameraMainActivity.enterVideoMode(this.activity);
                    // The flags are always written as a pair, so at most one is true. Index 0 sets
                    // primary, 1 sets secondary, and 2 to 5 clear both.
                    CameraApplication.isPrimaryVideoMode = true;
                    CameraApplication.isSecondaryVideoMode = false;
                    break;
                case 1:
                    this.activity.settingsButton.performClick();
                    this.activity.galleryButton.setVisibility(View.GONE);
                    this.activity.hideDxPanel();
                    this.activity.updateModeViews();
                    if (this.activity.isMenuShowing()) {
                        this.activity.hideMenu();
                    }
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.GONE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        if (!this.activity.isHidden) {
                            this.activity.bottomBar3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.modeLayout != null) {
                        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("preference_video_speed_value", false)) {
                            this.activity.modeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.flashButton2 != null) {
                        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                    }
                    if (!this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    if (this.activity.collageMode) {
                        this.activity.collageIndicator.setVisibility(View.GONE);
                        this.activity.exitCollage();
                        this.activity.glController.setCollageType(0);
                    }
                    CameraMainActivity.applyRatio(this.activity, CameraMainActivity.videoRatio(this.activity));
                    CameraMainActivity.enterVideoMode(this.activity);
                    CameraApplication.isSecondaryVideoMode = true;
                    CameraApplication.isPrimaryVideoMode = false;
                    break;
                case 2:
                    // Index 2 is the only selection that shows ratioButton. Together with 3, it is
                    // the only one that shows galleryButton.
                    this.activity.galleryButton.setVisibility(View.VISIBLE);
                    this.activity.hideDxPanel();
                    this.activity.updateModeViews();
                    if (this.activity.isMenuShowing()) {
                        this.activity.hideMenu();
                    }
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        if (!this.activity.isHidden) {
                            this.activity.bottomBar3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.modeLayout != null) {
                        this.activity.modeLayout.setVisibility(View.GONE);
                    }
                    if (this.activity.colorTempButton != null) {
                        this.activity.colorTempButton.setVisibility(View.INVISIBLE);
                    }
                    // This tests the mode that IndicatorState reports, not the selected index i.
                    // The beauty and sticker buttons therefore follow getMode() at the time of the
                    // call: INVISIBLE when it is 5 and VISIBLE otherwise.
                    if (IndicatorState.getMode() != 5) {
                        this.activity.beautyButton4.setVisibility(View.VISIBLE);
                        this.activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.beautyButton4.setVisibility(View.INVISIBLE);
                        this.activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    // The value cameraModes gives for 12 is cast to String and equals is called on
                    // it, so it must be a non-null String. bottomBar2 is shown only when that
                    // value is "night_on" and removed otherwise.
                    if (((String) this.activity.cameraModes.get(12)).equals("night_on")) {
                        this.activity.bottomBar2.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.bottomBar2.setVisibility(View.GONE);
                    }
                    if (this.activity.flashButton2 != null) {
                        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                    }
                    if (this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    // Index 2 applies "fs" when the static isCameraReady is true and "4x3"
                    // otherwise. CameraMainActivity$85$2 later checks the same flag before giving
                    // postureImage 1.7777778f in mode 2.
                    if (CameraMainActivity.isCameraReady) {
                        CameraMainActivity.applyRatio(this.activity, "fs");
                    } else {
                        CameraMainActivity.applyRatio(this.activity, "4x3");
                    }
                    CameraMainActivity.enterPhotoMode(this.activity);
                    CameraApplication.isSecondaryVideoMode = false;
                    CameraApplication.isPrimaryVideoMode = false;
                    break;
                case 3:
                    this.activity.galleryButton.setVisibility(View.VISIBLE);
                    this.activity.hideDxPanel();
                    this.activity.updateModeViews();
                    if (this.activity.isMenuShowing()) {
                        this.activity.hideMenu();
                    }
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.GONE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        if (!this.activity.isHidden) {
                            this.activity.bottomBar3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.modeLayout != null) {
                        this.activity.modeLayout.setVisibility(View.GONE);
                    }
                    if (this.activity.colorTempButton != null) {
                        this.activity.colorTempButton.setVisibility(View.INVISIBLE);
                    }
                    if (IndicatorState.getMode() != 5) {
                        this.activity.beautyButton4.setVisibility(View.VISIBLE);
                        this.activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.beautyButton4.setVisibility(View.INVISIBLE);
                        this.activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    if (((String) this.activity.cameraModes.get(12)).equals("night_on")) {
                        this.activity.bottomBar2.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.bottomBar2.setVisibility(View.GONE);
                    }
                    // When isProModeVisible is true, index 3 runs extra steps. It hides bottomBar2
                    // even if night_on just showed it, resets uiController, shows the beauty,
                    // filter and sticker buttons, and hides every setting panel.
                    if (this.activity.isProModeVisible()) {
                        this.activity.bottomBar2.setVisibility(View.GONE);
                        this.activity.uiController.reset();
                        this.activity.beautyButton4.setVisibility(View.VISIBLE);
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                        this.activity.stickerButton.setVisibility(View.VISIBLE);
                        // The condition is true only when glRender is non-null and frontFacing is
                        // set. A null glRender skips the flash reset rather than failing.
                        if (!(this.activity.glRender == null || !this.activity.glRender.frontFacing)) {
                            this.activity.flashButton3.setClickable(true);
                            this.activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
                            this.activity.flashMode2 = "front_flash_off";
                        }
                        this.activity.hideAllSettingPanels();
                    }
                    if (this.activity.flashButton2 != null) {
                        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                    }
                    if (this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    // Index 3 always applies "1x1", which onIndicatorSettled later reads back
                    // through glController.isRatio("1x1") to set isSquareRatio.
                    CameraMainActivity.applyRatio(this.activity, "1x1");
                    CameraMainActivity.enterPhotoMode(this.activity);
                    CameraApplication.isSecondaryVideoMode = false;
                    CameraApplication.isPrimaryVideoMode = false;
                    break;
                case 4:
                    // Index 4 skips updateModeViews and the menu check, and it leaves bottomBar2
                    // untouched unless the pro-mode block below runs.
                    this.activity.galleryButton.setVisibility(View.GONE);
                    this.activity.hideDxPanel();
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.GONE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        if (!this.activity.isHidden) {
                            this.activity.bottomBar3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (this.activity.modeLayout != null) {
                        this.activity.modeLayout.setVisibility(View.GONE);
                    }
                    if (this.activity.isProModeVisible()) {
                        this.activity.bottomBar2.setVisibility(View.GONE);
                        this.activity.uiController.reset();
                        this.activity.beautyButton4.setVisibility(View.VISIBLE);
                        this.activity.filterButton.setVisibility(View.VISIBLE);
                        this.activity.stickerButton.setVisibility(View.VISIBLE);
                        if (!(this.activity.glRender == null || !this.activity.glRender.frontFacing)) {
                            this.activity.flashButton3.setClickable(true);
                            this.activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
                            this.activity.flashMode2 = "front_flash_off";
                        }
                        this.activity.hideAllSettingPanels();
                    }
                    // These lines run after the pro-mode block, so index 4 ends with beautyButton4
                    // and stickerButton INVISIBLE even if that block just made them visible. It
                    // also leaves colorTempButton visible and the food flash-off icon on
                    // flashButton2.
                    this.activity.colorTempButton.setVisibility(View.VISIBLE);
                    this.activity.beautyButton4.setVisibility(View.INVISIBLE);
                    this.activity.stickerButton.setVisibility(View.INVISIBLE);
                    this.activity.flashButton2.setImageResource(R.drawable.ic_food_flash_off);
                    if (this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    CameraMainActivity.applyRatio(this.activity, "4x3");
                    CameraMainActivity.enterFoodMode(this.activity);
                    CameraApplication.isSecondaryVideoMode = false;
                    CameraApplication.isPrimaryVideoMode = false;
                    break;
                case 5:
                    // Index 5 removes the gallery, filter and ratio buttons and the speed layout.
                    // It sets bottomBar3 INVISIBLE whatever isHidden holds.
                    this.activity.galleryButton.setVisibility(View.GONE);
                    this.activity.hideDxPanel();
                    this.activity.updateModeViews();
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.GONE);
                    }
                    if (this.activity.ratioButton != null) {
                        this.activity.ratioButton.setVisibility(View.GONE);
                    }
                    if (this.activity.bottomBar3 != null) {
                        this.activity.bottomBar3.setVisibility(View.INVISIBLE);
                    }
                    if (this.activity.modeLayout != null) {
                        this.activity.modeLayout.setVisibility(View.GONE);
                    }
                    if (this.activity.colorTempButton != null) {
                        this.activity.colorTempButton.setVisibility(View.INVISIBLE);
                    }
                    if (IndicatorState.getMode() != 5) {
                        this.activity.beautyButton4.setVisibility(View.VISIBLE);
                        this.activity.stickerButton.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.beautyButton4.setVisibility(View.INVISIBLE);
                        this.activity.stickerButton.setVisibility(View.INVISIBLE);
                    }
                    if (((String) this.activity.cameraModes.get(12)).equals("night_on")) {
                        this.activity.bottomBar2.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.bottomBar2.setVisibility(View.GONE);
                    }
                    if (this.activity.flashButton2 != null) {
                        this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                    }
                    if (this.activity.filterButton != null) {
                        this.activity.filterButton.setVisibility(View.GONE);
                    }
                    if (this.activity.isCameraReady2) {
                        this.activity.updateShutterState();
                    }
                    ((RelativeLayout) this.activity.findViewById(R.id.pro_mode)).animate().alpha(1.0f).setDuration(0).start();
                    // The pro_mode layout, bottomRight and proModeHideShowLayout all go to full
                    // opacity through zero-duration animations, so they appear at once before the
                    // 4x3 ratio and enterProMode are applied.
                    this.activity.bottomRight.animate().alpha(1.0f).setDuration(0).start();
                    this.activity.proModeHideShowLayout.animate().alpha(1.0f).setDuration(0).start();
                    CameraMainActivity.applyRatio(this.activity, "4x3");
                    CameraMainActivity.enterProMode(this.activity);
                    CameraApplication.isSecondaryVideoMode = false;
                    CameraApplication.isPrimaryVideoMode = false;
                    break;
            }
        }
    }
}
