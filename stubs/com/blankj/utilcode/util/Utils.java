// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
// Utils: the Application, and the list of its started activities that AppUtils.exitApp finishes.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    private static Application app;
    static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void init(Application application) {
        if (app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }
            @Override public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    /** The Application given to init, else the running one (from ActivityThread). */
    public static Application getApp() {
        if (app == null) {
            try {
                Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) current);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Utils.init(Application) was not called", e);
            }
        }
        return app;
    }
}
