/*
 * Opens or closes the scene panel from its button. A click on an open panel resets it and hides
 * the hint text and the cover. Otherwise the panel is marked selected and its list,
 * filterNameList, is shown with the cover. The label marqueeFilterText turns blue and the saved
 * scene goes into the hint text. The other five pro panels are reset and a SceneRefreshTask is
 * handed to refreshPanel.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

class SceneButtonClickListener implements android.view.View.OnClickListener {

    final CameraMainActivity activity;
    final SharedPreferences preferences;

    SceneButtonClickListener(CameraMainActivity cameraMainActivity, SharedPreferences sharedpreferences) {
        activity = cameraMainActivity;
        preferences = sharedpreferences;
    }

    @Override
    public final void onClick(View view) {
        // The selected state of sceneLayout is this panel's open flag.
        if (activity.sceneLayout.isSelected()) {
            activity.resetScenePanel();
            activity.hintText2.setVisibility(View.INVISIBLE);
            activity.cover.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_scn");
        activity.sceneLayout.setSelected(true);
        activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
        activity.focusIndicator.setVisibility(View.GONE);
        activity.filterNameList.setVisibility(View.VISIBLE);
        activity.cover.setVisibility(View.VISIBLE);
        activity.marqueeFilterText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
        activity.hintText2.setVisibility(View.INVISIBLE);
        // With no saved scene, "auto" is shown; unlike the color panel, no value is remapped.
        String s = preferences.getString("preference_scene", "auto");
        activity.hintText2.setText(ParamNameFormatter.format(s));
        // Resetting the other panels means only one pro panel is open at a time.
        activity.resetIsoPanel();
        activity.resetColorPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        activity.resetFocusPanel();
        activity.refreshPanel(activity.new SceneRefreshTask((byte)0));
    }
}
