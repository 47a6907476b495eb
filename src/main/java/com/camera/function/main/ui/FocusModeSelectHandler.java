/*
 * Applies a focus mode picked from the focus panel. It saves the mode under preference_focus_mode
 * and sets it on the camera engine unless focusState is 2. It then shows a formatted name in the
 * label and hint text and refreshes the panel.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.ui.a.FocusModePanel;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ParamNameFormatter;

class FocusModeSelectHandler implements FocusModePanel.FocusModeSelectListener {

    final CameraMainActivity activity;
    final SharedPreferences.Editor editor;

    FocusModeSelectHandler(CameraMainActivity cameraMainActivity, SharedPreferences.Editor editor1) {
        activity = cameraMainActivity;
        editor = editor1;
    }

    @Override
    public final void onFocusModeSelected(int i) {
        String s = (String)activity.focusItems.get(i);
        editor.putString("preference_focus_mode", s);
        CameraEngine cameraengine = activity.glController;
        // While focusState is 2 the mode is only stored, not pushed to the engine.
        if (cameraengine.focusState != 2) {
            cameraengine.setFocusMode(s, false, true);
        }
        // The first 11 characters are dropped before logging and display, and a string shorter
        // than 11 characters throws here.
        String s1 = s.substring(11, s.length());
        EventLogger.logEvent(activity, "pro_click_focus_para", s1);
        s1 = ParamNameFormatter.format(s1);
        activity.focusLabel.setText(s1);
        activity.hintText2.setText(s1);
        activity.refreshPanel(activity.new FocusRefreshTask((byte)0));
        // The edit put at the top is committed only at the end, after the engine and UI updates.
        editor.apply();
    }
}
