/*
 * Handles a pick from the white-balance panel. The chosen entry of stickerNames is saved under
 * preference_white_balance and logged. It is then formatted into marqueeStickerText and the hint
 * text, the panel is refreshed and applySettings is called.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;

import com.camera.function.main.ui.a.WhiteBalancePanel;
import com.camera.function.main.util.EventLogger;
import com.camera.function.main.util.ParamNameFormatter;

class WhiteBalanceSelectHandler implements WhiteBalancePanel.WhiteBalanceSelectListener {

    final CameraMainActivity activity;
    final SharedPreferences.Editor editor;

    WhiteBalanceSelectHandler(CameraMainActivity cameraMainActivity, SharedPreferences.Editor editor1) {
        activity = cameraMainActivity;
        editor = editor1;
    }

    @Override
    public final void onWhiteBalanceSelected(int i) {
        // i indexes stickerNames, the list behind the white-balance panel; an index out of range
        // throws before anything is saved.
        String s = (String)activity.stickerNames.get(i);
        editor.putString("preference_white_balance", s);
        editor.apply();
        EventLogger.logEvent(activity, "pro_click_wb_para", s);
        String s1 = ParamNameFormatter.format(s);
        activity.marqueeStickerText.setText(s1);
        activity.hintText2.setText(s1);
        activity.refreshPanel(activity.new WhiteBalanceRefreshTask((byte)0));
        // Runs after the preference is written. A camera that is not open gets it when it next opens.
        activity.applySettings();
    }
}
