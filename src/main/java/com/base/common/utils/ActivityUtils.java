package com.base.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the screen that is being edited, so its layout can be redone after its views change
 * size from code that has no reference to it.
 */
public final class ActivityUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityUtils() {
    }

    public static void setup(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void refresh() {
        Activity activity = current.get();
        if (activity != null) {
            activity.getWindow().getDecorView().requestLayout();
        }
    }
}
