/*
 * Keeps the four beauty flags on the activity in step with the beauty pager. Each page index from
 * 0 to 3 makes one flag true and the other three false, then calls updateBeautyTabs. The facelift
 * and big-eyes click listeners set the same flags and move the pager, so a swipe and a tab click
 * end in the same state.
 */
package com.camera.function.main.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the four beauty mode flags in step with the page index passed to onPageSelected(int).
 */
class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {

    final CameraMainActivity activity;

    BeautyPageChangeListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onPageSelected(int i) {
        // Page 0 sets isFlashFirstTime, 1 sets isGridShown, 2 sets faceliftMode and 3 sets
        // bigEyesMode. The flags are written before updateBeautyTabs so the tabs are drawn from
        // the new state. Any other index changes nothing.
        switch (i) {
            case 0:
                activity.isFlashFirstTime = true;
                activity.isGridShown = false;
                activity.faceliftMode = false;
                activity.bigEyesMode = false;
                activity.updateBeautyTabs();
                break;

            case 1:
                activity.isFlashFirstTime = false;
                activity.isGridShown = true;
                activity.faceliftMode = false;
                activity.bigEyesMode = false;
                activity.updateBeautyTabs();
                break;

            case 2:
                activity.isFlashFirstTime = false;
                activity.isGridShown = false;
                activity.faceliftMode = true;
                activity.bigEyesMode = false;
                activity.updateBeautyTabs();
                break;

            case 3:
                activity.isFlashFirstTime = false;
                activity.isGridShown = false;
                activity.faceliftMode = false;
                activity.bigEyesMode = true;
                activity.updateBeautyTabs();
                break;

            default:
                break;
        }
    }

    /**
     * Scroll offsets and scroll state are ignored; only the settled page selection changes state.
     */
    @Override
    public final void onPageScrolled(int i, float f, int i1) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

}
