package com.camera.function.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the pictures the camera saves.
 */
public final class FileNames {
    private FileNames() {
    }

    /** "IMG_yyyyMMdd_HHmmss_SSS.jpg" of the current time. */
    public static String createPhotoName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
