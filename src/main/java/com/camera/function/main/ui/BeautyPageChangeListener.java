package com.camera.function.main.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the four beauty mode flags in step with the page index passed to a(int).
 */
class BeautyPageChangeListener implements ViewPager.e {

    final CameraMainActivity activity;

    BeautyPageChangeListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void a(int i) {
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

    @Override
    public final void a(int i, float f, int i1) {
    }

    @Override
    public final void b(int i) {
    }

}
