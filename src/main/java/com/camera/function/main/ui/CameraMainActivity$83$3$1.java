/*
 * Carries out the camera-side part of switching to the mode number passed to the constructor;
 * values outside 0 to 5 do nothing. Modes 0 and 1 send message 1 to the background handler and
 * enter video mode. Modes 2, 3 and 5 enter photo mode and mode 4 enters food mode. Each of those
 * four applies a ratio unless its own lock flag is set, leaves collage and clears both
 * CameraApplication video flags. Food mode is enabled only in case 4 and disabled in cases 2, 3
 * and 5. Pro mode is exited, when visible, in cases 2, 3 and 4, while case 5 shows it.
 */
package com.camera.function.main.ui;

import android.os.Message;
import android.widget.RelativeLayout;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$83$3$1 implements Runnable {
    final CameraMainActivity$83$3 this$2;
    final int mode;

    CameraMainActivity$83$3$1(final CameraMainActivity$83$3 outer, final int mode) {
        this.this$2 = outer;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Message.obtain takes a Message from the platform pool. Only what is set, to 1,
                // before sendMessage queues it on backgroundHandler at once.
                final Message message = Message.obtain();
                message.what = 1;
                this.this$2.handler.activity.backgroundHandler.sendMessage(message);
                // Each mode checks its own lock flag before the enterVideoMode or applyRatioAndHideHint call;
                // mode 0 checks videoLocked and mode 1 checks exposureLocked.
                if (!this.this$2.handler.activity.videoLocked) {
                    CameraMainActivity.enterVideoMode(this.this$2.handler.activity);
                }
                CameraMainActivity.enterVideoMode(this.this$2.handler.activity);
                // Mode 0 sets isPrimaryVideoMode and clears isSecondaryVideoMode, and mode 1 does
                // the opposite, so exactly one of the two is true after either case.
                CameraApplication.isPrimaryVideoMode = true;
                CameraApplication.isSecondaryVideoMode = false;
                break;
            }
            case 1: {
                final Message message2 = Message.obtain();
                message2.what = 1;
                this.this$2.handler.activity.backgroundHandler.sendMessage(message2);
                if (!this.this$2.handler.activity.exposureLocked) {
                    CameraMainActivity.enterVideoMode(this.this$2.handler.activity);
                }
                CameraMainActivity.enterVideoMode(this.this$2.handler.activity);
                CameraApplication.isSecondaryVideoMode = true;
                CameraApplication.isPrimaryVideoMode = false;
                break;
            }
            case 2: {
                // Pro mode is closed only if it is currently visible, and food mode is turned off
                // before the ratio is chosen.
                if (this.this$2.handler.activity.isProModeVisible()) {
                    this.this$2.handler.activity.exitProMode();
                }
                this.this$2.handler.activity.disableFoodMode();
                // Mode 2 uses the "fs" ratio in full screen and "4x3" otherwise. enterPhotoMode runs
                // in both cases.
                if (CameraMainActivity.isCameraReady) {
                    if (!this.this$2.handler.activity.filterLocked) {
                        CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "fs");
                    }
                    CameraMainActivity.enterPhotoMode(this.this$2.handler.activity);
                } else {
                    if (!this.this$2.handler.activity.filterLocked) {
                        CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "4x3");
                    }
                    CameraMainActivity.enterPhotoMode(this.this$2.handler.activity);
                }
                // As in every photo and food case, collage is left before both video flags are
                // cleared.
                this.this$2.handler.activity.exitCollage();
                CameraApplication.isSecondaryVideoMode = false;
                CameraApplication.isPrimaryVideoMode = false;
                break;
            }
            case 3: {
                this.this$2.handler.activity.disableFoodMode();
                if (this.this$2.handler.activity.isProModeVisible()) {
                    this.this$2.handler.activity.exitProMode();
                }
                // isSquareRatio records whether the GL controller was already at 1x1 before this
                // switch. Both branches then apply "1x1" unless squareLocked is set, enter photo
                // mode and leave collage, so the flag is the only difference.
                if (!this.this$2.handler.activity.glController.isRatio("1x1")) {
                    CameraApplication.isSquareRatio = false;
                    if (!this.this$2.handler.activity.squareLocked) {
                        CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "1x1");
                    }
                    CameraMainActivity.enterPhotoMode(this.this$2.handler.activity);
                    this.this$2.handler.activity.exitCollage();
                } else {
                    CameraApplication.isSquareRatio = true;
                    if (!this.this$2.handler.activity.squareLocked) {
                        CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "1x1");
                    }
                    CameraMainActivity.enterPhotoMode(this.this$2.handler.activity);
                    this.this$2.handler.activity.exitCollage();
                }
                CameraApplication.isSecondaryVideoMode = false;
                CameraApplication.isPrimaryVideoMode = false;
                break;
            }
            case 4: {
                if (this.this$2.handler.activity.isProModeVisible()) {
                    this.this$2.handler.activity.exitProMode();
                }
                this.this$2.handler.activity.enableFoodMode();
                // Food mode applies "4x3" unless beautyLocked is set, then calls enterFoodMode
                // rather than enterPhotoMode.
                if (!this.this$2.handler.activity.beautyLocked) {
                    CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "4x3");
                }
                CameraMainActivity.enterFoodMode(this.this$2.handler.activity);
                this.this$2.handler.activity.exitCollage();
                CameraApplication.isSecondaryVideoMode = false;
                CameraApplication.isPrimaryVideoMode = false;
                break;
            }
            case 5: {
                this.this$2.handler.activity.disableFoodMode();
                ((RelativeLayout)this.this$2.handler.activity.findViewById(R.id.pro_mode)).animate().alpha(1.0f).setDuration(0L).start();
                this.this$2.handler.activity.bottomRight.animate().alpha(1.0f).setDuration(0L).start();
                this.this$2.handler.activity.proModeHideShowLayout.animate().alpha(1.0f).setDuration(0L).start();
                CameraMainActivity.showProMode(this.this$2.handler.activity);
                if (!this.this$2.handler.activity.proLocked) {
                    CameraMainActivity.applyRatioAndHideHint(this.this$2.handler.activity, "4x3");
                }
                CameraMainActivity.enterPhotoMode(this.this$2.handler.activity);
                this.this$2.handler.activity.exitCollage();
                CameraApplication.isSecondaryVideoMode = false;
                CameraApplication.isPrimaryVideoMode = false;
                break;
            }
            default: {
                break;
            }
        }
    }
}
