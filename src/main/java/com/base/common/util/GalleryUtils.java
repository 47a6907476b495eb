package com.base.common.util;

import android.content.Context;

/**
 * Tells the gallery about a saved file.
 */
public final class GalleryUtils {
    private GalleryUtils() {
    }

    public static void notifyGallery(Context context, String path) {
        new MediaSaver.MediaScanner(context, path);
    }
}
