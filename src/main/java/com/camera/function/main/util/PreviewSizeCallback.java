package com.camera.function.main.util;

/**
 * Told the size the preview takes on the screen after the layout has been adjusted.
 */
public interface PreviewSizeCallback {
    void onPreviewSizeChanged(int width, int height);
}
