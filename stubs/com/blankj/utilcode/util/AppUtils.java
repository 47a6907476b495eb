// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;

public final class AppUtils {

    public static String getAppName() {
        ApplicationInfo info = Utils.getApp().getApplicationInfo();
        return String.valueOf(info.loadLabel(Utils.getApp().getPackageManager()));
    }

    /** Finishes every activity of the app that is still open (the process itself stays). */
    public static void exitApp() {
        Utils.getApp();
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            activity.finish();
        }
    }
}
