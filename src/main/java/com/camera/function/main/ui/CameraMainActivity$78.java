/*
 * Handles taps on the exposure control of the pro panel. It closes the panel when exposureLayout
 * is already selected. Otherwise it opens it with the exposure seek bar, cover and bottomLeft view
 * shown, the other five panels closed and an ExposureAdjustListener installed. The hint text is
 * filled from the seek bar's current float progress.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * Toggles the exposure panel. Unlike the ISO and focus panels, the scroll and the scrollToExposure call
 * below run on both open and close.
 */
final class CameraMainActivity$78 implements View.OnClickListener {
    final CameraMainActivity this$0;

    CameraMainActivity$78(final CameraMainActivity camera) {
        this.this$0 = camera;
    }

    @Override
    public final void onClick(final View view) {
        if (this.this$0.exposureLayout.isSelected()) {
            this.this$0.resetExposurePanel();
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            this.this$0.cover.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(this.this$0, "pro_click_exposure");
            this.this$0.exposureLayout.setSelected(true);
            this.this$0.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            this.this$0.focusIndicator.setVisibility(View.GONE);
            this.this$0.beautyBubbleSeekBar.setVisibility(View.VISIBLE);
            this.this$0.cover.setVisibility(View.VISIBLE);
            this.this$0.bottomLeft.setVisibility(View.VISIBLE);
            this.this$0.exposureLabel.setTextColor(this.this$0.getResources().getColor(R.color.primary_color_blue));
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            // String.valueOf of a float zero gives "0.0", which is shortened to "0". Other values
            // keep their decimal form, so 1.5 shows "1.5" and 1.0 stays "1.0".
            String s = String.valueOf(this.this$0.beautyBubbleSeekBar.getProgressFloat());
            if (s.equals("0.0")) {
                s = "0";
            }
            this.this$0.hintText2.setText(s);
            this.this$0.resetIsoPanel();
            this.this$0.resetScenePanel();
            this.this$0.resetColorPanel();
            this.this$0.resetWhiteBalancePanel();
            this.this$0.resetFocusPanel();
            this.this$0.setAdjustListener(this.this$0.new ExposureAdjustListener((byte)0));
        }
        // For a 120-pixel-wide exposureLayout, the row scrolls by +120 pixels on every tap,
        // opening or closing, unless skipExposureScroll is set.
        if (!this.this$0.skipExposureScroll) {
            this.this$0.horizontalScrollView.smoothScrollBy(this.this$0.exposureLayout.getWidth(), 0);
        }
        CameraMainActivity.scrollToExposure(this.this$0);
    }
}
