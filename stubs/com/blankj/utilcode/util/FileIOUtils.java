// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileIOUtils {

    /** Writes the stream to the file (made with its folders), then closes the stream. */
    public static boolean writeFileFromIS(File file, InputStream is) {
        if (file == null || is == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFileFromString(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
