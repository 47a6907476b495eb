package com.camera.function.main.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps a screen's bottom bar clear of the navigation bar: when the window is laid out under a
 * translucent navigation bar, the bar gets the navigation bar's height as extra bottom padding.
 */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    public static void adjustLayout(View bottomBar, Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0) {
            return;
        }
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id == 0) {
            return;
        }
        bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(), bottomBar.getPaddingRight(),
                bottomBar.getPaddingBottom() + resources.getDimensionPixelSize(id));
    }
}
