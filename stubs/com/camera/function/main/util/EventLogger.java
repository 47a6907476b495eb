// Stand-in for the app's analytics wrapper (events with a parameter); records nothing.
package com.camera.function.main.util;

import android.content.Context;

public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(Context context, String event, String value) {
    }
}
