package com.base.common.util;

import android.util.Log;

/**
 * Debug trace of the editors: marks that a step ran.
 */
public final class LogUtils {
    private static final String TAG = "BaseCommon";

    private LogUtils() {
    }

    public static void log() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
