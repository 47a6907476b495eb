// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    /** Deletes the file or folder (with its contents); true when nothing is left at the path. */
    public static boolean delete(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        return file.delete() || !file.exists();
    }
}
