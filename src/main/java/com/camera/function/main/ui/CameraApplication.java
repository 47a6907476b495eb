package com.camera.function.main.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.Utils;
import com.camera.function.main.util.AppConfig;

/**
 * The camera's Application. getInstance() gives it to code that runs without a Context of its
 * own (the effect folders are under its files dir); the static fields are the camera screen's
 * state that outlives one Activity. onCreate runs before any Activity is built.
 */
public class CameraApplication extends Application {
    private static CameraApplication instance;

    /** The Application, for the flavour guards that take a Context. */
    public static Context context;
    public static Context appContext;

    /** A scenes effect is applied, so a 1:1 or 4:3 ratio must drop it. */
    public static boolean hasScenesEffect;
    /** A long press on the shutter records a short video. */
    public static boolean longPressRecord;
    /** The long-press recording has started. */
    public static boolean isRecording;
    public static boolean continuousShooting;
    public static boolean frontFlashOn;
    /** The click-guard key of the front flash button. */
    public static int frontFlashButtonId;
    /** The camera must be released when the home page is opened. */
    public static boolean resetPending;
    public static boolean reloadPending;
    /** Mode 0 (video 1) or mode 1 (video 2) is shown. */
    public static boolean isPrimaryVideoMode;
    public static boolean isSecondaryVideoMode;
    /** The camera shows the 1:1 ratio. */
    public static boolean isSquareRatio;

    public CameraApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appContext = this;
        Utils.init(this);
        AppConfig.init(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("fb_show_interval_times")) {
            prefs.edit().putString("fb_show_interval_times", "1").apply();
        }
    }

    public static CameraApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** The device's total memory in MB. */
    public static int getMemorySize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return (int) (info.totalMem / (1024 * 1024));
    }
}
