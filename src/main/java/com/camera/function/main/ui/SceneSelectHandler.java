/*
 * Handles a pick from the scene panel. The chosen entry of filterNames is saved under
 * preference_scene and logged. It is then formatted into marqueeFilterText and the hint text, and
 * the scene panel is refreshed.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.a.ScenePanel;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ParamNameFormatter;

class SceneSelectHandler implements ScenePanel.SceneSelectListener {

    final CameraMainActivity activity;
    final SharedPreferences.Editor editor;

    SceneSelectHandler(CameraMainActivity cameraMainActivity, SharedPreferences.Editor editor1) {
        activity = cameraMainActivity;
        editor = editor1;
    }

    @Override
    public final void onSceneSelected(int i) {
        // i indexes filterNames, the list behind the scene panel; an index out of range throws
        // before anything is saved.
        String s = (String)activity.filterNames.get(i);
        editor.putString("preference_scene", s);
        editor.apply();
        EventLogger.logEvent(activity, "pro_click_scn_para", s);
        String s1 = ParamNameFormatter.format(s);
        activity.marqueeFilterText.setText(s1);
        activity.hintText2.setText(s1);
        activity.refreshPanel(activity.new SceneRefreshTask((byte)0));
        // Runs after the scene is saved. A camera that is not open gets it when it next opens.
        activity.applySettings();
    }
}
