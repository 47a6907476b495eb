// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    /** Full height of the screen in pixels. */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}
