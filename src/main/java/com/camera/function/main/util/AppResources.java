package com.camera.function.main.util;

import android.app.Activity;
import android.view.View;

/** The video review's name for the bottom-bar fitting of LayoutUtil. */
public final class AppResources {
    private AppResources() {
    }

    public static void applyTheme(View bottomBar, Activity activity) {
        LayoutUtil.adjustLayout(bottomBar, activity);
    }
}
