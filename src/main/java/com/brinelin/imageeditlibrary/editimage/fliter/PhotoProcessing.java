package com.brinelin.imageeditlibrary.editimage.fliter;

/**
 * Image processing entry of the editor. The processing is plain Java, so it runs on every device.
 */
public final class PhotoProcessing {

    private PhotoProcessing() {
    }

    public static boolean isSupported() {
        return true;
    }
}
