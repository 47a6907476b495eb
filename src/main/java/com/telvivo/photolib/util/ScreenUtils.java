/*
 * Converts dp to pixels by the display density, rounded to the nearest whole: 2 dp at density 1.5
 * gives 3.
 */
package com.telvivo.photolib.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
