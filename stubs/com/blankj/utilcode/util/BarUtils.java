// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class BarUtils {

    /** Colours the status bar of the activity's window; returns the window's decor view. */
    public static View setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return window.getDecorView();
    }

    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
