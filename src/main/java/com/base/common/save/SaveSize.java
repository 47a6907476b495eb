package com.base.common.save;

/**
 * One size offered by the save dialog: its quality name (the stored key), the label shown and
 * the size in pixels.
 */
public class SaveSize {
    public final String quality;
    public final String label;
    public final int width;
    public final int height;

    public SaveSize(String quality, String label, int width, int height) {
        this.quality = quality;
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
