/*
 * Handles a pick from the color panel. The chosen entry of colorItems is saved under
 * preference_color and logged. The label and hint text are updated, the panel is refreshed and
 * applySettings is called.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.ui.a.ColorPanel;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ParamNameFormatter;

class ColorSelectHandler implements ColorPanel.ColorSelectListener {

    final CameraMainActivity activity;
    final SharedPreferences.Editor editor;

    ColorSelectHandler(CameraMainActivity cameraMainActivity, SharedPreferences.Editor editor1) {
        activity = cameraMainActivity;
        editor = editor1;
    }

    @Override
    public final void onColorSelected(int i) {
        // i indexes colorItems, and an index outside the list throws before anything is saved.
        String s = (String)activity.colorItems.get(i);
        // The raw value, including "none", is what gets stored; only the logged and shown text
        // maps "none" to "standard".
        editor.putString("preference_color", s);
        editor.apply();
        if (s.equals("none")) {
            s = "standard";
        }
        EventLogger.logEvent(activity, "pro_click_color_para", s);
        String s1 = ParamNameFormatter.format(s);
        activity.colorLabel.setText(s1);
        activity.hintText2.setVisibility(View.INVISIBLE);
        activity.hintText2.setText(s1);
        activity.refreshPanel(activity.new ColorRefreshTask((byte)0));
        activity.applySettings();
    }
}
