/*
 * Applies an ISO value picked from the ISO panel. The chosen entry of beautyNames is saved under
 * preference_iso and logged, then formatted into the ISO label and hint text. Finally the ISO
 * panel is refreshed and applySettings is called.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.a.IsoPanel;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ParamNameFormatter;

class IsoSelectHandler implements IsoPanel.IsoSelectListener {

    final CameraMainActivity activity;
    final SharedPreferences.Editor editor;

    IsoSelectHandler(CameraMainActivity cameraMainActivity, SharedPreferences.Editor editor1) {
        activity = cameraMainActivity;
        editor = editor1;
    }

    @Override
    public final void onIsoSelected(int i) {
        // i indexes beautyNames, the list whose entries are stored as the ISO value; an index out
        // of range throws before anything is saved.
        String s = (String)activity.beautyNames.get(i);
        editor.putString("preference_iso", s);
        editor.apply();
        EventLogger.logEvent(activity, "pro_click_iso_para", s);
        String s1 = ParamNameFormatter.format(s);
        activity.isoLabel.setText(s1);
        activity.hintText2.setText(s1);
        activity.refreshPanel(activity.new IsoRefreshTask((byte)0));
        // Runs after the ISO is saved. A camera that is not open gets it when it next opens.
        activity.applySettings();
    }
}
