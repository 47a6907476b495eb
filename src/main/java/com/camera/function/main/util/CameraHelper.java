package com.camera.function.main.util;

import android.content.Context;

/** The camera's helper for a screen; the settings screen makes one for itself. */
public class CameraHelper {
    final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }
}
