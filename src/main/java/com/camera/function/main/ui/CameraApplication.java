package com.camera.function.main.ui;

import android.app.Application;
import android.content.Context;

/**
 * The camera's Application. getInstance() gives it to code that runs without a Context of its
 * own (the effect folders are under its files dir).
 */
public class CameraApplication extends Application {
    private static CameraApplication instance;

    public CameraApplication() {
        instance = this;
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
}
