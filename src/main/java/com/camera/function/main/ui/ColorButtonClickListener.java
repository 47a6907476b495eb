/*
 * Opens or closes the color-effect panel from its button. A click on an open panel resets it and
 * hides the hint text and the cover. Otherwise the panel is marked selected, its list and the
 * cover are shown, and the saved color is loaded into the hint text. The other five pro panels are
 * reset and a ColorRefreshTask is handed to refreshPanel.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

class ColorButtonClickListener implements android.view.View.OnClickListener {

    final CameraMainActivity activity;
    final SharedPreferences preferences;

    ColorButtonClickListener(CameraMainActivity cameraMainActivity, SharedPreferences sharedpreferences) {
        activity = cameraMainActivity;
        preferences = sharedpreferences;
    }

    @Override
    public final void onClick(View view) {
        // The selected state of colorLayout is this panel's open flag, and resetColorPanel is what
        // closes it.
        if (activity.colorLayout.isSelected()) {
            activity.resetColorPanel();
            activity.hintText2.setVisibility(View.INVISIBLE);
            activity.cover.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_color");
        activity.colorLayout.setSelected(true);
        activity.colorButton.setImageResource(R.drawable.ic_color_slt);
        activity.focusIndicator.setVisibility(View.GONE);
        activity.colorList.setVisibility(View.VISIBLE);
        activity.cover.setVisibility(View.VISIBLE);
        activity.colorLabel.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        activity.hintText2.setVisibility(View.INVISIBLE);
        // With no saved value the default is "none", and "none" is shown as "standard". A missing
        // preference reads "none", becomes "standard", and is formatted for display.
        String s = preferences.getString("preference_color", "none");
        if (s.equals("none")) {
            s = "standard";
        }
        activity.hintText2.setText(ParamNameFormatter.format(s));
        // Resetting the other panels means only one pro panel is open at a time.
        activity.resetIsoPanel();
        activity.resetScenePanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.refreshPanel(activity.new ColorRefreshTask((byte)0));
    }

}
