/*
 * Opens or closes the white-balance panel from its button. A click on an open panel resets it and
 * hides the hint text and the cover. Otherwise the panel is marked selected and its list,
 * stickerNameList, is shown with the cover. The label marqueeStickerText turns blue and the saved
 * value goes into the hint text. The other five pro panels are reset and a WhiteBalanceRefreshTask
 * is handed to refreshPanel. After either branch, the strip may be scrolled.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * Toggles the white-balance panel. After either branch it scrolls the strip and calls scrollToWhiteBalance.
 */
class WhiteBalanceButtonClickListener implements android.view.View.OnClickListener {

    final CameraMainActivity activity;
    final SharedPreferences preferences;

    WhiteBalanceButtonClickListener(CameraMainActivity cameraMainActivity, SharedPreferences sharedpreferences) {
        activity = cameraMainActivity;
        preferences = sharedpreferences;
    }

    @Override
    public final void onClick(View view) {
        // The selected state of whiteBalanceLayout is this panel's open flag.
        if (activity.whiteBalanceLayout.isSelected()) {
            activity.resetWhiteBalancePanel();
            activity.hintText2.setVisibility(View.INVISIBLE);
            activity.cover.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(activity, "pro_click_wb");
            activity.whiteBalanceLayout.setSelected(true);
            activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            activity.focusIndicator.setVisibility(View.GONE);
            activity.stickerNameList.setVisibility(View.VISIBLE);
            activity.cover.setVisibility(View.VISIBLE);
            activity.marqueeStickerText.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            activity.hintText2.setVisibility(View.INVISIBLE);
            // With no saved value, "auto" is shown; no value is remapped.
            String s = preferences.getString("preference_white_balance", "auto");
            activity.hintText2.setText(ParamNameFormatter.format(s));
            // Resetting the other panels means only one pro panel is open at a time.
            activity.resetIsoPanel();
            activity.resetScenePanel();
            activity.resetColorPanel();
            activity.resetExposurePanel();
            activity.resetFocusPanel();
            activity.refreshPanel(activity.new WhiteBalanceRefreshTask((byte)0));
        }
        // The strip moves right by one white-balance button width only when cameraBusy is false.
        // For example, a 120-pixel-wide button shifts the strip by 120 pixels.
        if (!activity.cameraBusy) {
            activity.horizontalScrollView.smoothScrollBy(activity.whiteBalanceLayout.getWidth(), 0);
        }
        // This call runs on open and on close, whatever cameraBusy is.
        CameraMainActivity.scrollToWhiteBalance(activity);
    }
}
