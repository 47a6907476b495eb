/*
 * Runnable holding a CameraMainActivity$85 that adjusts the activity's controls for the current
 * IndicatorState mode. If hdrActive is set, it first clears the flag and calls
 * enableNoiseReduction. Mode 5 then shows the pro_mode layout and hides the filter button, while
 * any other mode shows the filter button. Finally, outside modes 4 and 5, a front-facing glRender
 * gets its flash button reset to off.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$85$1 implements Runnable {
    final CameraMainActivity$85 listener;

    CameraMainActivity$85$1(CameraMainActivity$85 listener) {

        this.listener = listener;
    }

    public final void run() {
        if (this.listener.activity.hdrActive) {
            this.listener.activity.hdrActive = false;
            this.listener.activity.enableNoiseReduction();
        }
        if (IndicatorState.getMode() == 5) {
            ((RelativeLayout) this.listener.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            // collageSaving picks which part changes. When true, proModeHideShowLayout returns to
            // full opacity and focusIndicator is shown. When false, bottomRight moves back to
            // translationY 0 and focusIndicator is removed.
            if (this.listener.activity.collageSaving) {
                this.listener.activity.proModeHideShowLayout.animate().alpha(1.0f).setDuration(0).start();
                this.listener.activity.focusIndicator.setVisibility(View.VISIBLE);
            } else {
                this.listener.activity.bottomRight.animate().translationY(0.0f).setDuration(0).start();
                this.listener.activity.focusIndicator.setVisibility(View.GONE);
            }
            if (this.listener.activity.filterButton != null) {
                this.listener.activity.filterButton.setVisibility(View.GONE);
            }
        } else {
            if (this.listener.activity.filterButton != null) {
                this.listener.activity.filterButton.setVisibility(View.VISIBLE);
            }
            // When effectActive is set, bottomRightLayout is clicked programmatically, which runs
            // its click listener.
            if (this.listener.activity.effectActive) {
                if (this.listener.activity.bottomRightLayout != null) {
                    this.listener.activity.bottomRightLayout.performClick();
                }
            }
        }
        if (IndicatorState.getMode() != 4) {
            if (IndicatorState.getMode() != 5) {
                if (this.listener.activity.glRender.frontFacing) {
                    this.listener.activity.flashButton3.setClickable(true);
                    this.listener.activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
                    this.listener.activity.flashMode2 = "front_flash_off";
                }
            }
        }
    }
}
