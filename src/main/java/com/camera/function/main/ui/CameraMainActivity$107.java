/*
 * Click handler that toggles the colour-temperature control according to colorTempButton's
 * selected state. Opening logs an event, cancels any active zoom hide, selects the button, shows
 * the sb_color_temperature bar and hides bottomBar3. Closing calls hideColorTemperature and
 * restores bottomBar3 only when the panel is not hidden.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.util.CameraHelper;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$107 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$107(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When restricted, the click does nothing, not even the close path.
        if (CameraHelper.isRestricted(CameraApplication.context)) {
            return;
        }
        if (!activity.colorTempButton.isSelected()) {
            MobclickAgent.onEvent(activity, "food_click_wb");
            if (activity.isZoomHideActive()) {
                activity.cancelZoomHide();
            }
            activity.colorTempButton.setSelected(true);
            activity.colorTempButton.setImageResource(R.drawable.selector_color_temperature_slt);
            ((ColorTemperatureSeekBar) activity.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
            if (activity.bottomBar3 != null) {
                activity.bottomBar3.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.hideColorTemperature();
            // bottomBar3 may be null, so both branches check it before use.
            if (activity.bottomBar3 != null && !activity.isHidden) {
                activity.bottomBar3.setVisibility(View.VISIBLE);
            }
        }
    }
}
