package com.camera.function.main.util;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops a repeated click on the same control (keyed by its id) that comes too soon after the
 * last one it let through.
 */
public final class ClickGuard {
    static final long TOO_FAST_MS = 1000L;
    static final long RAPID_MS = 500L;
    private static final SparseArray<Long> LAST = new SparseArray<>();

    private ClickGuard() {
    }

    /** True when the click on id comes less than a second after the last one let through. */
    public static boolean isTooFast(int id) {
        return tooSoon(id, TOO_FAST_MS);
    }

    /** True when the click on id comes less than half a second after the last one let through. */
    public static boolean isRapidClick(int id) {
        return tooSoon(id, RAPID_MS);
    }

    private static synchronized boolean tooSoon(int id, long interval) {
        long now = SystemClock.uptimeMillis();
        Long last = LAST.get(id);
        if (last != null && now - last < interval) {
            return true;
        }
        LAST.put(id, now);
        return false;
    }
}
