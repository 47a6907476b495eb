/*
 * Switches to facelift mode on a tab click. It sets faceliftMode as the only true flag of the
 * four, redraws the tabs, moves the beauty pager to page 2 and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class FaceliftClickListener implements View.OnClickListener {

    final CameraMainActivity activity;

    FaceliftClickListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View view) {
        // A click while already in facelift mode does nothing, so the event is logged only on a
        // real switch.
        if (!activity.faceliftMode) {
            activity.isFlashFirstTime = false;
            activity.isGridShown = false;
            activity.faceliftMode = true;
            activity.bigEyesMode = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(2);
            MobclickAgent.onEvent(activity, "beauty_click_facelift");
        }
    }
}
