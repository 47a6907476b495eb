package com.base.common.save;

/**
 * What the user chose in the save dialog: the file format (".jpg" or ".png") and the size.
 */
public class SaveOption {
    public String format;
    public SaveSize size;

    public SaveOption(String format, SaveSize size) {
        this.format = format;
        this.size = size;
    }
}
