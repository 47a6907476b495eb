package com.camera.function.main.indicator;

/**
 * The camera screen's mode, chosen on the IndicatorView: 0 and 1 video, 2 photo, 3 square,
 * 4 food, 5 pro.
 */
public final class IndicatorState {
    static int mode = 2;
    /** A mode switch runs from the selection until the screen has settled in the new mode. */
    public static boolean isSwitching;
    /** A selection whose settle work has not run yet. */
    public static boolean pending;
    /** Mode changes are acted on. */
    public static boolean enabled = true;
    /** The preview frame of the switch has been captured. */
    public static boolean isFrameCaptured;

    private IndicatorState() {
    }

    public static int getMode() {
        return mode;
    }
}
