package com.telvivo.photolib.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * An empty temp file in the app's cache for a camera capture; null if it can't be made.
     */
    public static File createImageFile(Context context) {
        try {
            return File.createTempFile("IMG_", ".jpg", context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }
}
