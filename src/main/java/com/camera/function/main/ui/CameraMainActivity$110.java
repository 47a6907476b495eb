/*
 * Click handler for the seal sticker button. After logging, it returns if
 * ParamNameFormatter.isInvalid is true, and resets the more button in pro mode. It then hides the
 * filter-related lists, shows the effect scroll view and beautyList2, and opens the sticker panel.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.umeng.analytics.MobclickAgent;

final class CameraMainActivity$110 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$110(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "main_click_sealsticker");
        if (ParamNameFormatter.isInvalid(CameraApplication.context)) {
            return;
        }
        if (activity.isProModeSelected()) {
            activity.resetMoreButton();
        }
        activity.hideDxPanel();
        activity.extraRecycler.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.effectScrollView.setVisibility(View.VISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        CameraMainActivity.showEffectStrip(activity);
        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.beautyList2.setVisibility(View.VISIBLE);
        CameraMainActivity.openStickerPanel(activity);
        // effectActive takes priority: it shows bottomRightLayout and hides filterPanel.
        // filterApplied alone only hides filterPanel, and with neither set both keep their state.
        if (activity.effectActive) {
            activity.bottomRightLayout.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
        } else if (activity.filterApplied) {
            activity.filterPanel.setVisibility(View.INVISIBLE);
        }
    }
}
