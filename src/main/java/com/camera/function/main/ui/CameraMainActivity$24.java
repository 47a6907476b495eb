/*
 * Selects the first beauty tab: it sets this tab's flag, clears the other three tab flags,
 * refreshes the tabs, moves the pager to page 0 and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class CameraMainActivity$24
        implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$24(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void onClick(View view) {
        // A repeat click on the tab that is already selected does nothing, so the event is logged
        // once per switch.
        if (!activity.isFlashFirstTime) {
            activity.isFlashFirstTime = true;
            activity.isGridShown = false;
            activity.faceliftMode = false;
            activity.bigEyesMode = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(0);
            MobclickAgent.onEvent(activity, "beauty_click_skin");
        }
    }
}
