/*
 * Turns the color-temperature seek bar value into a renderer setting and, outside pro mode, saves
 * the raw value.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.module.ColorTemperatureSeekBar;

class ColorTemperatureChangeListener implements ColorTemperatureSeekBar.ColorTemperatureListener {

    final CameraMainActivity activity;

    ColorTemperatureChangeListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onTemperatureChanged(int i) {
        // 50 is the midpoint and maps to 0, and values below it use half the slope. For example, 0
        // gives (0-50)*3/500 = -0.3, while 100 gives (100-50)*3/250 = 0.6.
        if (i < 50) {
            activity.glRender.setColorTemperature(((float) (i - 50) * 3F) / 500F);
        } else {
            activity.glRender.setColorTemperature(((float) (i - 50) * 3F) / 250F);
        }
        // The value is saved under preference_color_temperature_value only when isProModeVisible
        // returns false.
        if (!activity.isProModeVisible()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt("preference_color_temperature_value", i);
            editor.apply();
        }
    }
}
