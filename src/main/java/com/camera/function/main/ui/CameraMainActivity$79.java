/*
 * Handles taps on the focus control of the pro panel. A tap on a selected focusLayout closes it
 * through resetFocusPanel and hides the hint and cover. Otherwise it opens the panel: it shows the
 * focus list and cover, fills the hint from the stored focus mode, closes the other five panels
 * and installs a FocusAdjustListener on the activity.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$79 implements View.OnClickListener {
    final CameraMainActivity this$0;
    final SharedPreferences preferences;

    CameraMainActivity$79(final CameraMainActivity camera, final SharedPreferences sharedPreferences) {
        this.this$0 = camera;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onClick(final View view) {
        if (this.this$0.focusLayout.isSelected()) {
            this.this$0.resetFocusPanel();
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            this.this$0.cover.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(this.this$0, "pro_click_focus");
            this.this$0.focusLayout.setSelected(true);
            this.this$0.focusButton.setImageResource(R.drawable.ic_focus_slt);
            this.this$0.focusIndicator.setVisibility(View.GONE);
            this.this$0.focusList.setVisibility(View.VISIBLE);
            this.this$0.cover.setVisibility(View.VISIBLE);
            this.this$0.focusLabel.setTextColor(this.this$0.getResources().getColor(R.color.primary_color_blue));
            this.this$0.hintText2.setVisibility(View.INVISIBLE);
            // The default "focus_mode_auto" is used when nothing is stored. substring(11) removes
            // exactly the 11 characters of "focus_mode_", so "focus_mode_auto" becomes "auto". Any
            // stored value must therefore be at least 11 characters long.
            String string = this.preferences.getString("preference_focus_mode", "focus_mode_auto");
            // strip the "focus_mode_" prefix before formatting
            this.this$0.hintText2.setText(ParamNameFormatter.format(string.substring(11, string.length())));
            this.this$0.resetIsoPanel();
            this.this$0.resetScenePanel();
            this.this$0.resetColorPanel();
            this.this$0.resetWhiteBalancePanel();
            this.this$0.resetExposurePanel();
            this.this$0.setAdjustListener(this.this$0.new FocusAdjustListener((byte)0));
        }
    }
}
