/*
 * Converts dp to pixels by the display density; 10 dp at density 2.5 gives 25.0, which dip2px
 * rounds to 25.
 */
package com.image.singleselector.util;

import android.content.Context;

public class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }
}
