/*
 * Click handler that toggles the effect list using the isHidden, pendingSwitch and effectOn flags,
 * which it shares with the filter handler. A click on a hidden panel first closes it and stops
 * there if pendingSwitch was set. Otherwise, unless effectOn is set, it marks pendingSwitch,
 * clears pendingSave, hides the other lists and shows filterList and effectList.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$102 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$102(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isHidden) {
            activity.hidePanel();
            // pendingSwitch set by an earlier open here means this click only closes the panel;
            // the flag is cleared so the next click reopens it.
            if (activity.pendingSwitch) {
                activity.pendingSwitch = false;
                return;
            }
        }
        if (activity.isProModeSelected()) {
            activity.resetMoreButton();
        }
        activity.hideDxPanel();
        if (activity.effectOn) {
            activity.hidePanel();
            return;
        }
        activity.pendingSwitch = true;
        CameraMainActivity.showEffectList(activity);
        // Clearing pendingSave lets the filter button's next click open its panel instead of only
        // closing it.
        activity.pendingSave = false;
        activity.effectScrollView.setVisibility(View.INVISIBLE);
        activity.effectRecycler.setVisibility(View.INVISIBLE);
        activity.beautyList.setVisibility(View.INVISIBLE);
        activity.extraRecycler.setVisibility(View.INVISIBLE);
        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.beautyList2.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.beautyButton2.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        activity.filterList.setVisibility(View.VISIBLE);
        activity.effectList.setVisibility(View.VISIBLE);
        activity.slideControlsUp();
    }
}
