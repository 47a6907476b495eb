/*
 * Switches to big-eyes mode on a tab click. It sets bigEyesMode as the only true flag of the four,
 * redraws the tabs, moves the beauty pager to page 3 and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BigEyesClickListener implements View.OnClickListener {

    final CameraMainActivity activity;

    BigEyesClickListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onClick(View view) {
        // A click while already in big-eyes mode does nothing, so the event is logged only on a
        // real switch.
        if (!activity.bigEyesMode) {
            activity.isFlashFirstTime = false;
            activity.isGridShown = false;
            activity.faceliftMode = false;
            activity.bigEyesMode = true;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(3);
            MobclickAgent.onEvent(activity, "beauty_click_enlarge");
        }
    }
}
