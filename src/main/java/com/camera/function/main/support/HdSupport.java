package com.camera.function.main.support;

import android.media.CamcorderProfile;

/**
 * Whether the device records in HD: both values are 1 when the rear camera (id 0) has the
 * recording profiles for 1080p and for 720p, else 0.
 */
public final class HdSupport {
    private HdSupport() {
    }

    public static int getHdValue() {
        return CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_1080P) ? 1 : 0;
    }

    public static int getZoomValue() {
        return CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P) ? 1 : 0;
    }
}
