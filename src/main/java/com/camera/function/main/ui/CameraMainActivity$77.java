/*
 * Handles taps on the ISO control of the pro panel. A tap on an already selected isoLayout closes
 * it through resetIsoPanel and hides the hint and cover. A tap on an unselected one opens it: it
 * marks the layout selected, shows the ISO list and cover, loads the stored ISO value into the
 * hint text, closes the other five panels and installs an IsoAdjustListener on the activity.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$77 implements View.OnClickListener {
    final CameraMainActivity this$0;
    final SharedPreferences preferences;

    CameraMainActivity$77(final CameraMainActivity camera, final SharedPreferences sharedPreferences) {
        this.this$0 = camera;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(final View view) {
        if (this.this$0.isoLayout.isSelected()) {
            this.this$0.resetIsoPanel();
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            this.this$0.cover.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(this.this$0, "pro_click_iso");
            this.this$0.isoLayout.setSelected(true);
            this.this$0.isoButton.setImageResource(R.drawable.ic_iso_slt);
            this.this$0.focusIndicator.setVisibility(View.GONE);
            this.this$0.beautyNameList.setVisibility(View.VISIBLE);
            this.this$0.cover.setVisibility(View.VISIBLE);
            this.this$0.isoLabel.setTextColor(this.this$0.getResources().getColor(R.color.primary_color_blue));
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            // The preference falls back to "auto" when no ISO has been stored. The hint is filled
            // while invisible, so the text is ready but not shown until something else makes
            // hintText2 visible.
            String string = this.preferences.getString("preference_iso", "auto");
            this.this$0.hintText2.setText(ParamNameFormatter.format(string));
            this.this$0.resetScenePanel();
            this.this$0.resetColorPanel();
            this.this$0.resetWhiteBalancePanel();
            this.this$0.resetExposurePanel();
            this.this$0.resetFocusPanel();
            this.this$0.setAdjustListener(this.this$0.new IsoAdjustListener((byte) 0));
        }
    }
}
