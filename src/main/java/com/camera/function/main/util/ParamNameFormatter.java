package com.camera.function.main.util;

import android.content.Context;

import com.base.common.util.PackageChecks;

import java.util.Locale;

/**
 * Display names of camera values, and the guards that the camera screen's controls ask first
 * (true: the control does nothing).
 */
public final class ParamNameFormatter {
    private ParamNameFormatter() {
    }

    /** "continuous-picture" gives "Continuous Picture", "auto" gives "Auto", "ISO100" stays. */
    public static String format(String value) {
        StringBuilder out = new StringBuilder();
        for (String word : value.split("[-_ ]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /** A zoom ratio with one decimal: 1.5f gives "1.5". */
    public static String format(float zoom) {
        return String.format(Locale.US, "%.1f", zoom);
    }

    /** A repeated tap on the control with this id, too soon after the last one. */
    public static boolean isBlocked(int id) {
        return ClickGuard.isRapidClick(id);
    }

    /**
     * The flavour gates: they answer from the package (or app) name through the same
     * PackageChecks test the gallery's guards use, so the feature is withheld in the flavours
     * that test names and left alone in every other.
     */
    public static boolean isBlocked(String packageName) {
        return PackageChecks.isRestricted(packageName);
    }

    public static boolean isFastClick(String packageName) {
        return PackageChecks.isRestricted(packageName);
    }

    public static boolean isFastClick(Context context) {
        return PackageChecks.isRestricted(context.getPackageName());
    }

    public static boolean isInvalid(Context context) {
        return PackageChecks.isRestricted(context.getPackageName());
    }
}
