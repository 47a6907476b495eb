/*
 * Selects the second beauty tab: it sets isGridShown, clears the other three tab flags, refreshes
 * the tabs, moves the pager to page 1 and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CameraMainActivity$25
        implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$25(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void onClick(View view) {
        // A repeat click on the tab that is already selected does nothing, so the event is logged
        // once per switch.
        if (!activity.isGridShown) {
            activity.isFlashFirstTime = false;
            activity.isGridShown = true;
            activity.faceliftMode = false;
            activity.bigEyesMode = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(1);
            MobclickAgent.onEvent(activity, "beauty_click_tone");
        }
    }
}
