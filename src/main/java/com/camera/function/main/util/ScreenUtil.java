package com.camera.function.main.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/** The screen's size in pixels and shape, and two click guards of the camera screen. */
public final class ScreenUtil {
    /** The screen has a cutout (set by the screen that reads its insets). */
    public static boolean hasNotch;

    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The screen is at least 18.5:9 (long side over short side of the real size). */
    public static boolean isAllScreenDevice(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        float longSide = Math.max(size.x, size.y);
        float shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    /** A repeated tap on the control with this id, too soon after the last one. */
    public static boolean isDisabled(int id) {
        return ClickGuard.isRapidClick(id);
    }

    /** Less than half a second has passed since lastClickTime (System.currentTimeMillis()). */
    public static boolean isFastClick(long lastClickTime) {
        return System.currentTimeMillis() - lastClickTime < 500;
    }
}
