package com.base.common.util;

/**
 * Counts the edits started in the editors, so a screen can tell whether anything was edited.
 */
public final class EditHelper {
    public static int editCount;

    private EditHelper() {
    }

    public static void beforeEdit() {
        editCount++;
    }
}
