package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;

/**
 * dp to px conversion with the screen density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }
}
