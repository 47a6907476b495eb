/*
 * Stores feedback chat text as UTF-8 files, one folder per product, under the app's files
 * directory. Every method swallows I/O errors, so a failure shows only as a missing file or empty
 * text.
 */
package com.camera.function.main.feedback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** The feedback chat kept in a file per product, under the app's files dir. */
public final class ChatFileStore {
    private ChatFileStore() {
    }

    public static String getChatDir(String productName) {
        return FeedBackUtil.app().getFilesDir() + File.separator + "feedback" + File.separator + productName;
    }

    public static void createFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            // The folders are created first; an existing file is left as it is.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }

    /** The file's text, or "" when there is none. */
    public static String readFile(String dir, String name) {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return "";
        }
        // The buffer is sized from the file length and filled in a loop, because read may return
        // fewer bytes. If the file shrinks meanwhile, only what was read is decoded.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String content, String dir, String name) {
        new File(dir).mkdirs();
        // Replaces any earlier content in full.
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
