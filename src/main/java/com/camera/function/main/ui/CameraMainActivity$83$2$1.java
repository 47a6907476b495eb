/*
 * Runs 100 ms after a pending mode change is applied. It first turns HDR off and re-enables noise
 * reduction if HDR was active, then sets visibility for the current mode. In mode 5 it shows the
 * pro_mode layout and hides the filter button. In every other mode it shows the filter button
 * again and, while effectActive is set, simulates a click on bottomRightLayout.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$83$2$1 implements Runnable {
    final CameraMainActivity$83$2 this$2;

    CameraMainActivity$83$2$1(final CameraMainActivity$83$2 outer) {
        this.this$2 = outer;
    }

    @Override
    public final void run() {
        if (this.this$2.this$1.activity.hdrActive) {
            this.this$2.this$1.activity.hdrActive = false;
            this.this$2.this$1.activity.enableNoiseReduction();
        }
        if (IndicatorState.getMode() == 5) {
            ((RelativeLayout)this.this$2.this$1.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            if (!this.this$2.this$1.activity.collageSaving) {
                // A zero duration makes each animation jump straight to its end value. When
                // collageSaving is false, bottomRight is snapped to zero translation and the focus
                // indicator is hidden. When it is true, proModeHideShowLayout is made opaque and
                // the indicator is shown.
                this.this$2.this$1.activity.bottomRight.animate().translationY(0.0f).setDuration(0L).start();
                this.this$2.this$1.activity.focusIndicator.setVisibility(View.GONE);
            } else {
                this.this$2.this$1.activity.proModeHideShowLayout.animate().alpha(1.0f).setDuration(0L).start();
                this.this$2.this$1.activity.focusIndicator.setVisibility(View.VISIBLE);
            }
            if (this.this$2.this$1.activity.filterButton != null) {
                this.this$2.this$1.activity.filterButton.setVisibility(View.GONE);
            }
        } else {
            if (this.this$2.this$1.activity.filterButton != null) {
                this.this$2.this$1.activity.filterButton.setVisibility(View.VISIBLE);
            }
            if (this.this$2.this$1.activity.effectActive && this.this$2.this$1.activity.bottomRightLayout != null) {
                this.this$2.this$1.activity.bottomRightLayout.performClick();
            }
        }
    }
}
