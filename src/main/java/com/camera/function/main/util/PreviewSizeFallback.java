package com.camera.function.main.util;

/**
 * Told the preview's size on the screen when no PreviewSizeCallback is set.
 */
public interface PreviewSizeFallback {
    void onPreviewSizeChanged(int width, int height);
}
