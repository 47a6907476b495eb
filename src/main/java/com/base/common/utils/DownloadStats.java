package com.base.common.utils;

import android.content.Context;

/**
 * Download-time statistic of the sticker packs. Statistics are not collected in this build:
 * nothing is recorded.
 */
public final class DownloadStats {
    private DownloadStats() {
    }

    public static void record(Context context, long millis) {
    }
}
